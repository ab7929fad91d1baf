/*
 * An activity without state or handlers. On creation it only inflates the donation layout as its
 * whole content.
 */
package at.appscore.wieedabuak;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the donation text
 *
 */
public class Donation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation);
    }
}
