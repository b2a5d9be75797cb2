package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import app.json.JsonConverter;

/**
 * Process-wide singleton around the "prefs" SharedPreferences file, which is opened in private
 * mode (0). Each setter writes one key and applies it asynchronously.
 */
public class CameraSettings
{

    private CameraSettings(Context context)
    {
        // Only the first caller's context is used; later calls to getInstance with another context
        // get the same object.
        prefs = context.getSharedPreferences("prefs", 0);
        // One editor is shared by every setter, so each put is committed by its own apply.
        editor = prefs.edit();
        converter = new JsonConverter();
    }

    /**
     * Synchronized, so two threads racing on first use cannot create two instances.
     */
    public static synchronized CameraSettings getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CameraSettings(context);
        }
        return instance;
    }

    private Object getObject(String s, Class class1)
    {
        // A missing key passes null to the converter; the result for that case depends on
        // JsonConverter.
        return converter.fromJson(prefs.getString(s, null), class1);
    }

    private void putFloat(String s, float f)
    {
        editor.putFloat(s, f);
        editor.apply();
    }

    private void putInt(String s, int i)
    {
        editor.putInt(s, i);
        editor.apply();
    }

    /**
     * Sizes are stored as JSON strings, because SharedPreferences has no object type.
     */
    private void putObject(String s, Object obj, Class class1)
    {
        editor.putString(s, converter.toJson(obj, class1)).apply();
    }

    private void putString(String s, String s1)
    {
        editor.putString(s, s1);
        editor.apply();
    }

    private void putBoolean(String s, boolean flag)
    {
        editor.putBoolean(s, flag);
        editor.apply();
    }

    private float getFloat(String s, float f)
    {
        return prefs.getFloat(s, f);
    }

    private int getInt(String s, int i)
    {
        return prefs.getInt(s, i);
    }

    private String getString(String s, String s1)
    {
        return prefs.getString(s, s1);
    }

    private boolean getBoolean(String s, boolean flag)
    {
        return prefs.getBoolean(s, flag);
    }

    public int getBackCameraPreviewFpsMax()
    {
        // -1 is the "not set" value for every fps bound, so callers must check for it before using
        // it as a rate.
        return getInt("back_camera_preview_fps_max", -1);
    }

    public boolean getFaceDetection()
    {
        // Face detection, brightness and flash default to on, location defaults to off.
        return getBoolean("face_detection", true);
    }

    public boolean getLocation()
    {
        return getBoolean("location", false);
    }

    public void setLocation(boolean flag)
    {
        putBoolean("location", flag);
    }

    public void setBrightnessValue(float f)
    {
        putFloat("brightness_value", f);
    }

    public void setColor(int i)
    {
        putInt("color", i);
    }

    public void setFrontCameraPictureSize(android.hardware.Camera.Size size)
    {
        putObject("front_camera_picture_size", size, Camera.Size.class);
    }

    public void setFrontCameraFlash(String s)
    {
        putString("front_camera_flash", s);
    }

    public void setBrightness(boolean flag)
    {
        putBoolean("brightness", flag);
    }

    public boolean getBrightness()
    {
        return getBoolean("brightness", true);
    }

    public void setFrameSize(int i)
    {
        putInt("frame_size", i);
    }

    public void setBackCameraPictureSize(android.hardware.Camera.Size size)
    {
        putObject("back_camera_picture_size", size, Camera.Size.class);
    }

    public void setBackCameraFlash(String s)
    {
        putString("back_camera_flash", s);
    }

    public void setFlash(boolean flag)
    {
        putBoolean("flash", flag);
    }

    public boolean getFlash()
    {
        return getBoolean("flash", true);
    }

    public String getFrontCameraFlash()
    {
        return getString("front_camera_flash", null);
    }

    public void setFrontCameraExposure(int i)
    {
        putInt("front_camera_exposure", i);
    }

    public void setBackCameraExposure(int i)
    {
        putInt("back_camera_exposure", i);
    }

    public void setFrontCameraPreviewSize(android.hardware.Camera.Size size)
    {
        putObject("front_camera_preview_size", size, Camera.Size.class);
    }

    public void setFrontCameraColorEffect(String s)
    {
        putString("front_camera_color_effect", s);
    }

    public int getColor()
    {
        return getInt("color", 1);
    }

    public void setFrontCameraPreviewFpsMin(int i)
    {
        putInt("front_camera_preview_fps_min", i);
    }

    public void setBackCameraPreviewSize(android.hardware.Camera.Size size)
    {
        putObject("back_camera_preview_size", size, Camera.Size.class);
    }

    public void setBackCameraColorEffect(String s)
    {
        putString("back_camera_color_effect", s);
    }

    public float getBrightnessValue()
    {
        // Defaults to 0.8 when no value has been stored.
        return getFloat("brightness_value", 0.8F);
    }

    public void setFrontCameraPreviewFpsMax(int i)
    {
        putInt("front_camera_preview_fps_max", i);
    }

    public void setFrontCameraSceneMode(String s)
    {
        putString("front_camera_scene_mode", s);
    }

    public int getFrameSize()
    {
        return getInt("frame_size", 1);
    }

    public void setBackCameraPreviewFpsMin(int i)
    {
        putInt("back_camera_preview_fps_min", i);
    }

    public void setBackCameraSceneMode(String s)
    {
        putString("back_camera_scene_mode", s);
    }

    public String getBackCameraFlash()
    {
        // Every string camera parameter defaults to null when unset, so callers must handle null
        // before passing it to the camera.
        return getString("back_camera_flash", null);
    }

    public void setBackCameraPreviewFpsMax(int i)
    {
        putInt("back_camera_preview_fps_max", i);
    }

    public void setFrontCameraAntibanding(String s)
    {
        putString("front_camera_antibanding", s);
    }

    public int getBackCameraExposure()
    {
        // -999 is the "not set" value for exposure, kept apart from real values such as negative
        // compensation steps.
        return getInt("back_camera_exposure", -999);
    }

    public void setBackCameraAntibanding(String s)
    {
        putString("back_camera_antibanding", s);
    }

    public int getFrontCameraExposure()
    {
        return getInt("front_camera_exposure", -999);
    }

    public void setFrontCameraFocusMode(String s)
    {
        putString("front_camera_focus_mode", s);
    }

    public String getFrontCameraColorEffect()
    {
        return getString("front_camera_color_effect", null);
    }

    public void setBackCameraFocusMode(String s)
    {
        putString("back_camera_focus_mode", s);
    }

    public String getBackCameraColorEffect()
    {
        return getString("back_camera_color_effect", null);
    }

    public void setFrontCameraWhiteBalance(String s)
    {
        putString("front_camera_white_balance", s);
    }

    public String getFrontCameraSceneMode()
    {
        return getString("front_camera_scene_mode", null);
    }

    public void setBackCameraWhiteBalance(String s)
    {
        putString("back_camera_white_balance", s);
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

    public android.hardware.Camera.Size getFrontCameraPictureSize()
    {
        return (android.hardware.Camera.Size)getObject("front_camera_picture_size", Camera.Size.class);
    }

    public android.hardware.Camera.Size getBackCameraPictureSize()
    {
        return (android.hardware.Camera.Size)getObject("back_camera_picture_size", Camera.Size.class);
    }

    public android.hardware.Camera.Size getFrontCameraPreviewSize()
    {
        return (android.hardware.Camera.Size)getObject("front_camera_preview_size", Camera.Size.class);
    }

    public android.hardware.Camera.Size getBackCameraPreviewSize()
    {
        return (android.hardware.Camera.Size)getObject("back_camera_preview_size", Camera.Size.class);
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

    private static CameraSettings instance;
    /**
     * Static but assigned in the constructor, so it is created once together with the singleton.
     */
    private static JsonConverter converter;
    private android.content.SharedPreferences.Editor editor;
    private SharedPreferences prefs;
}
