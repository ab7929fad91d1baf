package at.appscore.wieedabuak;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Locates the user's own dictionary files
 *
 */
public class Helper {

    /**
     * Returns the file of the given name in the app's folder on shared external storage, or the
     * folder itself for "".
     */
    public static File getExternalStorageDir(Context context, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        return name.isEmpty() ? folder : new File(folder, name);
    }
}
