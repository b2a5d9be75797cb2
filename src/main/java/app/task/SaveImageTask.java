/*
 * Decodes captured image bytes, rotates the bitmap and writes it as JPEG to a given file on a
 * background thread. A SaveListener is told on the main thread before saving and after.
 * doInBackground records any failure text in errorMessage, and onPostExecute passes that text to
 * the listener when the result is false.
 */
package app.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.util.BitmapScaler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Async task to save the image to disk off the main thread.
 */
public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

    public interface SaveListener {
        /**
         * Called before the task saves image.
         */
        void onSaving();

        /**
         * Called when the task saves image.
         */
        void onSaved();

        /**
         * Called when image not saved
         */
        void onError(String error);

    }

    private byte[] data;
    private String errorMessage;
    private SaveListener listener;
    private File outputFile;
    private boolean flipped;

    public SaveImageTask(boolean flipped, File file, byte[] data, SaveListener listener) {
        this.flipped = flipped;
        this.outputFile = file;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null file skips all work and reports a storage-permission message.
        if (outputFile != null) {
            // Saves image to the given path.
            try (OutputStream fos = new FileOutputStream(outputFile)) {
                // A null decode result is reported as out of memory, and the empty file is
                // deleted.
                Bitmap original = BitmapScaler.decode(data);
                if(original == null) {
                    errorMessage = "out of memory error";
                    outputFile.delete();
                    return false;
                }
                // Flipped images use a 180-degree angle and 90 as the last argument; others use 0
                // and 270.
                float angle = 0;
                if (flipped) {
                    angle = 180;
                }
                Bitmap rotated = BitmapScaler.applyRotation3D(original, 0, angle, flipped?90:270);
                // Writes at JPEG quality 100; the try block closes the stream after the return.
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // Frees the rotated bitmap's pixel memory at once, since nothing uses it after
                // writing.
                rotated.recycle();

                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                errorMessage = "File not found";
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "Error accessing file";
            }
        } else {
            errorMessage = "Error creating media file, check storage permissions";
        }

        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener!=null) listener.onSaving();
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        if(listener==null) return;
        if(success) {
            listener.onSaved();
        }else{
            // errorMessage was set in doInBackground, and AsyncTask makes that write visible here
            // on the main thread.
            listener.onError(errorMessage);
        }
    }

}
