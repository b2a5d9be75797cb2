/*
 * Displays one saved photo, found by file name in the app's photo directory, inside a square image
 * view. Sizing and loading wait for the first layout pass, because the square's width is taken
 * from the measured height. The layout callback also resolves the directory before calling
 * loadImage.
 */
package app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.FileShareHelper;

import com.app.greenapp.nightselfiecamera.GlideApp;

import com.app.greenapp.nightselfiecamera.R;

import java.io.File;

public class ImageFragment extends Fragment {
    private File directory;
    private String fileName;
    private ImageView imageView;

    public static ImageFragment newInstance(String fileName)
    {
        ImageFragment fragment = new ImageFragment();
        fragment.setFileName(fileName);

        return fragment;
    }

    private void loadImage()
    {
        // Does nothing when no file name was set, the view does not exist yet or the file is
        // missing, so the view keeps what it already showed.
        if(!TextUtils.isEmpty(fileName) && imageView != null)
        {
            File file = new File(directory, fileName);
            if(file.exists()) {
                // Glide decodes the file as a bitmap and shows the launcher icon until the bitmap
                // is ready.
                GlideApp.with(this)
                        .asBitmap()
                        .load(file)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(imageView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_image, container, false);

        imageView = (ImageView) mainView.findViewById(R.id.image_view);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Assumes the image view's parent is a RelativeLayout. Setting the width to the
                // current height makes the view square, so a height of 600 px gives a 600 px
                // width.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = imageView.getHeight();
                imageView.setLayoutParams(layoutParams);

                // The listener removes itself after the first pass so that its own setLayoutParams
                // call does not trigger it again. Older platforms only offer the deprecated
                // removal method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                directory = FileShareHelper.getPhotoDir((getActivity()));
                loadImage();
            }
        });

        return mainView;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
