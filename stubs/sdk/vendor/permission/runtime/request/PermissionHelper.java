// Stand-in for the runtime-permission helper library: asks Android for the phone-state permission.
package vendor.permission.runtime.request;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {
    public static void request(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }
}
