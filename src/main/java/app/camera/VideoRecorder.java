/*
 * Wraps a single MediaRecorder that records camera video and microphone audio to a new MPEG-4
 * file. On first use, start builds the recorder through createRecorder, then prepares and starts
 * it. stop ends the recording, and release frees the recorder. Failures at each stage, and errors
 * raised by the recorder, reach the ErrorListener as text.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import app.util.CameraHelper;
import app.util.FileShareHelper;

import java.io.File;
import java.util.List;

/**
 * Encapsulates the video camera recording.
 */
public class VideoRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    public interface ErrorListener {
        void onError(String error);
    }

    /**
     * The single instance reports to the listener of the latest getInstance call, the screen now
     * in use.
     */
    private static VideoRecorder instance;

    private MediaRecorder recorder;
    private File outputFile;
    private ErrorListener listener;
    private boolean recording;

    private VideoRecorder(ErrorListener listener) {
        this.listener = listener;
    }

    public static synchronized VideoRecorder getInstance(ErrorListener listener) {
        if (instance == null) {
            instance = new VideoRecorder(listener);
        }
        // Replaced on every call, even for an existing instance, so an earlier listener stops
        // receiving errors.
        instance.listener = listener;
        return instance;
    }

    private MediaRecorder createRecorder(Context owner, Camera activeCamera, boolean coverDetection) {
        outputFile = FileShareHelper.createVideoFile(owner);
        // Returning null here makes start() report a second error, "Failed to create media
        // recorder".
        if (outputFile == null) {
            listener.onError("failed to create file");
            return null;
        }
        if (activeCamera == null) {
            return null;
        }
        Camera.Parameters parameters = null;
        try {
            // If this throws, parameters stays null, so no video size is chosen and the
            // preview-size fallback below is skipped.
            parameters = activeCamera.getParameters();
        } catch (RuntimeException ignored) {
            Log.d("ERROR", "getParameters failed (empty parameters");
        }
        Camera.Size videoSize = null;
        if (parameters != null) {
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
            if (videoSizes != null) {
                videoSize = CameraHelper.findWidest16by9Size(videoSizes);
                CameraHelper.setPreviewSize(activeCamera, videoSize);
            }
        }
        try {
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
            // it over; a failure here is only printed.
            activeCamera.unlock();
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        }
        MediaRecorder recorder = new MediaRecorder();
        recorder.setCamera(activeCamera);
        // MediaRecorder needs this order: sources before the output format, and the format before
        // the output file, video size and encoders.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        // The widest 16:9 supported size is used first, then the preview size; if neither is
        // known, the recorder's default applies.
        if (videoSize != null) {
            recorder.setVideoSize(videoSize.width, videoSize.height);
        } else if (parameters != null) {
            Camera.Size previewSize = CameraHelper.getPreviewSize(activeCamera);
            if (previewSize != null) {
                recorder.setVideoSize(previewSize.width, previewSize.height);
            }
        }
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        // Only stores a rotation of 270 or 90 degrees in the file for playback; the frames
        // themselves are not rotated.
        recorder.setOrientationHint(coverDetection?270:90);
        recorder.setOnErrorListener(this);
        recorder.setOnInfoListener(this);
        return recorder;
    }

    public File getOutputFile(){
        return outputFile;
    }

    public void start(Context owner, Camera activeCamera, boolean coverDetection) {
        if (recorder == null) {
            // A recorder is built only while the field is null, and release() is the only place
            // that clears it.
            recorder = createRecorder(owner, activeCamera, coverDetection);
        }
        if (recorder != null) {
            Integer prepared = null;
            try {
                recorder.prepare();
                prepared = 1;
            } catch (Exception exception) {
                listener.onError("Failed to prepare media recorder");
            }
            // The recorder starts only if prepare() succeeded, and recording becomes true only if
            // start() did not throw, so stop() skips a recorder that never began.
            if (prepared != null) {
                try {
                    recorder.start();
                    recording = true;
                } catch (Exception exception) {
                    listener.onError("Failed to start media recorder");
                }
            }
        } else {
            listener.onError("Failed to create media recorder");
        }
    }

    public void stop() {
        if (recorder != null && recording) {
            try {
                recorder.stop();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                // A failed stop leaves an unusable file, so it is deleted, and recording is still
                // cleared below.
                outputFile.delete();
            }
            recording = false;
        }
    }

    public void release() {
        if (recorder != null) {
            // Clearing both fields after release makes the next start() create a fresh recorder
            // and output file.
            recorder.reset();
            recorder.release();
            recorder = null;
            outputFile = null;
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        if (listener != null) {
            listener.onError("Media Recorder Error " + what + " " + extra);
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        Log.d("Media Recorder Info", "info " + what + " " + extra);
    }

}
