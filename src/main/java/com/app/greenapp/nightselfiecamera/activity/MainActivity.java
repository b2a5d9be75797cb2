/*
 * Runs the main camera screen, which keeps one camera open at a time (front or back), shows its
 * preview, takes still pictures and records video. frontFacing picks which camera/preview pair is
 * active, and getActiveCamera resolves it. previewReady gates each shot and goes false while a
 * preview is starting or a picture is being taken. The videoMode, recordingVideo and countingDown
 * flags decide which controls are shown and whether the shutter acts. onResume checks permissions,
 * opens the camera and registers the shutter broadcast receiver; onPause undoes all of that and
 * releases both cameras. A color side menu, a self-timer, face-detection framing and an
 * interstitial ad run alongside.
 */
package com.app.greenapp.nightselfiecamera.activity;

import adapter.ColorEffectAdapter;

import app.camera.ColorScale;
import app.camera.ShutterOverlay;
import app.camera.VideoRecorder;

import app.dialogs.TimerDialog;

import com.app.greenapp.nightselfiecamera.GlideApp;

import app.location.LocationTracker;

import app.prefs.CameraSettings;

import app.settings.CameraSettingsPanel;

import app.task.OpenCameraTask;
import app.task.SaveImageTask;

import app.util.ActivityLauncher;
import app.util.CameraHelper;
import app.util.DialogHelper;
import app.util.ExifLocationHelper;
import app.util.FileShareHelper;
import app.util.FocusOverlayHelper;
import app.util.ScreenUtils;
import app.util.ViewAnimations;
import app.util.WindowUtils;

import camera.ui.MenuGroup;

import com.app.greenapp.nightselfiecamera.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also acts as the VideoRecorder error listener, so recorder failures come back through onError
 * and end the recording.
 */
public class MainActivity extends AppCompatActivity implements VideoRecorder.ErrorListener {

	/**
	 * Built fresh for each recording; its zone is set to UTC so elapsed milliseconds format as
	 * plain minutes and seconds.
	 */
	private SimpleDateFormat timerFormat;
	private long recordStartTime;
	private TextView videoTimer;
	private ImageView stopButton;
	private ImageView recordButton;
	private ImageView exitVideoButton;
	private boolean recordingVideo;
	private boolean videoMode;
	private ImageView videoButton;
	private ImageView flipLeftRightButtonCamera;
	private ImageView galleryButton;
	private FrameLayout previewContainer;
	private ImageView captureButton;
	private CameraSettingsPanel focusController;
	/**
	 * Starts on the front camera; switchCamera flips it before reopening, and releaseCamera and
	 * initCameras both branch on it.
	 */
	private boolean frontFacing = true;
	private boolean startOnResume = true;
	/**
	 * Set only when request 3 returns RESULT_OK, then passed to every gallery, picture and video
	 * launch.
	 */
	private boolean galleryResult;
	private Dialog progressDialog;
	private Camera frontCamera;
	private Camera backCamera;
	private CameraPreview frontPreview;
	private CameraPreview backPreview;
	private View flashScreen;
	private ImageView pictureThumbnail;
	private ProgressBar pictureProgressBar;
	private RelativeLayout sideMenuTitleLayout;
	private ImageView sideMenuBack;
	private TextView sideMenuTitle;
	private RelativeLayout colorEffectLayout;
	private RecyclerView colorEffectsRecyclerView;
	private ImageView colorEffectButton;
	private ColorEffectAdapter colorEffectAdapter;
	/**
	 * Set from the request 4 result and cleared once onOpened has opened the side menu;
	 * screenMenuPending works the same way for the focus panel and takes priority.
	 */
	private boolean sideMenuPending;
	private boolean screenMenuPending;
	/**
	 * False while a preview is starting and between takePicture and its callback, so takePicture
	 * refuses to shoot in those windows.
	 */
	private boolean previewReady;
	private ShutterOverlay overlayController;
	private boolean sideMenuOpen;
	private boolean faceDetectionStarted;
	private int screenWidth;
	private int screenHeight;
	private View faceFocusView;
	private TextView timerCounter;
	private boolean countingDown;
	private ImageView timerButton;

