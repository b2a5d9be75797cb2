/*
 * Shows the app's dialogs from an activity or context. Most are fragment dialogs built by each
 * dialog class's newInstance and shown through the activity's framework FragmentManager under a
 * fixed tag. showConfirmDialog instead builds a plain two-button question dialog from the
 * dialog_question layout. Choices come back through DialogChoiceListener, with onNegative bound to
 * the cancel view and onPositive to the yes view.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialogs.CropDialog;
import app.dialogs.ErrorDialog;
import app.dialogs.FlipDialog;
import app.dialogs.PictureDetailsDialog;
import app.dialogs.RotateDialog;
import app.dialogs.TimerDialog;

import com.app.greenapp.nightselfiecamera.R;

import java.io.File;

public class DialogHelper {
    public static void showPictureDetails(Activity activity, File file, boolean back) {
        PictureDetailsDialog dialog = PictureDetailsDialog.newInstance(file, back);
        dialog.show(activity.getFragmentManager(), "picture_details");
    }

    /**
     * Shows nothing for a null or finishing activity, or for one already destroyed; isDestroyed
     * exists only from API 17, hence the version check.
     */
    public static void showError(Activity activity, String error) {
        if (activity == null || activity.isFinishing())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        ErrorDialog dialog = ErrorDialog.newInstance(error);
        dialog.show(activity.getFragmentManager(), "error");
    }

    /**
     * The cancel view reads "exit" and the yes view reads "save", and each click is forwarded
     * unchanged, so listener must be non-null.
     */
    public static void showExitConfirm(final Context context, final DialogChoiceListener listener) {
        showConfirmDialog(context, context.getString(R.string.save_before_exit), context.getString(R.string.exit), context.getString(R.string.save), new DialogHelper.DialogChoiceListener() {
            @Override
            public void onNegative() {
                listener.onNegative();
            }

            @Override
            public void onPositive() {
                listener.onPositive();
            }
        });
    }

    /**
     * Returns without showing anything when context is null. Both buttons dismiss the dialog
     * before notifying the listener. Closing it with back or an outside touch calls neither
     * callback, because no cancel listener is set.
     */
    public static void showConfirmDialog(Context context, String question, String negative, String positive, final DialogChoiceListener listener) {
        if (context == null)
            return;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_question);

        TextView questionView = (TextView) dialog.findViewById(R.id.question);
        questionView.setText(question);

        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        cancelButton.setText(negative);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNegative();
            }
        });

        TextView continueButton = (TextView) dialog.findViewById(R.id.yes);
        continueButton.setText(positive);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onPositive();
            }
        });

        dialog.show();
    }

    public static void showFlipDialog(AppCompatActivity activity, int rotation, int rotation_vertical, int rotation_horizontal, Bitmap bitmap, FlipDialog.FlipListener listener, boolean show_original) {
        FlipDialog dialog = FlipDialog.newInstance(rotation, rotation_vertical, rotation_horizontal, bitmap, listener, show_original);
        dialog.show(activity.getFragmentManager(), "flip");
    }

    public static void showRotateDialog(AppCompatActivity activity, int rotation, int rotation_vertical, int rotation_horizontal, Bitmap bitmap, RotateDialog.OnRotationDoneListener listener, boolean show_original) {
        RotateDialog dialog = RotateDialog.newInstance(rotation, rotation_vertical, rotation_horizontal, bitmap, listener, show_original);
        dialog.show(activity.getFragmentManager(), "rotate");
    }

    public static void showCropDialog(AppCompatActivity activity, Bitmap bitmap, CropDialog.CropListener listener, boolean no_crop) {
        CropDialog dialog = CropDialog.newInstance(bitmap, listener, no_crop);
        dialog.show(activity.getFragmentManager(), "crop");
    }

    /**
     * This is the only fragment-dialog method that checks for a null activity; the other show
     * methods here require a non-null one.
     */
    public static void showTimerDialog(AppCompatActivity activity, TimerDialog.OnTimerStartListener listener) {
        if (activity != null) {
            TimerDialog dialog = TimerDialog.newInstance(listener);
            dialog.show(activity.getFragmentManager(), "timer");
        }
    }

    /**
     * A callback pair for two-choice dialogs; each button click runs exactly one of the two
     * methods.
     */
    public interface DialogChoiceListener {
        void onNegative();

        void onPositive();
    }
}
