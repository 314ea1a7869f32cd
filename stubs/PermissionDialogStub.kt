// Stand-in for the system's permission dialog under Robolectric: the user granting everything the
// activity's last permission request asked for.
package stubs

import android.app.Activity
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION")
fun grantRequestedPermissions(activity: Activity) {
    val request = shadowOf(activity).lastRequestedPermission
    shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
    activity.onRequestPermissionsResult(
        request.requestCode,
        request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
    )
}
