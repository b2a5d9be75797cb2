/*
 * Shows a picture and shares either the file itself or a copy with a date and place band drawn
 * along its bottom. The path and ad flag travel in the arguments bundle, onCreate rebuilds the
 * File from them, and onCreateView decodes a scaled preview. Checking the details box builds the
 * banded copy once, caches it and shows it; sharing with the box checked saves that copy to a new
 * JPEG file and shares it, otherwise the file is shared as is.
 */
package app.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.nightselfiecamera.R;

import app.util.BitmapScaler;
import app.util.DialogHelper;
import app.util.ExifLocationHelper;
import app.util.FileShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureShareDialog extends BaseDialog
{

    public PictureShareDialog()
    {
    }

    /**
     * Draws on a mutable ARGB_8888 copy so the preview shown when the box is unchecked stays
     * unmarked.
     */
    private Bitmap createWatermarkedBitmap()
    {
        if (previewBitmap == null)
        {
            return null;
        } else
        {
            Bitmap bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.dark_blue_transparent));
            paint.setStyle(Paint.Style.FILL);
            // Alpha 200 of 255 replaces the alpha of the resource color, so the band is partly
            // see-through.
            paint.setAlpha(200);
            // The band is 40 pixels high; for a 1000 pixel tall preview it spans y 960 to 1000.
            canvas.drawRect(0.0F, previewBitmap.getHeight() - 40, previewBitmap.getWidth(), previewBitmap.getHeight(), paint);
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(30F);
            // The baseline 10 pixels above the bottom keeps the 30 pixel text inside the band, at
            // y 990 for a 1000 pixel preview.
            canvas.drawText((new StringBuilder()).append(getFormattedDate()).append("     ").append(ExifLocationHelper.readLocationName(getActivity(), file)).toString(), 10F, previewBitmap.getHeight() - 10, paint);
            return bitmap;
        }
    }

    /**
     * Values go through the arguments bundle under "path" and "remove_ads" so onCreate can read
     * them back.
     */
    public static PictureShareDialog newInstance(String path, boolean removeAds)
    {
        PictureShareDialog dialog = new PictureShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("remove_ads", removeAds);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns the written file, or null after showing an error when the file cannot be created or
     * written.
     */
    private File saveBitmap(Bitmap bitmap)
    {
        try
        {
            File file = FileShareHelper.createPictureFile(getActivity());
            if (file != null)
            {
                try (OutputStream out = new FileOutputStream(file))
                {
                    // JPEG at quality 100; try-with-resources closes the stream on both success
                    // and failure.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    DialogHelper.showError(getActivity(), e.getMessage());
                    return null;
                }
                return file;
            }
            DialogHelper.showError(getActivity(), "Failed to create file");
            // file is null here, so the caller gets null.
            return file;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DialogHelper.showError(getActivity(), e.getMessage());
            return null;
        }
    }

    private void share(boolean withDetails)
    {
        Activity activity = getActivity();
        File shared;
        if (withDetails)
        {
            // Each share with details writes a new file from the cached banded copy.
            shared = saveBitmap(watermarkedBitmap);
        } else
        {
            shared = file;
        }
        FileShareHelper.share(activity, shared);
    }

    private String getFormattedDate()
    {
        // The file's last-modified time in the default locale's short date and time style.
        return SimpleDateFormat.getInstance().format(new Date(file.lastModified()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String path = args.getString("path");
        // An empty or missing path leaves file null.
        if (!TextUtils.isEmpty(path))
        {
            file = new File(path);
        }
        removeAds = args.getBoolean("remove_ads");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_picture_share, container, false);
        ((ImageView)view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        imageView = (ImageView)view.findViewById(R.id.image_view);
        TextView shareButton = (TextView)view.findViewById(R.id.share_button);
        final CheckBox detailsCheckbox = (CheckBox)view.findViewById(R.id.share_details_checkbox);
        try
        {
            // 2048 is passed as the size limit for the decoded image.
            previewBitmap = BitmapScaler.scaleToMax(BitmapFactory.decodeFile(file.getAbsolutePath()), 2048F);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Out of memory", Toast.LENGTH_SHORT).show();
            dismiss();
        }
        imageView.setImageBitmap(previewBitmap);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                share(detailsCheckbox.isChecked());
            }
        });
        detailsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ImageView target;
                Bitmap bitmap;
                if (isChecked)
                {
                    // Built lazily on the first check and reused afterwards.
                    if (watermarkedBitmap == null)
                    {
                        watermarkedBitmap = createWatermarkedBitmap();
                    }
                    // If no copy could be built the current image stays on screen.
                    if (watermarkedBitmap == null)
                    {
                        return;
                    }
                    target = imageView;
                    bitmap = watermarkedBitmap;
                } else
                {
                    target = imageView;
                    bitmap = previewBitmap;
                }
                target.setImageBitmap(bitmap);
            }
        });
        return view;
    }

    private File file;
    private ImageView imageView;
    private Bitmap previewBitmap;
    private boolean removeAds;
    private Bitmap watermarkedBitmap;
}
