package app.task;

import android.os.AsyncTask;

/**
 * Async task to open the camera off the main thread.
 */
public class OpenCameraTask extends AsyncTask<Void, Void, Boolean> {

    public interface CameraListener {

        /**
         * @return True if camera is correctly open, return false otherwise.
         */
        boolean tryOpen();

        /**
         * Called when the task opens the camera.
         */
        void onOpened();

        /**
         * Called before the task tries to open the camera.
         */
        void onOpening();

        /**
         * Called if the camera failed to open
         */
        void onError(String error);

    }

    private CameraListener callback;

    /**
     * Creates camera open async task.
     * @param callback Callback that opens the camera and receives the result.
     */
    public OpenCameraTask(CameraListener callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // tryOpen runs on the background thread, so it must not touch views. A null callback
        // counts as a failed open.
        return (callback != null) ? callback.tryOpen() : false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so listeners can show progress before the
        // open starts.
        if(callback!=null) callback.onOpening();
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        if(callback==null) return;
        // success is never null because doInBackground always returns a boolean, so unboxing here
        // cannot throw.
        if(success) {
            callback.onOpened();
        }else{
            callback.onError("Failed to open camera");
        }
    }

}
