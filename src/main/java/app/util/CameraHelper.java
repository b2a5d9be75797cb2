/*
 * Wraps the android.hardware.Camera API: it opens a front or back camera with the display rotation
 * applied, configures it in one pass from per-camera saved settings with defaults, and changes
 * single parameters later. Every parameter change takes the same path: read through
 * safeGetParameters, change fields, then write back through applyParameters, which swallows a
 * RuntimeException. The public single-setting setters stop the preview, apply the change and
 * restart it. The private apply and Quietly variants change parameters without touching the
 * preview. It also picks picture and preview sizes and formats sizes and ranges as text.
 */
package app.util;

import android.app.Activity;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.prefs.CameraSettings;

import com.app.greenapp.nightselfiecamera.activity.MainActivity;

import java.util.List;

public class CameraHelper {
    /**
     * Euclid's algorithm: gcd(1080, 1920) passes through remainders 1080, 840, 240 and 120, then
     * returns 120; gcd(a, 0) returns a.
     */
    private static long gcd(long a, long b) {
        while (b > 0) {
            long temp = a % b;
            a = b;
            b = temp;
        }
        return a;
    }

    /**
     * Uses two passes: the first finds the largest width, the second returns the first choice with
     * that width whose width/16 equals height/9 under integer division. For 1920x1080 that is 120
     * == 120; the test also accepts near sizes such as 1920x1088, since 1088/9 is 120. Narrower
     * 16:9 sizes are never considered, so a null list, an empty list or a widest size that fails
     * the test all give null.
     */
    public static Camera.Size findWidest16by9Size(List<Camera.Size> choices) {
        if (choices != null) {

            int max_width = 0;
            for (Camera.Size choice : choices) {
                if (choice.width > max_width) {
                    max_width = choice.width;
                }
            }

            for (Camera.Size choice : choices) {
                if (choice.width == max_width && choice.width / 16 == choice.height / 9) {
                    return choice;
                }
            }
        }
        return null;
    }

