/*
 * Sends one form-encoded POST to the first_run path in the background, carrying the first execute
 * argument as app_name along with this package's name; the reply is only logged, and the task's
 * result is null.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.greenapp.nightselfiecamera.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the app's first run, with the app name it is given and the package name, to the
 * promoted-apps server that the string resource base_url names.
 */
public class FirstRunTask extends AsyncTask<String, Void, Void> {

    private static final String PATH = "/app_link/first_run/";

    private final Context context;

    public FirstRunTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appName) {
        try {
            // Both values are URL-encoded so spaces or '&' in a name cannot split the form.
            String body = "app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&package_name=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    context.getString(R.string.base_url) + PATH).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the response code waits for the server's reply; any code, error or not, is
            // only logged.
            Log.i("FirstRunTask", "first run reported: HTTP " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.e("FirstRunTask", "first run not reported", e);
        }
        return null;
    }
}
