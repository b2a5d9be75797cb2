package app.dialogs;

import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;

import app.util.ExifLocationHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows date, size, resolution, name and location for one image file, read from its EXIF data.
 */
public class PictureDetailsDialog extends BaseDialog
{

    public PictureDetailsDialog()
    {
    }

    public static PictureDetailsDialog newInstance(File file, boolean flag)
    {
        PictureDetailsDialog picturedetailsdialog = new PictureDetailsDialog();
        picturedetailsdialog.setFile(file);
        picturedetailsdialog.detailed = flag;
        return picturedetailsdialog;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_picture_details, container, false);
        ((ImageView)view.findViewById(R.id.close)).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        TextView dateView = (TextView)view.findViewById(R.id.date);
        TextView sizeView = (TextView)view.findViewById(R.id.size);
        TextView textview = (TextView)view.findViewById(R.id.resolution);
        TextView textview1 = (TextView)view.findViewById(R.id.title);
        TextView textview2 = (TextView)view.findViewById(R.id.location);
        // With no file every field keeps its layout default text.
        if (file != null)
        {
            try
            {
                ExifInterface exifinterface = new ExifInterface(file.getAbsolutePath());
                // These are null when the tag is absent; the resolution then keeps its default.
                String s = exifinterface.getAttribute("ImageWidth");
                String s1 = exifinterface.getAttribute("ImageLength");
                String s2 = SimpleDateFormat.getInstance().format(new Date(file.lastModified()));
                // Bytes to MiB: e.g. 3,145,728 bytes shows as "3.00 MB".
                float f = (float)file.length() / 1048576F;
                dateView.setText(s2);
                sizeView.setText((new StringBuilder()).append(String.format("%.2f", new Object[] {
                    Float.valueOf(f)
                })).append(" MB").toString());
                if (s != null && s1 != null)
                    textview.setText((new StringBuilder()).append(s).append("x").append(s1).toString());
                textview1.setText(file.getName());
                textview2.setText(ExifLocationHelper.readLocationName(getActivity(), file));
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        return view;
    }

    private boolean detailed;
    private File file;
}
