package callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.renritix.tiklive.GalleryFragment;

/**
 * Back from the storage access screen that PermissionHelper opened: tells the waiting export
 * whether access is now granted.
 */
public final class GalleryResultCallback implements ActivityResultCallback<ActivityResult> {

    public final GalleryFragment fragment;

    public GalleryResultCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (fragment.permissionHelper.callback != null) {
            fragment.permissionHelper.callback.onResult(fragment.permissionHelper.hasPermission());
        }
    }
}
