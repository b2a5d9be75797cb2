/*
 * Static helpers that each start one screen from the given activity, passing the media path under
 * the "path" extra and the ad flag under "remove_ads". Each builds an explicit intent and starts
 * it at once, and none asks for a result. openGallery also shows MainActivity's interstitial right
 * after the launch, and openPictureFlagged adds one more boolean extra.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.app.greenapp.nightselfiecamera.activity.EditActivity;
import com.app.greenapp.nightselfiecamera.activity.GalleryActivity;
import com.app.greenapp.nightselfiecamera.activity.GalleryPictureActivity;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;
import com.app.greenapp.nightselfiecamera.activity.PictureActivity;
import com.app.greenapp.nightselfiecamera.activity.VideoActivity;

public class ActivityLauncher {
    /**
     * The extra keys are plain string literals repeated in every method, so renaming a key means
     * changing it in each method that uses it.
     */
    public static void openGalleryPicture(Activity activity, String path, boolean removeAds) {
        Intent intent = new Intent(activity, GalleryPictureActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("remove_ads", removeAds);
        activity.startActivity(intent);
    }

    public static void openGallery(Activity activity, boolean removeAds) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("remove_ads", removeAds);
        activity.startActivity(intent);
        // This is the only launcher that shows the interstitial, and it runs right after
        // startActivity queues the launch. The call is static, so it uses MainActivity's own state
        // and not the activity passed in.
        MainActivity.showInterstitialAd();
    }

    /**
     * Starts the same VideoActivity with the same extras as openVideo; the two methods differ only
     * in name.
     */
    public static void openGalleryVideo(Activity activity, String path, boolean removeAds) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("remove_ads", removeAds);
        activity.startActivity(intent);
    }

    public static void openPicture(Activity activity, String path, boolean removeAds) {
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("remove_ads", removeAds);
        activity.startActivity(intent);
    }

    public static void openPictureFlagged(Activity activity, String path, boolean removeAds) {
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("path", path);
        // The extra's key is the literal string "true" and its value is true; this is the only
        // difference from openPicture.
        intent.putExtra("true", true);
        intent.putExtra("remove_ads", removeAds);
        activity.startActivity(intent);
    }

    public static void openVideo(Activity activity, String path, boolean removeAds) {
        Intent videoIntent = new Intent(activity, VideoActivity.class);
        videoIntent.putExtra("path", path);
        videoIntent.putExtra("remove_ads", removeAds);
        activity.startActivity(videoIntent);
    }

    public static void openEdit(Activity activity, String path, boolean removeAds) {
        Intent editIntent = new Intent(activity, EditActivity.class);
        editIntent.putExtra("path", path);
        editIntent.putExtra("remove_ads", removeAds);
        activity.startActivity(editIntent);
    }
}
