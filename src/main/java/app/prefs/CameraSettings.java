/*
 * Stores camera and app options in a private SharedPreferences file named "prefs", through one
 * shared instance. Each option has a typed getter with a fixed default and a setter that writes at
 * once; front and back cameras keep separate keys for the same options. Camera.Size values are
 * kept as JSON strings built and read by JsonConverter.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import app.json.JsonConverter;

public class CameraSettings
{

    /**
     * Private so that getInstance is the only way in; one Editor is opened here and reused for
     * every write.
     */
    private CameraSettings(Context context)
    {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // converter is static but assigned here, which happens once since only getInstance calls
        // this constructor and it builds a single instance.
        converter = new JsonConverter();
    }

    /**
     * synchronized so two threads cannot both build an instance; the first caller's context opens
     * the file and later contexts are ignored.
     */
    public static synchronized CameraSettings getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CameraSettings(context);
        }
        return instance;
    }

    /**
     * Reads the stored JSON string, null when the key was never set, and hands it to the converter
     * with the target class.
     */
    private Object getObject(String key, Class type)
    {
        return converter.fromJson(prefs.getString(key, null), type);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, without a
     * result.
     */
    private void putFloat(String key, float value)
    {
        editor.putFloat(key, value);
        editor.apply();
    }

    private void putInt(String key, int value)
    {
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * The object is serialized with the given class before being stored as a string.
     */
    private void putObject(String key, Object value, Class type)
    {
        editor.putString(key, converter.toJson(value, type)).apply();
    }

    private void putString(String key, String value)
    {
        editor.putString(key, value);
        editor.apply();
    }

    private void putBoolean(String key, boolean value)
    {
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Each getter returns the default when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    private float getFloat(String key, float defaultValue)
    {
        return prefs.getFloat(key, defaultValue);
    }

    private int getInt(String key, int defaultValue)
    {
        return prefs.getInt(key, defaultValue);
    }

    private String getString(String key, String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean defaultValue)
    {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * -1 is returned when no back-camera maximum preview rate has been stored, as for the other
     * three fps getters.
     */
    public int getBackCameraPreviewFpsMax()
    {
        return getInt("back_camera_preview_fps_max", -1);
    }

    /**
     * Defaults to true when never stored.
     */
    public boolean getFaceDetection()
    {
        return getBoolean("face_detection", true);
    }

    /**
     * Defaults to false, unlike flash, brightness and face detection, which default to true.
     */
    public boolean getLocation()
    {
        return getBoolean("location", false);
    }

    public void setLocation(boolean enabled)
    {
        putBoolean("location", enabled);
    }

    public void setBrightnessValue(float brightness)
    {
        putFloat("brightness_value", brightness);
    }

    public void setColor(int color)
    {
        putInt("color", color);
    }

    /**
     * The front and back picture and preview sizes each use their own key.
     */
    public void setFrontCameraPictureSize(Camera.Size size)
    {
        putObject("front_camera_picture_size", size, Camera.Size.class);
    }

    /**
     * Flash, color effect, scene mode, antibanding, focus mode and white balance are all stored as
     * strings per camera.
     */
    public void setFrontCameraFlash(String flashMode)
    {
        putString("front_camera_flash", flashMode);
    }

    public void setBrightness(boolean enabled)
    {
        putBoolean("brightness", enabled);
    }

    public boolean getBrightness()
    {
        return getBoolean("brightness", true);
    }

    public void setFrameSize(int frameSize)
    {
        putInt("frame_size", frameSize);
    }

    public void setBackCameraPictureSize(Camera.Size size)
    {
        putObject("back_camera_picture_size", size, Camera.Size.class);
    }

    public void setBackCameraFlash(String flashMode)
    {
        putString("back_camera_flash", flashMode);
    }

    public void setFlash(boolean enabled)
    {
        putBoolean("flash", enabled);
    }

    public boolean getFlash()
    {
        return getBoolean("flash", true);
    }

    /**
     * null when no front-camera flash mode has been saved; the other string getters also default
     * to null.
     */
    public String getFrontCameraFlash()
    {
        return getString("front_camera_flash", null);
    }

    public void setFrontCameraExposure(int exposure)
    {
        putInt("front_camera_exposure", exposure);
    }

    public void setBackCameraExposure(int exposure)
    {
        putInt("back_camera_exposure", exposure);
    }

    public void setFrontCameraPreviewSize(Camera.Size size)
    {
        putObject("front_camera_preview_size", size, Camera.Size.class);
    }

    public void setFrontCameraColorEffect(String colorEffect)
    {
        putString("front_camera_color_effect", colorEffect);
    }

    /**
     * Defaults to 1 when no color was stored.
     */
    public int getColor()
    {
        return getInt("color", 1);
    }

    public void setFrontCameraPreviewFpsMin(int fpsMin)
    {
        putInt("front_camera_preview_fps_min", fpsMin);
    }

    public void setBackCameraPreviewSize(Camera.Size size)
    {
        putObject("back_camera_preview_size", size, Camera.Size.class);
    }

    public void setBackCameraColorEffect(String colorEffect)
    {
        putString("back_camera_color_effect", colorEffect);
    }

    /**
     * Defaults to 0.8 when no brightness value was stored.
     */
    public float getBrightnessValue()
    {
        return getFloat("brightness_value", 0.8F);
    }

    public void setFrontCameraPreviewFpsMax(int fpsMax)
    {
        putInt("front_camera_preview_fps_max", fpsMax);
    }

    public void setFrontCameraSceneMode(String sceneMode)
    {
        putString("front_camera_scene_mode", sceneMode);
    }

    /**
     * Defaults to 1 when no frame size was stored.
     */
    public int getFrameSize()
    {
        return getInt("frame_size", 1);
    }

    public void setBackCameraPreviewFpsMin(int fpsMin)
    {
        putInt("back_camera_preview_fps_min", fpsMin);
    }

    public void setBackCameraSceneMode(String sceneMode)
    {
        putString("back_camera_scene_mode", sceneMode);
    }

    public String getBackCameraFlash()
    {
        return getString("back_camera_flash", null);
    }

    public void setBackCameraPreviewFpsMax(int fpsMax)
    {
        putInt("back_camera_preview_fps_max", fpsMax);
    }

    public void setFrontCameraAntibanding(String antibanding)
    {
        putString("front_camera_antibanding", antibanding);
    }

    /**
     * -999 is returned when no back-camera exposure was stored; the front camera uses the same
     * default.
     */
    public int getBackCameraExposure()
    {
        return getInt("back_camera_exposure", -999);
    }

    public void setBackCameraAntibanding(String antibanding)
    {
        putString("back_camera_antibanding", antibanding);
    }

    public int getFrontCameraExposure()
    {
        return getInt("front_camera_exposure", -999);
    }

    public void setFrontCameraFocusMode(String focusMode)
    {
        putString("front_camera_focus_mode", focusMode);
    }

    public String getFrontCameraColorEffect()
    {
        return getString("front_camera_color_effect", null);
    }

    public void setBackCameraFocusMode(String focusMode)
    {
        putString("back_camera_focus_mode", focusMode);
    }

    public String getBackCameraColorEffect()
    {
        return getString("back_camera_color_effect", null);
    }

    public void setFrontCameraWhiteBalance(String whiteBalance)
    {
        putString("front_camera_white_balance", whiteBalance);
    }

    public String getFrontCameraSceneMode()
    {
        return getString("front_camera_scene_mode", null);
    }

    public void setBackCameraWhiteBalance(String whiteBalance)
    {
        putString("back_camera_white_balance", whiteBalance);
    }

    public String getBackCameraSceneMode()
    {
        return getString("back_camera_scene_mode", null);
    }

    public String getFrontCameraAntibanding()
    {
        return getString("front_camera_antibanding", null);
    }

    public String getBackCameraAntibanding()
    {
        return getString("back_camera_antibanding", null);
    }

    public String getFrontCameraFocusMode()
    {
        return getString("front_camera_focus_mode", null);
    }

    public String getBackCameraFocusMode()
    {
        return getString("back_camera_focus_mode", null);
    }

    public String getFrontCameraWhiteBalance()
    {
        return getString("front_camera_white_balance", null);
    }

    public String getBackCameraWhiteBalance()
    {
        return getString("back_camera_white_balance", null);
    }

    /**
     * Converts the stored JSON back to a Camera.Size.
     */
    public Camera.Size getFrontCameraPictureSize()
    {
        return (Camera.Size)getObject("front_camera_picture_size", Camera.Size.class);
    }

    public Camera.Size getBackCameraPictureSize()
    {
        return (Camera.Size)getObject("back_camera_picture_size", Camera.Size.class);
    }

    public Camera.Size getFrontCameraPreviewSize()
    {
        return (Camera.Size)getObject("front_camera_preview_size", Camera.Size.class);
    }

    public Camera.Size getBackCameraPreviewSize()
    {
        return (Camera.Size)getObject("back_camera_preview_size", Camera.Size.class);
    }

    public int getFrontCameraPreviewFpsMin()
    {
        return getInt("front_camera_preview_fps_min", -1);
    }

    public int getFrontCameraPreviewFpsMax()
    {
        return getInt("front_camera_preview_fps_max", -1);
    }

    public int getBackCameraPreviewFpsMin()
    {
        return getInt("back_camera_preview_fps_min", -1);
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CameraSettings instance;
    private static JsonConverter converter;
    /**
     * Shared by all put methods; each one applies right after its change.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
}
