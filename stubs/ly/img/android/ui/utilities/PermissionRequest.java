// Stand-in for the img.ly SDK's PermissionRequest (ly.img.android.ui.utilities), written from the app's calls.
package ly.img.android.ui.utilities;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

/**
 * Asks for permissions on behalf of a fragment and calls the fragment back as a {@link Response}.
 */
public class PermissionRequest {

    /** Support fragments may only use the lower 8 bits of a permission request code. */
    private static final int REQUEST_CODE = 77;

    private static Response sResponse;

    public interface Response {

        void permissionGranted();

        void permissionDenied();
    }

    /**
     * @param fragment must implement {@link Response}; it gets the answer
     */
    public static void getPermission(final Fragment fragment, final String... permissions) {
        sResponse = (Response) fragment;
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * Reports the answer to this class's own request: granted only when every permission was.
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (REQUEST_CODE != requestCode) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (final int result : grantResults) {
            granted &= PackageManager.PERMISSION_GRANTED == result;
        }
        if (granted) {
            sResponse.permissionGranted();
        } else {
            sResponse.permissionDenied();
        }
    }
}
