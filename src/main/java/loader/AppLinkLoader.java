/*
 * Loads a promoted-app list for a screen on a worker thread and hands it back on the main thread.
 * fetchAppLinks builds the URL from a resource and the path, get performs the blocking GET and
 * returns the body as text, and parseAppLinks turns the answer's "data" array into AppLink
 * objects. Results are shared through AppUtils: the saved answer and its static link fields.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.app.greenapp.nightselfiecamera.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import model.AppLink;
import utils.AppUtils;

/**
 * Fetches a list of promoted apps from the server that the string resource base_url names.
 */
public class AppLinkLoader {

    private static final String TAG = "AppLinkLoader";

    /**
     * The flag passed back tells the listener which of its two requests a result belongs to.
     */
    public interface LoadListener {
        void onAppLinksLoaded(ArrayList<AppLink> appLinks, boolean isExitApps);
    }

    /**
     * GETs base_url + path off the main thread. A good answer is saved as "exit_json" (isExitApps)
     * or "splash_json", and its non-empty ac_link and privacy_link are taken into AppUtils. The
     * listener, an activity, gets the parsed "data" and isExitApps on the main thread; the list is
     * null on any failure, and the saved answer then stays as it was.
     */
    public void fetchAppLinks(final LoadListener activity, String path, final boolean isExitApps) {
        // The listener must also be a Context, or this cast throws on the caller's thread before
        // any request is made.
        final Context context = ((Context) activity).getApplicationContext();
        final String url = ((Context) activity).getResources().getString(R.string.base_url) + path;
        // Created here but bound to the main looper, so the callback runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppLink> appLinks = null;
                try {
                    String answer = get(url);
                    JSONObject jsonObject = new JSONObject(answer);
                    // A false or missing "status" counts as failure: a missing one throws
                    // JSONException, a false one just skips the parsing.
                    if (jsonObject.getBoolean("status")) {
                        appLinks = parseAppLinks(jsonObject.getJSONArray("data"));
                        // Saved only after the data array has parsed, so a malformed list leaves
                        // the earlier copy in place.
                        AppUtils.saveString(context, isExitApps ? "exit_json" : "splash_json", answer);
                        if (!TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                            AppUtils.acLink = jsonObject.optString("ac_link");
                        }
                        if (!TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                            AppUtils.privacyLink = jsonObject.optString("privacy_link");
                        }
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "Could not load " + url, e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final ArrayList<AppLink> result = appLinks;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onAppLinksLoaded(result, isExitApps);
                    }
                });
            }
        }).start();
    }

    /**
     * Missing fields become empty strings; an element that is not an object throws, failing the
     * whole list.
     */
    public ArrayList<AppLink> parseAppLinks(JSONArray jsonArray) throws JSONException {
        ArrayList<AppLink> appLinks = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            appLinks.add(new AppLink(app.optString("name"), app.optString("icon"), app.optString("link")));
        }
        return appLinks;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for every read, so a silent server ends in an
        // IOException instead of blocking the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The body is gathered as bytes and decoded once, so a UTF-8 character split across
            // two reads stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
