/*
 * An activity without state or handlers. On creation it only inflates the info layout as its whole
 * content.
 */
package at.appscore.wieedabuak;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the info text
 *
 */
public class Info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
