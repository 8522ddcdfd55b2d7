/*
 * Thin wrapper over the static android.hardware.Camera API. It counts and opens cameras by id, and
 * it turns a camera's mounting angle and the display rotation into the angle a preview needs. Its
 * CameraInfo copies only the facing field. The context passed to the constructor is not kept.
 */
package best.live_wallpapers.pip_camera_photo_effects.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Opens cameras by id and reports how each one is mounted.
 */
public class CameraHelper {

    public CameraHelper(Context context) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    /**
     * Degrees the preview must turn to stand upright on the screen in its current rotation:
     * 0, 90, 180 or 270. A front camera is mirrored, so its mounting angle adds to the screen
     * rotation instead of being taken from it.
     */
    public int getCameraOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // ROTATION_0 matches no case, so degrees stays 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera mounted at 270 with the screen at 90 gives (270 + 90) % 360
            // = 0.
            return (info.orientation + degrees) % 360;
        }
        // Adding 360 keeps the result non-negative: a back camera at 90 with the screen at 270
        // gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Fills the caller's object instead of returning one, and copies only facing.
     */
    public void getCameraInfo(int cameraId, CameraInfo cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
    }

    /**
     * facing is Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
     */
    public static class CameraInfo {
        public int facing;
    }
}
