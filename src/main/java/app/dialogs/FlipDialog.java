/*
 * Previews a bitmap with a given rotation and flip state and lets the user flip it about either
 * axis before confirming. newInstance stores the bitmap, listener, rotation and the two flip
 * angles in fields; onCreateView applies them to an ImageView, the two flip buttons toggle
 * rotationX and rotationY between 0 and 180, and the done button reports the final pair to the
 * listener.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.greenapp.nightselfiecamera.R;

public class FlipDialog extends BaseDialog
{

    public FlipDialog()
    {
    }

    public static FlipDialog newInstance(int rotation, int rotationX, int rotationY, Bitmap bitmap, FlipListener listener, boolean keepOriginal)
    {
        FlipDialog dialog = new FlipDialog();
        dialog.setImage(bitmap);
        dialog.setListener(listener);
        dialog.setRotation(rotation);
        dialog.setRotationX(rotationX);
        dialog.setRotationY(rotationY);
        dialog.keepOriginal = keepOriginal;
        return dialog;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public void setImage(Bitmap bitmap)
    {
        image = bitmap;
    }

    public void setListener(FlipListener listener)
    {
        this.listener = listener;
    }

    public void setRotationX(int rotationX)
    {
        this.rotationX = rotationX;
    }

    public void setRotationY(int rotationY)
    {
        this.rotationY = rotationY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_flip, container, false);
        ((ImageView)view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        ((ImageView)view.findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
                if (listener != null)
                {
                    // Reports the values after any toggles, not the ones passed to newInstance.
                    listener.onFlipped(rotationX, rotationY);
                }
            }
        });
        final ImageView imageView = (ImageView)view.findViewById(R.id.image_view);
        imageView.setImageBitmap(image);
        // The view is turned opposite to the stored rotation; a rotation of 90 shows the image
        // rotated -90 degrees.
        imageView.setRotation(-rotation);
        imageView.setRotationY(rotationY);
        imageView.setRotationX(rotationX);
        ((ImageView)view.findViewById(R.id.horizontal)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Only 0 and 180 are toggled; any other value, such as 90, is left as is and just
                // reapplied.
                if (rotationX == 0)
                {
                    rotationX = 180;
                } else
                if (rotationX == 180)
                {
                    rotationX = 0;
                }
                // A 180 degree turn about the X axis mirrors the image top to bottom.
                imageView.setRotationX(rotationX);
            }
        });
        ((ImageView)view.findViewById(R.id.vertical)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if (rotationY == 0)
                {
                    rotationY = 180;
                } else
                if (rotationY == 180)
                {
                    rotationY = 0;
                }
                // A 180 degree turn about the Y axis mirrors the image left to right.
                imageView.setRotationY(rotationY);
            }
        });
        return view;
    }

    private Bitmap image;
    private boolean keepOriginal;
    private FlipListener listener;
    private int rotation;
    private int rotationX;
    private int rotationY;

    public interface FlipListener
    {

        void onFlipped(int rotationX, int rotationY);
    }

}
