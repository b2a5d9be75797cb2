/*
 * Robolectric tests that work the camera screen through its own controls and check what the
 * camera, the saved files, the preferences and the started screens show afterwards. JpegCamera
 * replaces the camera's takePicture so that each call counts itself and delivers a small JPEG at
 * once, so tests can count pictures and read the saved file. setUp resets the singletons, the
 * shadow camera state, the camera list and the permissions, and makes AsyncTasks run inline, so
 * each test begins fresh. Tests must call open() and then surface() (or start()) before using the
 * preview, and they move the main looper forward by fixed milliseconds, so every timing check
 * depends on those idle steps.
 */
package com.app.greenapp.nightselfiecamera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import app.camera.VideoRecorder;
import app.location.LocationTracker;
import app.util.FileShareHelper;

import com.app.greenapp.nightselfiecamera.R;

/**
 * The JpegCamera shadow applies to every test here, and the qualifiers give a 480x640 screen,
 * which the preview size, the frame edge and the face-frame sizes below are worked out from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.JpegCamera.class, qualifiers = "w480dp-h640dp")
public class MainActivityTest {

    /** The device's camera, handing an 8x4 JPEG to the picture callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * This is static and shared by all shadow instances, so setUp sets it back to zero before
         * each test.
         */
        static int pictures;
        /**
         * This is the Camera this shadow is attached to, handed back as the callback's camera
         * argument.
         */
        @RealObject Camera real;

        /**
         * The JPEG callback runs synchronously inside takePicture, and the shutter and raw
         * callbacks are not called, so a picture is saved within the click that asked for it.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            pictures++;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The image is 8 wide and 4 high, so a saved file that decodes 8 high proves the app
            // turned it.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    /**
     * The controller is kept so tests can drive the lifecycle (pause, resume, destroy); open()
     * replaces it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Each named singleton's static "instance" is cleared by reflection so that no settings,
     * recorder or location tracker from an earlier test is reused.
     */
    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"app.prefs.CameraSettings", "app.camera.VideoRecorder", "app.location.LocationTracker"}) {
            ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
        }
        // The shadow keeps camera parameters in a static map, so flash mode, zoom or exposure set
        // in one test would otherwise show up in the next.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
        JpegCamera.pictures = 0;
        // The camera id doubles as the facing value: id 0 faces back and id 1 faces front, so a
        // front-camera open shows up as id 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // AsyncTasks run on the calling thread, so background saving finishes inside the click or
        // idle step that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Tests write here before open() so that the activity reads the seeded values when it is
     * created.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, and the 10 ms idle
        // then runs the tasks it posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(10);
    }

    /** The device creates the preview surface, which starts the preview. */
    private void surface() {
        // The preview is the container's first child; later children are face frames.
        MainActivity.CameraPreview preview = (MainActivity.CameraPreview) container().getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        // The size 480x640 matches the screen qualifier, and the focus and face mapping below are
        // computed against it.
        preview.surfaceChanged(preview.getHolder(), 0, 480, 640);
        idle(10);
    }

    private void start() {
        open();
        surface();
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(R.id.camera_preview);
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Only a down event at (10,10) is sent, with no up, so the views under test must react to the
     * down alone.
     */
    private void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(10);
    }

    /**
     * Only rows that are currently laid out are read, and " *" marks the row whose check mark is
     * visible, so "[On, Off *]" means Off is selected.
     */
    private List<String> rows() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.color_effects_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.menu_title)).getText()
                    + (row.findViewById(R.id.menu_check).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return titles;
    }

    private void clickRow(String title) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.color_effects_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.menu_title)).getText().equals(title)) {
                list.getChildAt(i).performClick();
                idle(10);
                return;
            }
        }
        // An absent title fails the test and lists the rows that were shown.
        fail(title + " not in " + rows());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File[] photos() {
        return FileShareHelper.getPhotoDir(activity).listFiles();
    }

    @Test
    public void buttonPictureFlashesScreenSavesAndThumbnailOpensPicture() throws Exception {
        // After start() the front camera is open and previewing, because that is what the first
        // assertions check.
        start();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(container().getChildAt(0) instanceof MainActivity.CameraPreview);
        assertTrue(((ShadowCamera) Shadow.extract(activity.getActiveCamera())).isPreviewing());
        View flash = activity.findViewById(R.id.flash_screen);

        activity.findViewById(R.id.button_capture).performClick();
        // 100 ms after the click the screen flash is on at full brightness but no picture has been
        // taken; the 1000 ms that follow bring the picture and hide the flash again.
        idle(100);
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(0, JpegCamera.pictures);
        idle(1000);

        assertEquals(1, JpegCamera.pictures);
        assertEquals(View.GONE, flash.getVisibility());
        File[] files = photos();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("IMG_.*\\.jpg"));
        // the picture is turned upright, and the file holds just that one JPEG
        assertEquals(8, BitmapFactory.decodeFile(files[0].getPath()).getHeight());
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        // ISO-8859-1 turns each byte into one char, so a split on the JPEG start-of-image marker
        // that gives two parts means the marker appears exactly once.
        assertEquals(2, new String(bytes, "ISO-8859-1").split("\u00ff\u00d8\u00ff", -1).length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));

        View thumbnail = activity.findViewById(R.id.picture_thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        thumbnail.performClick();
        // The thumbnail opens the picture screen with the saved file's absolute path in the "path"
        // extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(files[0].getAbsolutePath(), intent.getStringExtra("path"));
    }

    @Test
    public void volumeKeysAndBroadcastTakePictures() {
        // With the screen flash off there is no flash delay, so each trigger takes its picture at
        // once.
        prefs().edit().putBoolean("flash", false).commit();
        start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.sendBroadcast(new Intent("com.miband2.action.CAMERA"));
        idle(10);
        // Volume up (down and up events), volume down (down only) and the broadcast give three
        // pictures, so the up key's down/up pair counts as one trigger.
        assertEquals(3, JpegCamera.pictures);
    }

    @Test
    public void locationTurnedOnInSideMenuIsWrittenIntoThePicture() throws Exception {
        prefs().edit().putBoolean("flash", false).commit();
        start();
        touch(activity.findViewById(R.id.color_effect_button));
        clickRow("Location");
        assertEquals("[On, Off *]", rows().toString());
        // The tracker has no fused client while location is off; choosing On is what creates it.
        assertNull(ReflectionHelpers.getField(LocationTracker.getInstance(), "fusedClient"));
        clickRow("On");
        assertEquals("[On *, Off]", rows().toString());
        assertTrue(prefs().getBoolean("location", false));
        assertNotNull(ReflectionHelpers.getField(LocationTracker.getInstance(), "fusedClient"));
        Location location = new Location("gps");
        location.setLatitude(48.5);
        location.setLongitude(-2.25);
        // A fix is delivered straight to the tracker's callback so that the next picture has a
        // location to write.
        ReflectionHelpers.<LocationCallback>getField(LocationTracker.getInstance(), "locationCallback")
                .onLocationResult(LocationResult.create(Collections.singletonList(location)));

        activity.findViewById(R.id.button_capture).performClick();
        idle(10);
        ExifInterface exif = new ExifInterface(photos()[0].getPath());
        assertEquals("48.5", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("-2.25", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    }

    @Test
    public void timerCountsDownThenTakesPicture() {
        prefs().edit().putBoolean("flash", false).commit();
        start();
        // The timer control opens a dialog fragment tagged "timer", and its start button begins
        // the countdown.
        activity.findViewById(R.id.timer).performClick();
        idle(10);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("timer");
        dialog.getView().findViewById(R.id.start_button).performClick();
        idle(10);
        assertEquals("10", text(R.id.timer_counter));

        // After 4800 ms the counter has gone from 10 to 7.
        idle(1300 + 3500);
        assertEquals("7", text(R.id.timer_counter));
        // A capture press during the countdown takes no picture; only the countdown ends in one.
        activity.findViewById(R.id.button_capture).performClick();
        assertEquals(0, JpegCamera.pictures);
        idle(7000);
        assertEquals(1, JpegCamera.pictures);
    }

    /**
     * Switching to video mode shows the record button after the 400 ms idle, and a second 400 ms
     * lets recording begin.
     */
    private void record() {
        activity.findViewById(R.id.video).performClick();
        idle(400);
        View record = activity.findViewById(R.id.record);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        idle(400);
    }

    @Test
    public void videoModeRecordsAndStopOpensVideoScreen() {
        start();
        record();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_timer).getVisibility());
        activity.findViewById(R.id.stop).performClick();
        idle(10);

        // No error dialog and a VID_*.mp4 path in the video screen's intent show that recording
        // stopped normally.
        assertNull(activity.getFragmentManager().findFragmentByTag("error"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(new File(intent.getStringExtra("path")).getName().matches("VID_.*\\.mp4"));
    }

    @Test
    public void leavingStopsTheRecordingAndTheNextScreenGetsTheRecordersErrors() {
        prefs().edit().putBoolean("flash", false).commit();
        start();
        record();
        // Pausing while recording must not open the video screen; after the surface returns, a
        // capture press takes a picture straight away, so the screen is back to taking photos.
        controller.pause().resume();
        surface();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.button_capture).performClick();
        assertEquals(1, JpegCamera.pictures);
        controller.pause().stop().destroy();

        // start() builds a new activity and replaces the controller, so the error below reaches
        // this second screen.
        start();
        record();
        // A recorder error is sent through the recorder singleton, and the screen must answer with
        // a dialog tagged "error".
        ReflectionHelpers.<VideoRecorder>getStaticField(VideoRecorder.class, "instance").onError(null, 1, 0);
        idle(10);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("error"));
    }

    @Test
    public void sideMenuChangesSettingsAndBackCameraHasNoFrameOrScreenFlash() {
        start();
        View menuButton = activity.findViewById(R.id.color_effect_button);
        touch(menuButton);
        assertEquals("Settings", text(R.id.side_menu_title));
        // Only the first four rows are compared, since the list can be longer than that.
        assertEquals("[Frame, Screen flash, Location, Flash mode]", rows().subList(0, 4).toString());

        clickRow("Screen flash");
        assertEquals("Screen flash", text(R.id.side_menu_title));
        assertEquals("[On *, Off]", rows().toString());
        clickRow("Off");
        assertEquals("[On, Off *]", rows().toString());
        assertFalse(prefs().getBoolean("flash", true));

        // Tapping the title goes back up from a submenu to the top-level settings list.
        activity.findViewById(R.id.side_menu_title_layout).performClick();
        idle(10);
        clickRow("Frame");
        clickRow("Large");
        assertEquals("[Off, Small, Medium, Large *]", rows().toString());
        // The saved value is the option's index in [Off, Small, Medium, Large], so Large is 3.
        assertEquals(3, prefs().getInt("frame_size", 0));
        // the frame's top edge, added last but three, is a third of the 480 px width
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.layout);
        assertEquals(160, root.getChildAt(root.getChildCount() - 4).getLayoutParams().height);

        activity.findViewById(R.id.side_menu_title_layout).performClick();
        idle(10);
        clickRow("Flash mode");
        clickRow("on");
        // The front camera's flash mode is saved under its own key and applied to the open camera.
        assertEquals("on", prefs().getString("front_camera_flash", null));
        assertEquals("on", activity.getActiveCamera().getParameters().getFlashMode());

        activity.findViewById(R.id.camera).performClick();
        idle(10);
        // Switching cameras reopens the camera, so the surface callbacks must be sent again before
        // the preview runs.
        surface();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.isFrontCamera());
        touch(menuButton);
        // On the back camera Frame and Screen flash are gone and Location heads the menu.
        assertEquals("[Location, Flash mode]", rows().subList(0, 2).toString());
    }

    @Test
    public void tapOnPreviewFocusesThereAndPanelSetsBrightnessExposureZoomAndColour() {
        start();
        Camera camera = activity.getActiveCamera();
        // Zoom support and a maximum of 10 are set before the touch that opens the panel.
        camera.getParameters().set("zoom-supported", "true");
        camera.getParameters().set("max-zoom", "10");
        touch(container());

        // The tap near the preview's top-left corner gives a 200-unit square in the camera's
        // -1000..1000 area, pinned to the -1000 x edge and the +1000 y edge.
        assertEquals(new Rect(-1000, 800, -800, 1000), camera.getParameters().getFocusAreas().get(0).rect);
        assertTrue(((ShadowCamera) Shadow.extract(camera)).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_settings_layout).getVisibility());
        assertEquals("Auto focus is ON", text(R.id.auto_focus));

        ((SeekBar) activity.findViewById(R.id.brightness_seekbar)).setProgress(5);
        // Brightness is progress divided by 10: progress 5 gives 50%, a window brightness of 0.5
        // and a saved 0.5.
        assertEquals("Brightness 50%", text(R.id.brightness_level));
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(0.5f, prefs().getFloat("brightness_value", 0), 0);

        // no saved exposure: the camera starts at half its maximum of 6
        assertEquals("Exposure 3", text(R.id.exposure_level));
        SeekBar exposure = (SeekBar) activity.findViewById(R.id.exposure_seekbar);
        exposure.setProgress(2);
        // The exposure is applied and saved only when tracking stops, so the test calls that
        // listener itself after setProgress.
        shadowOf(exposure).getOnSeekBarChangeListener().onStopTrackingTouch(exposure);
        idle(10);
        // Exposure is progress minus 6: progress 2 gives -4 here, and progress 12 on the back
        // camera below gives 6.
        assertEquals("Exposure -4", text(R.id.exposure_level));
        assertEquals(-4, camera.getParameters().getExposureCompensation());
        assertEquals(-4, prefs().getInt("front_camera_exposure", 0));

        ((SeekBar) activity.findViewById(R.id.zoom_seekbar)).setProgress(4);
        // Zoom progress goes straight to the camera: progress 4 is zoom 4.
        assertEquals(4, camera.getParameters().getZoom());
        assertEquals("Zoom: 4", text(R.id.zoom_level));

        RecyclerView colours = (RecyclerView) activity.findViewById(R.id.color_recycler_view);
        colours.getChildAt(3).performClick();
        // The tapped row's index, 3, is saved, and the screen flash takes that colour.
        assertEquals(3, prefs().getInt("color", 0));
        assertEquals(0xFFFF8A80, ((ColorDrawable) activity.findViewById(R.id.flash_screen).getBackground()).getColor());

        idle(3100);
        // After 3100 ms with no input the settings panel is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.screen_settings_layout).getVisibility());

        // the back camera keeps its own exposure
        activity.findViewById(R.id.camera).performClick();
        idle(10);
        surface();
        touch(container());
        exposure = (SeekBar) activity.findViewById(R.id.exposure_seekbar);
        exposure.setProgress(12);
        shadowOf(exposure).getOnSeekBarChangeListener().onStopTrackingTouch(exposure);
        idle(10);
        assertEquals(6, prefs().getInt("back_camera_exposure", 0));
        assertEquals(-4, prefs().getInt("front_camera_exposure", 0));
    }

    @Test
    public void detectedFaceIsFramedAndTheFrameGoesWithIt() {
        open();
        // The camera reports hardware face detection before surface() so that detection can start
        // along with the preview.
        activity.getActiveCamera().getParameters().set("max-num-detected-faces-hw", "1");
        surface();
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(activity.getActiveCamera(), "mFaceListener");
        Camera.Face face = new Camera.Face();
        face.rect = new Rect(-100, -200, 300, 400);

        // For the face rect, 600 sensor units of height times 480/2000 gives 144 px of width, and
        // 400 units of width times 640/2000 gives 128 px of height.
        listener.onFaceDetection(new Camera.Face[]{face}, activity.getActiveCamera());
        assertEquals(2, container().getChildCount());
        View frame = container().getChildAt(1);
        // the 480x640 preview shows the sensor turned: 2000 sensor units are 480 px across, 640 px down
        assertEquals(144, frame.getLayoutParams().width);
        assertEquals(128, frame.getLayoutParams().height);

        // An empty face list removes the frame, leaving only the preview in the container.
        listener.onFaceDetection(new Camera.Face[0], activity.getActiveCamera());
        assertEquals(1, container().getChildCount());
    }
}