	/**
	 * Remote shutter: in photo mode it takes a picture, and in video mode it starts or stops
	 * recording depending on recordingVideo. It is registered in onResume and unregistered in
	 * onPause, so it only acts while this screen is in front.
	 */
	private final BroadcastReceiver cameraActionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(!videoMode) {
				takePicture();
			}else{
				if(recordingVideo) {
					stopRecording();
				}else {
					startRecording();
				}
			}
		}
	};
	/**
	 * Static so showInterstitialAd can be called without an activity reference; onDestroy nulls it
	 * and loadAd skips loading when it is null.
	 */
	public static InterstitialAd interstitialAd;

	private void showControls() {
		ViewAnimations.fadeIn(flipLeftRightButtonCamera);
		ViewAnimations.fadeIn(galleryButton);
		ViewAnimations.fadeIn(timerButton);
		ViewAnimations.fadeIn(captureButton);
		ViewAnimations.fadeIn(videoButton);
		ViewAnimations.fadeIn(colorEffectButton);
	}

	/**
	 * Besides fading the buttons it closes the side menu and sets the color button to GONE, so
	 * showControls alone fades that button back in.
	 */
	private void hideControls() {
		ViewAnimations.fadeOut(flipLeftRightButtonCamera);
		ViewAnimations.fadeOut(galleryButton);
		ViewAnimations.fadeOut(timerButton);
		ViewAnimations.fadeOut(captureButton);
		ViewAnimations.fadeOut(videoButton);
		ViewAnimations.fadeOut(colorEffectButton);
		closeSideMenu();
		colorEffectButton.setVisibility(View.GONE);
	}

	private void showRecordButtons() {
		ViewAnimations.fadeIn(recordButton);
		ViewAnimations.fadeIn(exitVideoButton);
	}

	private void hideRecordButtons() {
		ViewAnimations.fadeOut(recordButton);
		ViewAnimations.fadeOut(exitVideoButton);
	}

	private void showStopButton() {
		ViewAnimations.fadeIn(stopButton);
	}

	private void hideStopButton() {
		ViewAnimations.fadeOut(stopButton);
	}

	/**
	 * Closes the side menu first so it is not left open behind the dialog; the chosen seconds go
	 * straight to startCountdown.
	 */
	private void showTimerPicker() {
		closeSideMenu();
		DialogHelper.showTimerDialog(this, new TimerDialog.OnTimerStartListener() {

			@Override
			public void onTimerStart(int seconds) {
				startCountdown(seconds);
			}
		});
	}

	/**
	 * Flips frontFacing before openCamera, so releaseCamera (which frees the side opposite to
	 * frontFacing) frees the camera being left. The brightness overlay is shown only for the front
	 * camera when the brightness setting is on, and is hidden for the back camera.
	 */
	private void switchCamera() {
		closeSideMenu();
		cancelFocus();
		frontFacing = !frontFacing;
		if (frontFacing) {
			flipLeftRightButtonCamera.setImageResource(R.drawable.ic_camera_front);
			if(CameraSettings.getInstance(this).getBrightness()) {
				overlayController.show();
			}
		} else {
			overlayController.hide();
			flipLeftRightButtonCamera.setImageResource(R.drawable.ic_camera_rear);
		}
		openCamera();
	}

	private void openGallery() {
		ActivityLauncher.openGallery(this, galleryResult);
	}

	/**
	 * Ignored during a countdown or recording. It then checks readiness and the active camera in
	 * that order, and only the first failure is shown as a toast.
	 */
	private void takePicture() {
		if(countingDown || recordingVideo) {
			return;
		}
		String errorMessage = null;
		if (!previewReady) {
			errorMessage = "error taking picture - camera not ready";
		} else if (frontFacing && frontCamera == null) {
			errorMessage = "error taking picture - front camera is null";
		} else if (!frontFacing && backCamera == null) {
			errorMessage = "error taking picture - back camera is null";
		} else {
			// Front-camera flash: the listener is added before the flash screen becomes visible,
			// so the capture is scheduled from the layout pass that shows it. The extra 1000 ms
			// delay leaves the lit screen up before the shutter fires.
			if (frontFacing && CameraSettings.getInstance(this).getFlash()) {
				flashScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								capturePicture(getActiveCamera());
							}
						}, 1000);
						// The listener removes itself so later layout passes do not schedule more
						// captures; the removal call differs below API 16.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							flashScreen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}else{
							//noinspection deprecation
							flashScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
				showFlashScreen();
			} else {
				capturePicture(getActiveCamera());
			}
		}
		if (errorMessage != null) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for audio permission under request code 2 when it is missing; the grant in
	 * onRequestPermissionsResult then calls beginVideoMode.
	 */
	private void requestVideoStart() {
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
		}else{
			beginVideoMode();
		}
	}

	/**
	 * Only switches the controls into video mode; recording starts from the record button or the
	 * broadcast. The 300 ms delay lets the photo buttons fade out before the record buttons fade
	 * in.
	 */
	private void beginVideoMode() {
		videoMode = true;
		ViewAnimations.fadeOut(timerButton);
		ViewAnimations.fadeOut(captureButton);
		ViewAnimations.fadeOut(videoButton);
		closeSideMenu();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showRecordButtons();
			}
		}, 300);
	}

	/**
	 * Hides every other control and shows only the stop button and a running timer. The time base
	 * is taken right after the recorder starts, so the timer counts from that moment.
	 */
	private void startRecording() {
		recordingVideo = true;
		hideControls();
		pictureThumbnail.setVisibility(View.GONE);
		pictureProgressBar.setVisibility(View.GONE);
		hideRecordButtons();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showStopButton();
			}
		}, 300);

		VideoRecorder.getInstance(this).start(this, getActiveCamera(), frontFacing);
		recordStartTime = System.currentTimeMillis();
		timerFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
		timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		videoTimer.setText("00:00");
		ViewAnimations.fadeIn(videoTimer);
		updateRecordingTimer();
	}

	/**
	 * Reposts itself every second while recordingVideo is true and stops on its own once the flag
	 * clears. For example, 75,000 ms after the start it shows "01:15".
	 */
	private void updateRecordingTimer() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(recordingVideo) {
					String time = timerFormat.format(new Date(System.currentTimeMillis()-recordStartTime));
					videoTimer.setText(time);
					updateRecordingTimer();
				}
			}
		}, 1000);
	}

	/**
	 * Clears both video flags first so the timer loop stops. The output file is read after stop()
	 * and before release(), which gives the video screen a path to open.
	 */
	private void stopRecording() {
		recordingVideo = false;
		videoMode = false;
		ViewAnimations.fadeOut(videoTimer);
		VideoRecorder.getInstance(this).stop();
		File videoFile = VideoRecorder.getInstance(this).getOutputFile();
		// The video screen opens only while this screen is in front, not when it is being left.
		if(videoFile!=null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			ActivityLauncher.openVideo(this, videoFile.getAbsolutePath(), galleryResult);
		}
		VideoRecorder.getInstance(this).release();
		hideStopButton();
		showControls();
	}

	/**
	 * Leaves video mode without recording; recordingVideo is cleared in the delayed runnable
	 * together with the controls coming back.
	 */
	private void exitVideoMode() {
		videoMode = false;
		hideRecordButtons();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showControls();
				recordingVideo = false;
			}
		}, 300);
	}

	/**
	 * Full brightness plus a screen-sized colored view light the face for front shots;
	 * hideFlashScreen restores the saved brightness value.
	 */
	private void showFlashScreen() {
		WindowUtils.setBrightness(this, 1);
		flashScreen.setVisibility(View.VISIBLE);
	}

	private void hideFlashScreen() {
		WindowUtils.setBrightness(this, CameraSettings.getInstance(this).getBrightnessValue());
		flashScreen.setVisibility(View.GONE);
	}

	/**
	 * Created lazily by showProgressDialog. It cannot be cancelled by the user, and its window is
	 * transparent with a white-tinted spinner.
	 */
	private void createProgressDialog() {
		progressDialog = new Dialog(this);
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCancelable(false);
		ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
		Drawable progressBarDrawable = progressBar.getIndeterminateDrawable();
		if (progressBarDrawable != null) {
			progressBarDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		if (progressDialog.getWindow() != null) {
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Background open sequence. onOpening shows the progress dialog and stops face detection on
	 * the camera being left. tryOpen releases that camera and opens the selected one, returning
	 * whether it succeeded. onOpened adds the preview and then runs a pending focus panel or side
	 * menu request. onError ends the activity.
	 */
	private void openCamera() {
		OpenCameraTask openCameraTask = new OpenCameraTask(new OpenCameraTask.CameraListener() {

			@Override
			public void onOpening() {
				Log.e("AAA","1");
				showProgressDialog();
				if (frontFacing) {
					Log.e("AAA","2");
					stopFaceDetection(backCamera);
				} else {
					Log.e("AAA","3");
					stopFaceDetection(frontCamera);
				}
			}

			@Override
			public void onOpened() {
				Log.e("AAA","5");
				hideProgressDialog();
				addCameraPreview();
				if (screenMenuPending) {
					Log.e("AAA","6");
					startFocus();
					screenMenuPending = false;
				} else if (sideMenuPending) {
					Log.e("AAA","7");
					openSideMenu();
					sideMenuPending = false;
				}
				Log.e("AAA","8");
			}

			@Override
			public void onError(String message) {
				Log.e("AAA","9");
				hideProgressDialog();
				failAndFinish("Failed to open camera");
			}

			@Override
			public boolean tryOpen() {
				Log.e("AAA","4");
				releaseCamera();
				boolean opened = initCameras();
				Log.e("AAA","4=="+opened);
				return opened;
			}
		});
		openCameraTask.execute();
	}

	/**
	 * Frees the camera and preview of the side that is not selected, then nulls both fields so
	 * initCameras and addCameraPreview create them again.
	 */
	private void releaseCamera() {
		Log.e("AAA","1re");
		if (frontFacing) {
			Log.e("AAA","2re");
			CameraHelper.releaseCamera(backCamera, backPreview);
			backCamera = null;
			backPreview = null;
		} else {
			CameraHelper.releaseCamera(frontCamera, frontPreview);
			frontCamera = null;
			frontPreview = null;
		}
	}

	/**
	 * Adds a zero-sized view with the face frame drawable; drawFaceFocus sizes and positions it
	 * afterwards.
	 */
	@SuppressWarnings("deprecation")
	private void addFaceFocusView() {
		faceFocusView = new View(this);
		faceFocusView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			faceFocusView.setBackground(ContextCompat.getDrawable(this, R.drawable.face_detector));
		}else{
			faceFocusView.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.face_detector));
		}
		previewContainer.addView(faceFocusView);
	}

	/**
	 * Opens only the selected side and only if it is not open yet; returns false when CameraHelper
	 * yields no camera, which makes the open task fail.
	 */
	private boolean initCameras() {
		Log.e("AAA","1create");
		if (frontFacing) {
			if (frontCamera == null) {
				frontCamera = CameraHelper.openCamera(this, true);
				if(frontCamera == null){
					return false;
				}
			}
		} else {
			if (backCamera == null) {
				backCamera = CameraHelper.openCamera(this, false);
				if(backCamera == null){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Adds a preview at most once per opened camera. An existing preview for the selected side
	 * means it is already on screen; otherwise the container is cleared before the new preview is
	 * added.
	 */
	private void addCameraPreview() {
		if (frontFacing) {
			if (frontPreview != null) {
				return;
			}
			frontPreview = new CameraPreview(this, frontCamera);
			previewContainer.removeAllViews();
			previewContainer.addView(frontPreview);
		} else {
			if (backPreview != null) {
				return;
			}
			backPreview = new CameraPreview(this, backCamera);
			previewContainer.removeAllViews();
			previewContainer.addView(backPreview);
		}
	}

	/**
	 * Rechecks both permissions, so a grant result for only one of them does not open the camera.
	 */
	private void openCameraIfPermitted() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	/**
	 * Requests only the missing permissions, together, under request code 1. It returns false in
	 * that case so onResume waits for onRequestPermissionsResult before opening.
	 */
	private boolean checkCameraPermissions() {
		List<String> permissions = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (!permissions.isEmpty()) {
			String[] permissionArray = new String[permissions.size()];
			permissions.toArray(permissionArray);
			ActivityCompat.requestPermissions(this, permissionArray, 1);
			return false;
		}
		return true;
	}

	/**
	 * previewReady goes false before the shot. The callback restarts the preview, because taking a
	 * picture stops it, and then marks the camera ready again. If the call throws, the flash
	 * screen is dropped so the screen does not stay lit.
	 */
	private void capturePicture(Camera camera) {
		previewReady = false;
		try {
			camera.takePicture(null, null, new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					try {
						camera.startPreview();
					} catch (RuntimeException e) {
						e.printStackTrace();
						DialogHelper.showError(MainActivity.this, "Failed to start preview");
					}
					previewReady = true;
					onPictureData(data);
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
			DialogHelper.showError(this, "Failed to take picture");
			if (CameraSettings.getInstance(this).getFlash()) {
				hideFlashScreen();
			}
		}
	}

	/**
	 * Touch focus runs only when the active camera supports autofocus.
	 */
	private void focusOnTouch(MotionEvent event) {
		if (CameraHelper.isAutoFocus(getActiveCamera())) {
			FocusOverlayHelper.focus(getActiveCamera(), event, previewContainer, new FocusOverlayHelper.FocusListener() {

			});
		}
	}

	/**
	 * Always restores brightness first. A null picture or a file that could not be created ends
	 * here silently; otherwise SaveImageTask writes the data and reports back through the
	 * listener.
	 */
	private void onPictureData(final byte[] data) {
		hideFlashScreen();
		if (data == null) {
			return;
		}
		final File file = FileShareHelper.createPictureFile(this);
		if (file == null) {
			return;
		}
		new SaveImageTask(frontFacing, file, data, new SaveImageTask.SaveListener() {

			@Override
			public void onSaving() {
				pictureThumbnail.setVisibility(View.GONE);
				pictureProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(String message) {
				if(!TextUtils.isEmpty(message)) {
					DialogHelper.showError(MainActivity.this, message);
				}
				pictureProgressBar.setVisibility(View.GONE);
				pictureThumbnail.setVisibility(View.VISIBLE);
			}

			// After the save the file is scanned and, if the location setting is on, the last
			// known location is written into it. The thumbnail is touched only while the activity
			// is alive; isDestroyed exists only from API 17, so older devices check isFinishing
			// alone.
			@Override
			public void onSaved() {
				FileShareHelper.scanFile(MainActivity.this, file);
				if (CameraSettings.getInstance(MainActivity.this).getLocation()) {
					ExifLocationHelper.writeLocation(file, LocationTracker.getInstance().getLastLocation());
				}
				if (!isFinishing()&&(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
					pictureProgressBar.setVisibility(View.GONE);
					pictureThumbnail.setVisibility(View.VISIBLE);
					GlideApp.with(MainActivity.this)
							.load(file)
							.thumbnail(0.8f)
							.into(pictureThumbnail);
					pictureThumbnail.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							ActivityLauncher.openPicture(MainActivity.this, file.getAbsolutePath(), galleryResult);
						}
					});
				}
			}
		}).execute();
	}

	/**
	 * Applies the stored color index to both the overlay and the flash screen, the same way
	 * applyColorEffect does, but without saving.
	 */
	private void applyThemeColor() {
		int color = ColorScale.getInstance(this).getColor(CameraSettings.getInstance(this).getColor());
		overlayController.setColor(color);
		flashScreen.setBackgroundColor(color);
	}

	/**
	 * Only the first reported face is framed; an empty or null face list removes the frame.
	 */
	private void setFaceDetectionListener(Camera camera) {
		if (camera != null && CameraSettings.getInstance(this).getFaceDetection()) {
			camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {

				@Override
				public void onFaceDetection(Camera.Face[] faces, Camera camera) {
					if (faces != null && faces.length > 0) {
						drawFaceFocus(faces[0].rect);
					} else {
						removeFaceFocusView();
					}
				}
			});
		}
	}

	/**
	 * faceDetectionStarted stops a second start on the same camera and is set only after
	 * startFaceDetection succeeds. This can run on the preview AsyncTask thread via startPreview.
	 */
	private void startFaceDetection(Camera camera) {
		if (camera == null || faceDetectionStarted || !CameraHelper.supportsFaceDetection(camera)) {
			return;
		}
		try {
			setFaceDetectionListener(getActiveCamera());
			camera.startFaceDetection();
			faceDetectionStarted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * countingDown blocks other shots until onFinish clears it, just before the timed takePicture.
	 * The counter shows the full seconds first, and the CountDownTimer starts 1300 ms later.
	 */
	private void startCountdown(final int seconds) {
		countingDown = true;
		hideControls();
		pictureThumbnail.setVisibility(View.GONE);
		pictureProgressBar.setVisibility(View.GONE);
		colorEffectButton.setVisibility(View.GONE);
		ViewAnimations.fadeIn(timerCounter);

		timerCounter.setText(""+seconds);
		new Handler().postDelayed(new Runnable() {

			public void run() {
				new CountDownTimer(seconds * 1000, 1000) {

					// Integer division truncates, so 2,400 ms left shows "2".
					public void onTick(long millisUntilFinished) {
						timerCounter.setText("" + millisUntilFinished / 1000);
					}

					public void onFinish() {
						countingDown = false;
						takePicture();
						timerCounter.setText("" + 0);
						ViewAnimations.fadeOut(timerCounter);
						showControls();
						colorEffectButton.setVisibility(View.VISIBLE);
					}

				}.start();
			}
		}, 1300);
	}

	/**
	 * Errors from stopping are only printed. The frame view is removed through
	 * previewContainer.post so the view change runs on the UI thread's queue. The started flag is
	 * reset even when camera is null.
	 */
	private void stopFaceDetection(Camera camera) {
		if (camera != null) {
			try {
				camera.setFaceDetectionListener(null);
				camera.stopFaceDetection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (faceFocusView != null) {
			previewContainer.post(new Runnable() {
				@Override
				public void run() {
					previewContainer.removeView(faceFocusView);
					faceFocusView = null;
				}
			});
		}
		faceDetectionStarted = false;
	}

	/**
	 * Looks up the color for the index, applies it to the overlay and flash screen, and saves the
	 * index so applyThemeColor restores it on the next create.
	 */
	private void applyColorEffect(int colorIndex) {
		int overlayColor = ColorScale.getInstance(this).getColor(colorIndex);
		overlayController.setColor(overlayColor);
		flashScreen.setBackgroundColor(overlayColor);
		CameraSettings.getInstance(this).setColor(colorIndex);

	}

	/**
	 * Preview sizes are given in landscape, so width and height are swapped for the portrait
	 * container. A 1920x1080 preview makes the container 1080 wide and 1920 tall.
	 */
	private void resizePreview(Camera camera) {
		Camera.Size previewSize = CameraHelper.getPreviewSize(camera);
		if (previewSize != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
			params.width = previewSize.height;
			params.height = previewSize.width;
			previewContainer.setLayoutParams(params);
		}
	}

	/**
	 * Starts the preview and, if enabled, face detection on a background task. onPreExecute clears
	 * previewReady, onPostExecute sets it on success, and a failure ends the activity.
	 */
	private void startPreview(final Camera camera) {
		if (camera != null) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean success;
					try {
						camera.startPreview();
						if (CameraSettings.getInstance(MainActivity.this).getFaceDetection()) {
							startFaceDetection(camera);
						}
						success = true;
					} catch (RuntimeException e) {
						e.printStackTrace();
						success = false;
					}

					return success;
				}

				@Override
				protected void onPostExecute(Boolean success) {
					super.onPostExecute(success);
					if (success) {
						previewReady = true;
					} else {
						failAndFinish("starting preview failed");
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					previewReady = false;
				}
			}.execute();
		}
	}

	/**
	 * Shows the ad only once it has loaded; otherwise the call does nothing.
	 */
	public static void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Hides the focus/settings panel; switchCamera calls it before reopening.
	 */
	private void cancelFocus() {
		if (focusController != null) {
			focusController.hide();
		}
	}

	private void bindViews() {

		timerButton = (ImageView) findViewById(R.id.timer);
		timerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimerPicker();
			}
		});

		videoButton = (ImageView) findViewById(R.id.video);
		videoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestVideoStart();
			}
		});

		exitVideoButton = (ImageView) findViewById(R.id.exit_video);
		exitVideoButton.setVisibility(View.GONE);
		exitVideoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				exitVideoMode();
			}
		});

		recordButton = (ImageView) findViewById(R.id.record);
		recordButton.setVisibility(View.GONE);
		recordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startRecording();
			}
		});

		stopButton = (ImageView) findViewById(R.id.stop);
		stopButton.setVisibility(View.GONE);
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				stopRecording();
			}
		});

		flipLeftRightButtonCamera = (ImageView) findViewById(R.id.camera);
		flipLeftRightButtonCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switchCamera();
			}
		});
		captureButton = (ImageView) findViewById(R.id.button_capture);
		captureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				takePicture();
			}
		});
		galleryButton = (ImageView) findViewById(R.id.gallery);
		galleryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				openGallery();
			}
		});
		previewContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (sideMenuOpen) {
					closeSideMenu();
				}
			}
		});
		// Only ACTION_DOWN is handled and consumed. It closes an open side menu; otherwise it
		// focuses at the touch point and shows the focus panel.
		previewContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				if (sideMenuOpen) {
					closeSideMenu();
				} else {
					focusOnTouch(event);
					startFocus();
				}
				return true;
			}
		});
	}

	private void startFocus() {
		if (focusController != null) {
			focusController.show(this, getActiveCamera(), frontFacing);
		}
	}

	/**
	 * The menu layout starts off-screen to the left by the recycler view's declared width;
	 * openSideMenu slides it to 0.
	 */
	private void setupSideMenu() {
		sideMenuBack = (ImageView) findViewById(R.id.side_menu_navigate_back);
		sideMenuBack.setVisibility(View.GONE);
		sideMenuTitleLayout = (RelativeLayout) findViewById(R.id.side_menu_title_layout);
		colorEffectLayout = (RelativeLayout) findViewById(R.id.color_effect_layout);
		colorEffectsRecyclerView = (RecyclerView) findViewById(R.id.color_effects_recycler_view);
		colorEffectsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		colorEffectButton = (ImageView) findViewById(R.id.color_effect_button);
		sideMenuTitle = (TextView) findViewById(R.id.side_menu_title);
		sideMenuTitle.setText(getString(R.string.settings));
		sideMenuTitleLayout.setOnClickListener(null);
		sideMenuBack.setVisibility(View.GONE);

		// Toggles on ACTION_DOWN and consumes it, so one tap toggles the menu once.
		colorEffectButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				toggleSideMenu();
				return true;
			}
		});
		colorEffectLayout.setX(-colorEffectsRecyclerView.getLayoutParams().width);

		colorEffectAdapter = new ColorEffectAdapter(this);
		colorEffectsRecyclerView.setAdapter(colorEffectAdapter);
	}

	private void toggleSideMenu() {
		if (sideMenuOpen) {
			closeSideMenu();
		} else {
			openSideMenu();
		}
	}

	/**
	 * Resets the title to the root settings, refreshes the adapter for the current camera side,
	 * then slides the menu in. The guard makes repeated calls harmless.
	 */
	private void openSideMenu() {
		if (!sideMenuOpen) {
			sideMenuTitle.setText(getString(R.string.settings));
			sideMenuTitleLayout.setOnClickListener(null);
			sideMenuBack.setVisibility(View.GONE);
			colorEffectAdapter.refresh(this, frontFacing);
			ViewAnimations.moveHorizontally(colorEffectLayout, 0);
			colorEffectButton.setImageResource(R.drawable.ic_nav_left);
			sideMenuOpen = true;
		}
	}

	/**
	 * Slides the menu out by the recycler view's measured width and flips the arrow icon; it does
	 * nothing when the menu is already closed.
	 */
	private void closeSideMenu() {
		if (sideMenuOpen) {
			ViewAnimations.moveHorizontally(colorEffectLayout, -colorEffectsRecyclerView.getWidth());
			colorEffectButton.setImageResource(R.drawable.ic_nav_right);
			sideMenuOpen = false;
		}
	}

	public void setWindowBrightness(float value) {
		WindowUtils.setBrightness(this, value);
	}

	/**
	 * Swaps the dimensions only in portrait; in landscape the current params are set back
	 * unchanged.
	 */
	public void setPreviewSize(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = height;
			lp.height = width;
		}
		previewContainer.setLayoutParams(lp);
	}

	/**
	 * Face rectangles from the camera run from -1000 to 1000. Adding 1000 and scaling by size/2000
	 * maps them onto the preview, with the face's top and bottom on the screen's horizontal axis
	 * and left and right on the vertical axis. Example with a 1080x1920 preview, top -200, bottom
	 * 200, left -300, right 100: top 432, bottom 648, left 672, right 1056. That gives a frame 216
	 * wide and 384 high, at x 432, with y 864 on the front camera or 672 on the back.
	 */
	public void drawFaceFocus(Rect rect) {
		int previewWidth = previewContainer.getWidth();
		int previewHeight = previewContainer.getHeight();
		Rect focusRect = new Rect();
		float xRatio = previewWidth / 2000.0f;
		float yRatio = previewHeight / 2000.0f;
		focusRect.bottom = (int) (xRatio * (rect.bottom + 1000));
		focusRect.left = (int) (yRatio * (rect.left + 1000));
		focusRect.top = (int) (xRatio * (rect.top + 1000));
		focusRect.right = (int) (yRatio * (rect.right + 1000));

		if (faceFocusView == null) {
			addFaceFocusView();
		}
		int height = focusRect.right - focusRect.left;
		faceFocusView.getLayoutParams().width = focusRect.bottom - focusRect.top;
		faceFocusView.getLayoutParams().height = height;
		if (frontFacing) {
			faceFocusView.setX(previewWidth - focusRect.bottom);
			faceFocusView.setY(previewHeight - focusRect.right);
		} else {
			faceFocusView.setX(previewWidth - focusRect.bottom);
			faceFocusView.setY(focusRect.left);
		}
	}

	/**
	 * Shows one menu level. When the group has a parent, tapping the title rebinds the parent, so
	 * each tap goes up one level; the root level clears that click.
	 */
	public void bindSideMenu(final MenuGroup group) {
		sideMenuTitle.setText(group.getTitle());
		if (group.getParent() != null) {
			sideMenuBack.setVisibility(View.VISIBLE);
			sideMenuTitleLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bindSideMenu(group.getParent());
						}
					});
		} else {
			sideMenuBack.setVisibility(View.GONE);
			sideMenuTitleLayout.setOnClickListener(null);
		}
		colorEffectAdapter.setItems(group.getItems());
	}

	/**
	 * Recorder failure path: ends the recording the same way the stop button does, then shows the
	 * message.
	 */
	@Override
	public void onError(String message) {
		stopRecording();
		DialogHelper.showError(this, message);
	}

	public void setOverlayVisible(boolean visible) {
		if (visible) {
			overlayController.show();
		} else {
			overlayController.hide();
		}
	}

	public void failAndFinish(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		finish();
	}

	public void toggleFaceDetection(boolean value) {
		if (value) {
			startFaceDetection(getActiveCamera());
		} else {
			stopFaceDetection(getActiveCamera());
		}
	}

	public void setColorEffect(int selected) {
		applyColorEffect(selected);
	}

	/**
	 * Both volume keys work as a shutter on key down and are consumed on key up as well. Back
	 * finishes the activity on key down; any other key returns false.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action==KeyEvent.ACTION_DOWN) {
					takePicture();
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action==KeyEvent.ACTION_DOWN) {
					takePicture();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (action==KeyEvent.ACTION_DOWN) {
					finish();
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * The active camera can be null between onPause and a completed open.
	 */
	public Camera getActiveCamera() {
		return frontFacing ? frontCamera : backCamera;
	}

	public boolean isFrontCamera() {
		return frontFacing;
	}

	public void attachOverlay() {
		overlayController.relayout(this);
	}

	/**
	 * The show call is wrapped because the window may no longer be able to show a dialog; failures
	 * are only printed.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			createProgressDialog();
		}
		if (!progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request 3 with RESULT_OK marks galleryResult. Request 4 carries a "menu" extra that
	 * schedules the side menu or the focus panel for the next onOpened; any other value or a
	 * missing extra does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK) {
			galleryResult = true;
		} else if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
			String menu = data.getStringExtra("menu");
			if (menu == null) {
				return;
			}
			if (menu.equals("side_menu")) {
				sideMenuPending = true;
			} else if (menu.equals("screen_menu")) {
				screenMenuPending = true;
			}
		}
	}

	/**
	 * Sets up views, settings-based brightness and color, and ads; the camera itself is opened
	 * later in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initAds();
		loadAd();
		timerCounter = (TextView) findViewById(R.id.timer_counter);
		timerCounter.setAlpha(0);
		previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
		flashScreen = findViewById(R.id.flash_screen);
		flashScreen.setVisibility(View.GONE);
		videoTimer = (TextView) findViewById(R.id.video_timer);
		videoTimer.setVisibility(View.GONE);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		bindViews();
		setupSideMenu();
		focusController = new CameraSettingsPanel(this);
		pictureThumbnail = (ImageView) findViewById(R.id.picture_thumbnail);
		pictureProgressBar = (ProgressBar) findViewById(R.id.picture_progress_bar);
		pictureThumbnail.setVisibility(View.GONE);
		pictureProgressBar.setVisibility(View.GONE);
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.layout);
		overlayController = new ShutterOverlay(this, rootLayout);
		WindowUtils.setBrightness(this, CameraSettings.getInstance(this).getBrightnessValue());
		applyThemeColor();

	}

	/**
	 * Drops the static ad reference so it no longer points at this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		interstitialAd = null;
	}

	/**
	 * Unregisters the receiver registered in onResume, stops location updates, and releases both
	 * cameras, not only the active one. The nulled fields make the next onResume open everything
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving stops a recording, as the stop button does: the camera is released below.
		if (recordingVideo) {
			stopRecording();
		}
		unregisterReceiver(cameraActionReceiver);
		LocationTracker.getInstance().stopLocationUpdates();
		previewReady = false;
		CameraHelper.releaseCamera(frontCamera, frontPreview);
		CameraHelper.releaseCamera(backCamera, backPreview);
		frontCamera = null;
		frontPreview = null;
		backCamera = null;
		backPreview = null;
		hideProgressDialog();
	}

	/**
	 * Every result goes to LocationTracker first. For request 1, the loop acts on the first camera
	 * or storage entry it finds and returns, and a denial finishes the activity. Request 2 is the
	 * audio permission for video mode.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LocationTracker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		if (requestCode == 1) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(Manifest.permission.CAMERA) &&
						grantResults.length > i) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						openCameraIfPermitted();
					} else {
						Toast.makeText(this, "camera permission needed", Toast.LENGTH_SHORT).show();
						finish();
					}
					return;
				} else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
						grantResults.length > i) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						openCameraIfPermitted();
					} else {
						Toast.makeText(this, "storage permission needed", Toast.LENGTH_SHORT).show();
						finish();
					}
					return;
				}
			}
		}else if(requestCode == 2){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				beginVideoMode();
			}else{
				DialogHelper.showError(this, "audio recording permission is needed");
			}
		}
	}

	/**
	 * Location updates start only if the setting is on. The camera opens here only when both
	 * permissions are already granted; otherwise the permission callback opens it. The receiver is
	 * registered last and unregistered in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (CameraSettings.getInstance(this).getLocation()) {
			LocationTracker.getInstance().startLocationUpdates(this);
		}
		toggleFaceDetection(CameraSettings.getInstance(this).getFaceDetection());
		closeSideMenu();
		if (checkCameraPermissions()) {
			openCamera();
		}
		registerReceiver(cameraActionReceiver, new IntentFilter("com.miband2.action.CAMERA"));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Surface for one camera's preview. When the surface is created it attaches the camera,
	 * applies the initial settings and resizes the container; each surface change then starts the
	 * preview through startPreview.
	 */
	public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

		private Camera camera;
		private SurfaceHolder holder;

		public CameraPreview(Context context, Camera camera) {
			super(context);
			if (camera == null) {
				failAndFinish("error creating camera preview");
			}
			long timer = System.currentTimeMillis();
			this.camera = camera;
			holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Log.d("TIME***", "CameraPreview constructor: " + (System.currentTimeMillis() - timer));
		}

		/**
		 * Runs after surfaceCreated, so the display and settings are already applied when the
		 * preview starts.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Log.d("CAMERA ****", "surfaceChanged");
			long timer = System.currentTimeMillis();
			startPreview(camera);
			Log.d("TIME***", "- startPreview: " + (System.currentTimeMillis() - timer));
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			long startTimer = System.currentTimeMillis();
			this.holder = holder;
			Log.d("CAMERA ****", "surfaceCreated");
			try {
				long timer = System.currentTimeMillis();
				camera.setPreviewDisplay(this.holder);
				Log.d("TIME***", "- setPreviewDisplay: " + (System.currentTimeMillis() - timer));
			} catch (IOException e) {
				Log.d("CAMERA ****", "Error setting camera preview: " + e.getMessage());
			}catch (Exception e){
				e.printStackTrace();
			}

			// If applying the camera settings throws, the activity is ended.
			try {
				long timer = System.currentTimeMillis();
				CameraHelper.configureCamera(MainActivity.this, camera, frontFacing);
				Log.d("TIME***", "- initital settings: " + (System.currentTimeMillis() - timer));
			} catch (RuntimeException e) {
				failAndFinish("initial settings failed");
			}

			long timer = System.currentTimeMillis();
			resizePreview(camera);
			Log.d("TIME***", "- resizeCameraPreviewFragment: " + (System.currentTimeMillis() - timer));
			Log.d("TIME***", "SURFACE CREATION: " + (System.currentTimeMillis() - startTimer));
		}

		/**
		 * Nothing happens here; cameras and previews are freed in releaseCamera and onPause.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("CAMERA ****", "surfaceDestroyed");
		}
	}

	/**
	 * Unlike stopFaceDetection, this removes the frame immediately rather than posting the
	 * removal.
	 */
	public void removeFaceFocusView() {
		if (faceFocusView != null) {
			previewContainer.removeView(faceFocusView);
			faceFocusView = null;
		}
	}

   /**
    * Creates the interstitial with the unit id from resources. When an ad is closed the listener
    * loads the next one, so later calls to showInterstitialAd can find one loaded.
    */
   public void initAds()
   {
	   interstitialAd = new InterstitialAd(this);
	   interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
	   interstitialAd.setAdListener(new AdListener() {
		   @Override
		   public void onAdLoaded() {
			   super.onAdLoaded();
		   }

		   @Override
		   public void onAdFailedToLoad(int errorCode) {
			   Log.e("hik", "AdMob Int "+ errorCode);
			   super.onAdFailedToLoad(errorCode);
		   }

		   @Override
		   public void onAdClosed() {
			   super.onAdClosed();
			   loadAd();
		   }

		   @Override
		   public void onAdOpened() {
			   super.onAdOpened();
		   }

		   @Override
		   public void onAdLeftApplication() {
			   super.onAdLeftApplication();
		   }

		   @Override
		   public void onAdClicked() {
			   super.onAdClicked();
		   }

		   @Override
		   public void onAdImpression() {
			   super.onAdImpression();
		   }


	   });
   }

	/**
	 * Safe to call after onDestroy, because the null check skips loading once the static field has
	 * been cleared.
	 */
	public void loadAd() {
		if(interstitialAd!=null) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
}
