/*
 * Lists a picture file's date, size in megabytes, pixel size, name and a place name in a dialog.
 * The date and size come from the file itself, width and height from EXIF tags, and the place name
 * from ExifLocationHelper.
 */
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

public class PictureDetailsDialog extends BaseDialog
{

    public PictureDetailsDialog()
    {
    }

    public static PictureDetailsDialog newInstance(File file, boolean detailed)
    {
        PictureDetailsDialog dialog = new PictureDetailsDialog();
        dialog.setFile(file);
        dialog.detailed = detailed;
        return dialog;
    }

    public void setFile(File file)
    {
        this.file = file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_picture_details, container, false);
        ((ImageView)view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        TextView dateView = (TextView)view.findViewById(R.id.date);
        TextView sizeView = (TextView)view.findViewById(R.id.size);
        TextView resolutionView = (TextView)view.findViewById(R.id.resolution);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        TextView locationView = (TextView)view.findViewById(R.id.location);
        // With no file every text view keeps its text from the layout.
        if (file != null)
        {
            try
            {
                // Throws IOException if the file cannot be read, which skips all the setText calls
                // below.
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                // These are null when the tag is absent; the resolution then keeps its default.
                String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                // Uses the file's last-modified time in the default locale's short date and time
                // style, not an EXIF date.
                String date = SimpleDateFormat.getInstance().format(new Date(file.lastModified()));
                // 1048576 is 1024 times 1024; a 3,145,728 byte file gives 3.00 MB.
                float megabytes = (float)file.length() / 1048576F;
                dateView.setText(date);
                // String.format uses the default locale, so the decimal separator may be a comma.
                sizeView.setText((new StringBuilder()).append(String.format("%.2f", new Object[] {
                    Float.valueOf(megabytes)
                })).append(" MB").toString());
                if (width != null && height != null)
                    resolutionView.setText((new StringBuilder()).append(width).append("x").append(height).toString());
                titleView.setText(file.getName());
                locationView.setText(ExifLocationHelper.readLocationName(getActivity(), file));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return view;
    }

    private boolean detailed;
    private File file;
}
