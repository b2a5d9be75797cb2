/*
 * Shows a bitmap in a dialog and lets the user turn it in 10-degree steps before confirming. The
 * factory stores the bitmap, starting angles and callback in fields. onCreateView applies them to
 * the image view and wires the buttons, which change the shared rotation field and re-apply it.
 * Only the done button reports the final angle, after dismissing; close dismisses without a
 * callback.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.greenapp.nightselfiecamera.R;

public class RotateDialog extends BaseDialog {
    /**
     * Receives the accumulated rotation in degrees, using the same sign convention the dialog
     * stores it in.
     */
    public interface OnRotationDoneListener
    {
        void onRotationDone(int rotation);
    }

    private Bitmap bitmap;
    private OnRotationDoneListener listener;
    /**
     * rotation is the only angle the buttons change; rotationX and rotationY are applied once when
     * the view is built.
     */
    private int rotation, rotationY, rotationX;

    private boolean enabled;

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public static RotateDialog newInstance(int rotation, int rotationX, int rotationY, Bitmap bitmap, OnRotationDoneListener listener, boolean enabled)
    {
        RotateDialog rotateDialog = new RotateDialog();
        rotateDialog.setBitmap(bitmap);
        rotateDialog.setListener(listener);
        rotateDialog.setRotation(rotation);
        rotateDialog.setRotationX(rotationX);
        rotateDialog.setRotationY(rotationY);
        rotateDialog.enabled =enabled;
        return rotateDialog;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(OnRotationDoneListener listener) {
        this.listener = listener;
    }

    public void setRotationX(int rotationX) {
        this.rotationX = rotationX;
    }

    public void setRotationY(int rotationY) {
        this.rotationY = rotationY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView =  inflater.inflate(R.layout.dialog_rotate, container, false);
        ((ImageView) mainView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((ImageView) mainView.findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null)
                    listener.onRotationDone(rotation);
            }
        });

        final ImageView imageView = (ImageView) mainView.findViewById(R.id.image_view);
        imageView.setImageBitmap(bitmap);
        // The view is turned by the negated value, so a stored rotation of 10 shows the image
        // turned 10 degrees counterclockwise, because a positive View rotation is clockwise.
        imageView.setRotation(-rotation);
        imageView.setRotationY(rotationY);
        imageView.setRotationX(rotationX);

        ImageView rotateLeft =  (ImageView) mainView.findViewById(R.id.rotate_left);
        rotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press adds 10 and never wraps around, so 36 presses leave rotation at 360
                // rather than 0. The new value is re-applied to the view at once.
                rotation+=10;
                imageView.setRotation(-rotation);
            }
        });

        ImageView rotateRight =  (ImageView) mainView.findViewById(R.id.rotate_right);
        rotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotation-=10;
                imageView.setRotation(-rotation);
            }
        });

        return mainView;
    }
}
