package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import app.media.MediaItem;

import com.app.greenapp.nightselfiecamera.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The photo folder and its files: naming, media scan, sharing through the app's FileProvider and
 * deleting.
 */
public class FileShareHelper {

    public interface DeleteListener {
        void onDeleted(boolean deleted);
    }

    /**
     * The app's folder in the shared storage's Pictures directory, made when missing. It lies
     * under the FileProvider's external-path root, so its files can be shared.
     */
    public static File getPhotoDir(Context context) {
        // Only the name is built; the folder appears only if mkdirs() succeeds, which createFile()
        // checks afterwards.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        File dir = new File(pictures, context.getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createPictureFile(Context context) {
        return createFile(context, "IMG_", ".jpg");
    }

    /**
     * MediaItem tells videos from pictures by the "VID_" prefix.
     */
    public static File createVideoFile(Context context) {
        return createFile(context, "VID_", ".mp4");
    }

    /**
     * Returns null when the folder can't be made.
     */
    private static File createFile(Context context, String prefix, String suffix) {
        File dir = getPhotoDir(context);
        if (!dir.isDirectory()) {
            return null;
        }
        // Names look like IMG_yyyyMMdd_HHmmss_SSS.jpg, unique to the millisecond. Locale.US keeps
        // the digits ASCII on any device. Only the name is made; no file is created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + timeStamp + suffix);
    }

    /**
     * Tells the media scanner about a new, changed or deleted file so that galleries show it.
     */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void share(Activity activity, File file) {
        // A null file, as createFile() can return, shares nothing.
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(new MediaItem(file)));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, file));
        startChooser(activity, intent);
    }

    public static void shareFiles(Activity activity, List<MediaItem> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = mimeType(items.get(0));
        for (MediaItem item : items) {
            uris.add(getUri(activity, item.getFile()));
            if (!type.equals(mimeType(item))) {
                type = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startChooser(activity, intent);
    }

    /**
     * Asks first; on yes deletes the files, tells the media scanner and reports whether all of
     * them went. A no leaves everything as it is.
     */
    public static void deleteFiles(final Activity activity, final List<MediaItem> items, final DeleteListener listener) {
        DialogHelper.showConfirmDialog(activity, activity.getString(R.string.delete_files_question),
                activity.getString(R.string.delete_files_no), activity.getString(R.string.delete_files_yes),
                new DialogHelper.DialogChoiceListener() {
                    @Override
                    public void onNegative() {
                    }

                    @Override
                    public void onPositive() {
                        boolean deleted = true;
                        for (MediaItem item : items) {
                            // The delete runs for every file even after a failure, and deleted
                            // stays false once any file fails.
                            deleted &= item.getFile().delete();
                            // Scanned after deletion so galleries drop the entry.
                            scanFile(activity, item.getFile());
                        }
                        listener.onDeleted(deleted);
                    }
                });
    }

    private static String mimeType(MediaItem item) {
        return item.isVideo() ? "video/*" : "image/*";
    }

    private static Uri getUri(Context context, File file) {
        // The authority must match the one the app's FileProvider is declared with, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private static void startChooser(Activity activity, Intent intent) {
        // Lets the receiving app read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }
}
