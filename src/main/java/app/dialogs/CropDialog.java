/*
 * Shows a bitmap inside a CropView and passes the cropped bitmap to a listener when the done
 * button is tapped; the close button only dismisses. newInstance stores the bitmap, listener and
 * crop flag in fields, which onCreateView then reads to fill the view.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.view.CropView;

public class CropDialog extends BaseDialog
{

    public CropDialog()
    {
    }

    public static CropDialog newInstance(Bitmap bitmap, CropListener listener, boolean cropAllowed)
    {
        CropDialog dialog = new CropDialog();
        dialog.setListener(listener);
        dialog.setBitmap(bitmap);
        dialog.cropAllowed = cropAllowed;
        return dialog;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public void setListener(CropListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_crop, container, false);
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
                // The dialog is dismissed before the listener runs; cropView still holds the view
                // so the crop can be read.
                dismiss();
                if (listener != null)
                {
                    // The crop is taken at tap time, so it reflects the user's last adjustment.
                    listener.onCropped(cropView.getCroppedBitmap());
                }
            }
        });
        cropView = (CropView)view.findViewById(R.id.crop_view);
        // With no bitmap the CropView is left empty.
        if (bitmap != null)
        {
            cropView.setBitmap(bitmap);
        }
        return view;
    }

    private Bitmap bitmap;
    private boolean cropAllowed;
    private com.app.greenapp.nightselfiecamera.view.CropView cropView;
    private CropListener listener;

    public interface CropListener
    {

        void onCropped(Bitmap bitmap);
    }

}
