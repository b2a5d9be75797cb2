package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.AppLink;

/**
 * State the splash and exit screens share: the promoted-app lists and links the server last gave,
 * the saved answers, the app font and the network check.
 */
public class AppUtils {

    private static final String FONT = "fonts/DejaVuSans.ttf";

    public static String acLink;
    public static String privacyLink;
    public static ArrayList<AppLink> splashApps = new ArrayList<>();
    /** The exit screen's list, which the splash screens fetch ahead of it. */
    public static ArrayList<AppLink> appLinks = new ArrayList<>();

    private static AppUtils instance;
    private static Typeface typeface;

    /**
     * The context is not used.
     */
    public static AppUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            // Loaded once; later calls get the same Typeface whatever context they pass.
            typeface = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        return typeface;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null means there is no active network.
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        // One preferences file, named after the package, holds every key.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() writes to disk in the background. A read in this process sees the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    /** "" when nothing is saved under key. */
    public static String getSavedString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSavedBoolean(Context context, String key) {
        // False when nothing is saved under key.
        return prefs(context).getBoolean(key, false);
    }
}
