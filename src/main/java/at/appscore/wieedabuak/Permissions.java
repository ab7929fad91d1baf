package at.appscore.wieedabuak;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for given permission at runtime if necessary
 * 
 */
public class Permissions {

    /**
     * Returns true only if the permission is already granted. Otherwise a request is sent and
     * false is returned, and the answer comes later in the Activity's callback under
     * permissionCode. The context must then be an Activity.
     */
    public boolean check(Context context, String permissionType, int permissionCode) {
        boolean hasPermission = true;

        int permissionCheck = ContextCompat.checkSelfPermission(context, permissionType);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionType)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permissionType}, permissionCode);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions((Activity) context, new String[]{permissionType}, permissionCode);
            }

            hasPermission = false;

        }
        // already has required permission
        else {
            hasPermission = true;
        }

        return hasPermission;
    }

}
