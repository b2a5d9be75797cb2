/*
 * Drives an on-screen camera settings panel that hides itself after a few seconds. The constructor
 * finds the views in the activity's layout and installs the listeners that do not depend on a
 * camera. show must then be called with the current camera: it makes the panel visible, starts the
 * 3-second hide timer and refreshes the auto-focus text, colour choices, brightness, exposure and
 * zoom from the camera and stored settings. Brightness and colour changes go to MainActivity and
 * CameraSettings, exposure is stored per camera and applied in the background, and zoom is written
 * straight to the camera.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import adapter.ColorAdapter;

import app.prefs.CameraSettings;
import app.util.CameraHelper;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;

public class CameraSettingsPanel {
    private TextView autoFocusText, zoomLevel, brightnessLevel, exposureLevel, colorText;
    private SeekBar zoomSeekBar, brightnessSeekBar, exposureSeekBar;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    private LinearLayout settingsLayout;

    /**
     * Counts 3000 ms with unused 100 ms ticks; when it finishes, the panel is hidden.
     */
    private CountDownTimer hideTimer = new CountDownTimer(3000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            hide();
        }
    };

    /**
     * The activity must be a MainActivity, because the colour and brightness listeners cast it to
     * call its setters.
     */
    public CameraSettingsPanel(Activity activity)
    {
        settingsLayout = (LinearLayout) activity.findViewById(R.id.screen_settings_layout);
        autoFocusText = (TextView) activity.findViewById(R.id.auto_focus);
        colorText = (TextView) activity.findViewById(R.id.color_text_view);
        colorRecycler = (RecyclerView) activity.findViewById(R.id.color_recycler_view);
        brightnessLevel = (TextView) activity.findViewById(R.id.brightness_level);
        brightnessSeekBar = (SeekBar) activity.findViewById(R.id.brightness_seekbar);
        exposureLevel = (TextView) activity.findViewById(R.id.exposure_level);
        exposureSeekBar = (SeekBar) activity.findViewById(R.id.exposure_seekbar);
        zoomSeekBar = (SeekBar) activity.findViewById(R.id.zoom_seekbar);
        zoomLevel = (TextView) activity.findViewById(R.id.zoom_level);
        zoomSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the zoom bar cancels the hide timer and lifting the finger restarts the
                // full 3 seconds, so the panel stays up while dragging. Returning false lets the
                // seek bar still handle the touch.
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    hideTimer.cancel();
                else if(event.getActionMasked() == MotionEvent.ACTION_UP)
                    hideTimer.start();
                return false;
            }
        });

        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(activity, new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int position) {
                ((MainActivity)activity).setColorEffect(position);
            }
        });

        colorRecycler.setAdapter(colorAdapter);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress runs from 0 to 10 once updateBrightness sets the maximum. Progress 5
                // shows 50% and stores 0.5 as both the saved setting and the window brightness.
                // This also runs for setProgress calls from updateBrightness, which save and apply
                // the same value again.
                brightnessLevel.setText(activity.getString(R.string.brightness_lbl) + " " + (progress * 10) + "%");
                float brightness = progress / 10f;
                CameraSettings.getInstance(activity).setBrightnessValue(brightness);
                ((MainActivity)activity).setWindowBrightness(brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void updateBrightness(Context context)
    {
        // Reads the stored brightness as a fraction: 0.5 shows 50% and sets progress 5. The
        // maximum is set to 10 before the progress so the progress is measured on the 0 to 10
        // scale.
        float brightness = CameraSettings.getInstance(context).getBrightnessValue();
        brightnessLevel.setText(context.getString(R.string.brightness_lbl) + " " + (int)(brightness * 100) + "%");
        brightnessSeekBar.setMax(10);
        brightnessSeekBar.setProgress((int) (brightness * 10));
    }

    private void updateColorVisibility(Context context, boolean isFrontCamera)
    {
        // The colour choices are shown only for the front camera, with the adapter's selection
        // synced to the stored colour. For the back camera they are removed from the layout.
        if(isFrontCamera) {
            colorText.setVisibility(View.VISIBLE);
            colorRecycler.setVisibility(View.VISIBLE);

            colorAdapter.setSelectedColor(CameraSettings.getInstance(context).getColor());
        }
        else {
            colorText.setVisibility(View.GONE);
            colorRecycler.setVisibility(View.GONE);
        }
    }

    private void updateAutoFocusText(Camera camera)
    {
        autoFocusText.setText(CameraHelper.isAutoFocus(camera) ? "Auto focus is ON" : "Auto focus is OFF");
    }

    private void updateExposure(final MainActivity activity, Camera camera, final boolean isFrontCamera)
    {
        // When no parameters come back, the exposure controls are hidden entirely.
        Camera.Parameters parameters = CameraHelper.safeGetParameters(camera);

        if(parameters != null)
        {
            final int maxExposureCompensation = parameters.getMaxExposureCompensation();
            final int minExposureCompensation = parameters.getMinExposureCompensation();

            // Both limits being 0 is the Camera API's sign that exposure compensation is
            // unsupported, so the controls are hidden.
            if(maxExposureCompensation == 0 && minExposureCompensation == 0)
            {
                exposureLevel.setVisibility(View.GONE);
                exposureSeekBar.setVisibility(View.GONE);
            }
            else
            {
                exposureLevel.setVisibility(View.VISIBLE);
                exposureSeekBar.setVisibility(View.VISIBLE);

                // the seek bar starts at 0, so progress is shifted by the minimum compensation
                exposureSeekBar.setMax(maxExposureCompensation + Math.abs(minExposureCompensation));
                final int exposure = parameters.getExposureCompensation();
                // For example, with limits -3 and 3 the bar's max is 6, a current exposure of 0
                // sits at progress 3, and progress 5 maps back to 2.
                exposureSeekBar.setProgress(exposure + Math.abs(minExposureCompensation));
                exposureLevel.setText(activity.getString(R.string.exposure_lbl) + " " + exposure);

                // Each show installs a new listener in place of the previous one, capturing this
                // camera and whether it is the front one.
                exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // While dragging, only the label changes; the camera is updated when the
                        // touch ends.
                        int exposureVal = minExposureCompensation + seekBar.getProgress();
                        exposureLevel.setText(activity.getString(R.string.exposure_lbl) + " " + exposureVal);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        final int exposureVal = minExposureCompensation + seekBar.getProgress();
                        // The value is saved separately for the front and back camera, so each
                        // keeps its own exposure.
                        if (isFrontCamera)
                            CameraSettings.getInstance(activity).setFrontCameraExposure(exposureVal);
                        else
                            CameraSettings.getInstance(activity).setBackCameraExposure(exposureVal);
                        // The camera call runs off the main thread. MainActivity's progress dialog
                        // is shown before it starts and hidden on the main thread once it
                        // completes.
                        new AsyncTask<Void, Void, Boolean>()
                        {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                activity.showProgressDialog();
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                CameraHelper.setExposure(camera, exposureVal);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);

                                if(activity != null)
                                    activity.hideProgressDialog();
                            }

                        }.execute();
                    }
                });
            }
        }
        else
        {
            exposureLevel.setVisibility(View.GONE);
            exposureSeekBar.setVisibility(View.GONE);
        }
    }

    private void updateZoom(Camera camera)
    {
        // Both zoom controls are hidden first, so they stay hidden when the camera is null, its
        // parameters cannot be read or neither zoom mode is supported.
        zoomSeekBar.setVisibility(View.GONE);
        zoomLevel.setVisibility(View.GONE);

        if(camera != null)
        {
            final Camera.Parameters parameters = CameraHelper.safeGetParameters(camera);
            if(parameters == null)
                return;

            if(parameters.isZoomSupported() || parameters.isSmoothZoomSupported()) {
                zoomSeekBar.setVisibility(View.VISIBLE);
                zoomLevel.setText("Zoom: " + parameters.getZoom());
                zoomLevel.setVisibility(View.VISIBLE);

                // The bar's range runs from 0 to the camera's maximum zoom index, starting at the
                // current index.
                zoomSeekBar.setMax(parameters.getMaxZoom());
                zoomSeekBar.setProgress(parameters.getZoom());
                zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Smooth zoom is preferred when available; otherwise the captured
                        // parameters object gets the new zoom and is written back whole. Runtime
                        // failures from either call are printed and ignored, and the label still
                        // shows the requested index.
                        if (parameters.isSmoothZoomSupported()) {
                            try {
                                camera.startSmoothZoom(progress);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        } else if (parameters.isZoomSupported()) {
                            parameters.setZoom(progress);
                            try {
                                camera.setParameters(parameters);
                            }catch (RuntimeException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        zoomLevel.setText("Zoom: " + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }

    public void hide()
    {
        if(settingsLayout != null)
            settingsLayout.setVisibility(View.GONE);
    }

    public void show(MainActivity activity, Camera camera, boolean isFrontCamera)
    {
        // Without the panel layout, nothing is shown or refreshed. The hide timer starts before
        // the refresh, so the 3 seconds run from the show call.
        if(settingsLayout != null) {
            settingsLayout.setVisibility(View.VISIBLE);
            hideTimer.start();
            updateAutoFocusText(camera);
            updateColorVisibility(activity, isFrontCamera);
            updateBrightness(activity);
            updateExposure(activity, camera, isFrontCamera);
            updateZoom(camera);
        }
    }
}