    /**
     * The target ratio is h/w but each candidate uses width/height, so screen dimensions in
     * portrait order line up with the camera's landscape sizes. For example, w=1080, h=1920 gives
     * 1.78, which matches 1920x1080 at 1.78. Likewise a candidate's height, its short side, is
     * compared with w.
     */
    public static Camera.Size findBestPreviewSize(List<Camera.Size> choices, int w, int h) {
        double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        if (choices == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = w;

        // try to find a size match aspect ratio and size
        for (Camera.Size choice : choices) {
            // Candidates within 0.1 of the target ratio are compared by how close their height is
            // to w; on a tie the first one found wins.
            double ratio = (double) choice.width / choice.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE) {
                if (Math.abs(choice.height - targetHeight) < minDiff) {
                    optimalSize = choice;
                    minDiff = Math.abs(choice.height - targetHeight);
                }
            }
        }

        // cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Fallback pass: it ignores aspect ratio and picks the height closest to w. It returns
            // null only when the list is empty.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size choice : choices) {
                if (Math.abs(choice.height - targetHeight) < minDiff) {
                    optimalSize = choice;
                    minDiff = Math.abs(choice.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Scans camera ids in order and opens the first whose facing matches the front flag. It
     * returns null when there are no cameras, when getCameraInfo throws, when no camera faces the
     * requested way, or when opening or orientation setup throws. The caller owns the returned
     * camera and frees it with releaseCamera.
     */
    public static Camera openCamera(Activity activity, boolean front) {
        int cameraNum = Camera.getNumberOfCameras();

        if (cameraNum < 1) {
            return null;
        }

        int cameraId = -1;
        Log.e("CAMERA", "number of cameras: " + cameraNum);
        for (int i = 0; i < cameraNum; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            try {
                Camera.getCameraInfo(i, cameraInfo);
            } catch (RuntimeException e) {
                Log.e("CAMERA", "Fail to get camera info");
                e.printStackTrace();
                // A failure on any id stops the whole search, even if a later id would have
                // matched.
                return null;
            }

            Log.e("CAMERA", "camera info: " + cameraInfo.facing + " " + cameraInfo.orientation);
            if (front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.e("CAMERA", "front camera found");
                cameraId = i;
                break;
            } else if (!front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Log.e("CAMERA", "back camera found");
                cameraId = i;
                break;
            }
        }

        if (cameraId > -1) {
            Camera camera;
            try {
                camera = Camera.open(cameraId);
                // The orientation comes from the display rotation at open time, and nothing else
                // in this class computes it again.
                setCameraOrientation(activity, cameraId, camera);
                return camera;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Prints height before width, so 1920x1080 gives gcd 120 and the text "1080x1920 (9:16)", the
     * portrait reading of a landscape size.
     */
    public static String formatSize(Camera.Size size) {
        long gcd = gcd(size.height, size.width);
        return size.height + "x" + size.width + " (" + size.height / gcd + ":" + size.width / gcd + ")";
    }

    /**
     * Expects exactly two entries, so {15000, 30000} gives "15000 - 30000"; null or any other
     * length gives an empty string.
     */
    public static String formatRange(int[] range) {
        if (range != null && range.length == 2) {
            return range[0] + " - " + range[1];
        }
        return "";
    }

    /**
     * Combines the sensor's mounting angle with the display rotation into the value for
     * setDisplayOrientation; a rotation outside the four cases leaves degrees at 0. A back camera
     * subtracts: orientation 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
     */
    private static void setCameraOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so the sum is negated: orientation 270 at
            // rotation 0 gives (360 - 270) % 360 = 90.
            result = (360 - ((info.orientation + degrees) % 360)) % 360;
        } else {
            // Back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }

    /**
     * Does nothing if the camera is null or its parameters can't be read. Otherwise it overlays
     * each saved per-facing value from CameraSettings, or a default where one exists, onto the
     * current parameters and writes them once at the end. Because everything goes in one
     * setParameters call, a value the camera rejects makes that call throw, and applyParameters
     * drops the whole batch, leaving the camera unchanged.
     */
    public static void configureCamera(Activity activity, Camera camera, boolean front) {
        if (camera == null)
            return;

        Camera.Parameters parameters = safeGetParameters(camera);
        if (parameters == null) {
            return;
        }

        // antibanding
        String antibanding;
        if (front) {
            antibanding = CameraSettings.getInstance(activity).getFrontCameraAntibanding();
        } else {
            antibanding = CameraSettings.getInstance(activity).getBackCameraAntibanding();
        }

        // With no saved value, antibanding keeps the camera's current setting; no default is
        // chosen.
        if (antibanding != null) {
            parameters.setAntibanding(antibanding);
        }

        // focus mode
        String savedFocusMode;
        if (front) {
            savedFocusMode = CameraSettings.getInstance(activity).getFrontCameraFocusMode();
        } else {
            savedFocusMode = CameraSettings.getInstance(activity).getBackCameraFocusMode();
        }

        if (savedFocusMode != null) {
            parameters.setFocusMode(savedFocusMode);
        } else {
            // The default focus is FOCUS_MODE_AUTO, set only if the device lists it; otherwise the
            // current mode stays.
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                for (String focusMode : supportedFocusModes) {
                    if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(focusMode);
                        break;
                    }
                }
            }
        }

        // picture size
        Camera.Size savedSize = null;
        if (front) {
            savedSize = CameraSettings.getInstance(activity).getFrontCameraPictureSize();
        } else {
            savedSize = CameraSettings.getInstance(activity).getBackCameraPictureSize();
        }

        if (savedSize != null) {
            parameters.setPictureSize(savedSize.width, savedSize.height);
        } else {
            // The default picture size comes from findWidest16by9Size; when that returns null, the
            // current picture size is kept.
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            if (pictureSizes != null) {
                Camera.Size selectedSize = CameraHelper.findWidest16by9Size(pictureSizes);
                if (selectedSize != null) {
                    parameters.setPictureSize(selectedSize.width, selectedSize.height);
                }
            }
        }

        // preview size
        Camera.Size savedPreviewSize;
        if (front) {
            savedPreviewSize = CameraSettings.getInstance(activity).getFrontCameraPreviewSize();
        } else {
            savedPreviewSize = CameraSettings.getInstance(activity).getBackCameraPreviewSize();
        }

        if (savedPreviewSize != null) {
            parameters.setPreviewSize(savedPreviewSize.width, savedPreviewSize.height);
        } else {
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // The screen dimensions go to findBestPreviewSize, which matches their h/w ratio
            // against the camera's landscape sizes.
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            int screenHeight = ScreenUtils.getScreenHeight(activity);

            Camera.Size selectedSize = CameraHelper.findBestPreviewSize(previewSizes, screenWidth, screenHeight);

            if (selectedSize != null) {
                parameters.setPreviewSize(selectedSize.width, selectedSize.height);
            }
        }

        // white balance
        String savedWhiteBalance;
        if (front) {
            savedWhiteBalance = CameraSettings.getInstance(activity).getFrontCameraWhiteBalance();
        } else {
            savedWhiteBalance = CameraSettings.getInstance(activity).getBackCameraWhiteBalance();
        }
        // White balance has no default and keeps the current value when none is saved.
        if (savedWhiteBalance != null) {
            parameters.setWhiteBalance(savedWhiteBalance);
        }

        // scene mode
        String savedSceneMode;
        if (front) {
            savedSceneMode = CameraSettings.getInstance(activity).getFrontCameraSceneMode();
        } else {
            savedSceneMode = CameraSettings.getInstance(activity).getBackCameraSceneMode();
        }
        if (savedSceneMode != null) {
            parameters.setSceneMode(savedSceneMode);
        } else {
            // The default scene mode is SCENE_MODE_AUTO, used only if the device lists it.
            List<String> sceneModes = parameters.getSupportedSceneModes();
            if (sceneModes != null) {
                for (String sceneMode : sceneModes) {
                    if (sceneMode.equals(Camera.Parameters.SCENE_MODE_AUTO)) {
                        parameters.setSceneMode(sceneMode);
                        break;
                    }
                }
            }
        }

        // color effect
        String savedColorEffect;
        if (front) {
            savedColorEffect = CameraSettings.getInstance(activity).getFrontCameraColorEffect();
        } else {
            savedColorEffect = CameraSettings.getInstance(activity).getBackCameraColorEffect();
        }
        if (savedColorEffect != null) {
            parameters.setColorEffect(savedColorEffect);
        } else {
            // The default color effect is EFFECT_NONE, used only if the device lists it.
            List<String> colorEffects = parameters.getSupportedColorEffects();
            if (colorEffects != null) {
                for (String colorEffect : colorEffects) {
                    if (colorEffect.equals(Camera.Parameters.EFFECT_NONE)) {
                        parameters.setColorEffect(colorEffect);
                        break;
                    }
                }
            }
        }

        // exposure compensation
        int savedExposureCompensation = -999;
        // This code treats -999 as "no saved exposure"; any other value, including 0, is applied
        // as the compensation index.
        if (front) {
            savedExposureCompensation = CameraSettings.getInstance(activity).getFrontCameraExposure();
        } else {
            savedExposureCompensation = CameraSettings.getInstance(activity).getBackCameraExposure();
        }
        if (savedExposureCompensation != -999) {
            parameters.setExposureCompensation(savedExposureCompensation);
        } else {
            // The default walks up from the current compensation in steps of
            // getExposureCompensationStep until it reaches at least half the maximum, then
            // truncates to int. With max 12, current 0 and step 0.5, the loop stops at 6.0 and
            // sets 6. When the maximum is 0, the current compensation is kept.
            float maxCompensation = parameters.getMaxExposureCompensation();
            float currentCompensation = parameters.getExposureCompensation();
            if (maxCompensation > 0) {
                // default exposure
                while (currentCompensation < maxCompensation / 2) {
                    currentCompensation += parameters.getExposureCompensationStep();
                }
                parameters.setExposureCompensation((int) currentCompensation);
            }
        }
        // video stabilization
        parameters.setVideoStabilization(true);

        // flash mode
        String savedFlashMode;
        if (front) {
            savedFlashMode = CameraSettings.getInstance(activity).getFrontCameraFlash();
        } else {
            savedFlashMode = CameraSettings.getInstance(activity).getBackCameraFlash();
        }
        // Flash mode has no default and keeps the current value when none is saved.
        if (savedFlashMode != null) {
            parameters.setFlashMode(savedFlashMode);
        }

        // fps range
        int savedMinRate = -1;
        int savedMaxRate = -1;
        if (front) {
            savedMinRate = CameraSettings.getInstance(activity).getFrontCameraPreviewFpsMin();
            savedMaxRate = CameraSettings.getInstance(activity).getFrontCameraPreviewFpsMax();
        } else {
            savedMinRate = CameraSettings.getInstance(activity).getBackCameraPreviewFpsMin();
            savedMaxRate = CameraSettings.getInstance(activity).getBackCameraPreviewFpsMax();
        }

        // The fps range is set only when both bounds were saved; -1 on either side leaves the
        // current range.
        if (savedMinRate != -1 && savedMaxRate != -1) {
            parameters.setPreviewFpsRange(savedMinRate, savedMaxRate);
        }

        // The single write point for everything above; an exception here is printed and ignored.
        applyParameters(camera, parameters);
    }

    /**
     * Works like every public single-setting setter here: stop the preview, write one parameter,
     * restart the preview. Each step swallows its own RuntimeException, so a rejected write still
     * restarts the preview with the old value.
     */
    public static void setExposure(Camera camera, int exposure) {
        if (camera != null) {
            stopPreviewSafely(camera);
            setExposureQuietly(camera, exposure);
            startPreviewSafely(camera);
        }
    }

    /**
     * A rejected setParameters is printed and ignored, so callers can't tell whether their change
     * took effect.
     */
    private static void applyParameters(Camera camera, Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setPictureSize(Camera camera, Camera.Size size) {
        if (camera != null && size != null) {
            stopPreviewSafely(camera);
            setPictureSizeQuietly(camera, size);
            startPreviewSafely(camera);
        }
    }

    /**
     * Stops the preview, detaches the preview callback and releases the camera, in that order; a
     * throw at any step skips the rest of the try block. The preview holder's callback is removed
     * whether or not those steps threw. The camera object can't be used after release.
     */
    public static void releaseCamera(Camera camera, MainActivity.CameraPreview preview) {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (preview != null) {
                preview.getHolder().removeCallback(preview);
            }
        }
    }

    public static void setWhiteBalance(Camera camera, String whiteBalance) {
        if (camera != null && whiteBalance != null) {
            stopPreviewSafely(camera);
            applyWhiteBalance(camera, whiteBalance);
            startPreviewSafely(camera);
        }
    }

    public static void setPreviewFpsRange(Camera camera, int[] range) {
        // Needs at least two entries, read as min then max; any extra entries are ignored.
        if (camera != null && range != null && range.length > 1) {
            stopPreviewSafely(camera);
            setFpsRangeQuietly(camera, range);
            startPreviewSafely(camera);
        }
    }

    /**
     * True only if the parameters could be read and report at least one detectable face.
     */
    public static boolean supportsFaceDetection(Camera camera) {
        Camera.Parameters parameters = safeGetParameters(camera);

        if (parameters != null) {
            return parameters.getMaxNumDetectedFaces() > 0;
        }

        return false;
    }

    /**
     * Returns null both for a null camera and when getParameters throws, so every caller checks
     * for null before use.
     */
    public static Camera.Parameters safeGetParameters(Camera camera) {
        Camera.Parameters result = null;
        if (camera != null) {
            try {
                result = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * A public variant that changes exposure without stopping the preview, unlike setExposure.
     */
    public static void setExposureQuietly(Camera camera, int exposure) {
        if (camera != null) {
            Camera.Parameters parameters = safeGetParameters(camera);
            if (parameters != null) {
                parameters.setExposureCompensation(exposure);
                applyParameters(camera, parameters);
            }
        }
    }

    public static void setPreviewSize(Camera camera, Camera.Size size) {
        if (camera != null && size != null) {
            stopPreviewSafely(camera);
            setPreviewSizeQuietly(camera, size);
            startPreviewSafely(camera);
        }
    }

    public static void setFocusMode(Camera camera, String focusMode) {
        if (camera != null && focusMode != null) {
            stopPreviewSafely(camera);
            applyFocusMode(camera, focusMode);
            startPreviewSafely(camera);
        }
    }

    private static void setFpsRangeQuietly(Camera camera, int[] range) {
        if (range != null && range.length > 1) {
            Camera.Parameters parameters = safeGetParameters(camera);
            if (parameters != null) {
                parameters.setPreviewFpsRange(range[0], range[1]);
                applyParameters(camera, parameters);
            }
        }
    }

    /**
     * Null when the camera is null or its parameters can't be read.
     */
    public static Camera.Size getPreviewSize(Camera camera) {
        Camera.Size size = null;

        if (camera != null) {
            Camera.Parameters parameters = safeGetParameters(camera);

            if (parameters != null) {
                size = parameters.getPreviewSize();
            }
        }

        return size;
    }

    /**
     * Reads size fields directly, so size must be non-null; setPictureSize checks this before
     * calling.
     */
    private static void setPictureSizeQuietly(Camera camera, Camera.Size size) {
        Camera.Parameters parameters = safeGetParameters(camera);

        if (parameters != null) {
            parameters.setPictureSize(size.width, size.height);
            applyParameters(camera, parameters);
        }
    }

    public static void setAntibanding(Camera camera, String antibanding) {
        if (camera != null && antibanding != null) {
            stopPreviewSafely(camera);
            applyAntibanding(camera, antibanding);
            startPreviewSafely(camera);
        }
    }

    private static void setPreviewSizeQuietly(Camera camera, Camera.Size size) {
        if (camera != null && size != null) {
            Camera.Parameters parameters = safeGetParameters(camera);

            if (parameters != null) {
                parameters.setPreviewSize(size.width, size.height);
                applyParameters(camera, parameters);
            }
        }
    }

    public static void setColorEffect(Camera camera, String colorEffect) {
        if (camera != null && colorEffect != null) {
            stopPreviewSafely(camera);
            applyColorEffect(camera, colorEffect);
            startPreviewSafely(camera);
        }
    }

    /**
     * Only FOCUS_MODE_AUTO, compared ignoring case, counts. Continuous and other modes return
     * false, as do a null camera and unreadable parameters.
     */
    public static boolean isAutoFocus(Camera camera) {
        if (camera == null) {
            return false;
        }

        String focusMode = null;
        Camera.Parameters parameters = safeGetParameters(camera);
        if (parameters != null) {
            focusMode = parameters.getFocusMode();
        }

        boolean result;
        if (TextUtils.isEmpty(focusMode)) {
            result = false;
        } else {
            result = focusMode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        return result;
    }

    /**
     * Catches RuntimeException so a preview that can't start doesn't end the setter with an
     * exception.
     */
    private static void startPreviewSafely(Camera camera) {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setSceneMode(Camera camera, String sceneMode) {
        if (camera != null && sceneMode != null) {
            stopPreviewSafely(camera);
            applySceneMode(camera, sceneMode);
            startPreviewSafely(camera);
        }
    }

    private static void stopPreviewSafely(Camera camera) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setFlashMode(Camera camera, String flashMode) {
        if (camera != null && flashMode != null) {
            stopPreviewSafely(camera);
            applyFlashMode(camera, flashMode);
            startPreviewSafely(camera);
        }
    }

    private static void applyWhiteBalance(Camera camera, String whiteBalance) {
        if (camera != null && whiteBalance != null) {
            Camera.Parameters parameters = safeGetParameters(camera);
            if (parameters != null) {
                parameters.setWhiteBalance(whiteBalance);
                applyParameters(camera, parameters);
            }
        }
    }

    private static void applyFocusMode(Camera camera, String focusMode) {
        if (camera != null && focusMode != null) {
            Camera.Parameters parameters = safeGetParameters(camera);
            if (parameters != null) {
                parameters.setFocusMode(focusMode);
                applyParameters(camera, parameters);
            }
        }
    }

    private static void applyAntibanding(Camera camera, String antibanding) {
        if (camera != null && antibanding != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                parameters.setAntibanding(antibanding);
                applyParameters(camera, parameters);
            }
        }
    }

    /**
     * Sets the scene mode to auto before applying the effect, so choosing an effect always resets
     * the scene mode. applySceneMode does the reverse, so after either call at most one of the two
     * is a custom value.
     */
    private static void applyColorEffect(Camera camera, String colorEffect) {
        if (camera != null) {
            Camera.Parameters parameters = safeGetParameters(camera);

            if (parameters != null) {
                String sceneMode = Camera.Parameters.SCENE_MODE_AUTO;
                parameters.setSceneMode(sceneMode);
                parameters.setColorEffect(colorEffect);
                applyParameters(camera, parameters);
            }
        }
    }

    /**
     * The mirror of applyColorEffect: the color effect is forced to none, then the scene mode is
     * applied, and both go in one write.
     */
    private static void applySceneMode(Camera camera, String sceneMode) {
        if (camera != null) {
            Camera.Parameters parameters = safeGetParameters(camera);

            if (parameters != null) {
                String colorEffect = Camera.Parameters.EFFECT_NONE;
                parameters.setColorEffect(colorEffect);
                parameters.setSceneMode(sceneMode);
                applyParameters(camera, parameters);
            }
        }
    }

    private static void applyFlashMode(Camera camera, String flashMode) {
        if (camera != null) {
            Camera.Parameters parameters = safeGetParameters(camera);

            if (parameters != null) {
                parameters.setFlashMode(flashMode);
                applyParameters(camera, parameters);
            }
        }
    }
}
