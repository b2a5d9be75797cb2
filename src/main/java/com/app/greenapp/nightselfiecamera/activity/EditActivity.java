/*
 * Loads a picture from the path given in the launching intent, lets the user pick a color filter,
 * saturation, rotation, flip and crop, and writes the result as a JPEG. Glide decodes the image,
 * and the buttons and filter strip are wired only once it arrives, so every handler can rely on
 * originalBitmap being set. originalBitmap holds the scaled and possibly cropped source, and
 * filteredBitmap is that source with the chosen color filter. Saturation, rotation and flip are
 * shown on the view or on a throwaway copy, and only saveImage bakes them into pixels. Both the
 * save button and the exit dialog reach saveImage through the storage permission check.
 */
package com.app.greenapp.nightselfiecamera.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.greenapp.nightselfiecamera.R;

import app.dialogs.CropDialog;
import app.dialogs.FlipDialog;
import app.dialogs.RotateDialog;

import app.media.FilterItem;

import app.util.ActivityLauncher;
import app.util.BitmapScaler;
import app.util.DialogHelper;
import app.util.FileShareHelper;

import adapters.FilterAdapter;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EditActivity extends AppCompatActivity {

    private ImageView imageView;
    /**
     * Source as returned by scaleToMax with 2048, replaced by each crop; filtering, cropping and
     * the rotate and flip dialogs all read from it.
     */
    private Bitmap originalBitmap;
    private boolean removeAds;
    /**
     * Angle around the X axis from the flip dialog; with rotationY it is shown as view rotation
     * and baked in by applyRotation3D on save.
     */
    private int rotationX;

    /**
     * In-plane angle from the rotate dialog; the preview view is turned by its negative.
     */
    private int rotationAngle;
    /**
     * Filter of the last chosen FilterItem, or null for none; kept so refreshPreview can reapply
     * it after a crop.
     */
    private ColorFilter colorFilter;
    /**
     * Saturation factor taken from the seek bar as progress / 10, so progress 10 gives the neutral
     * 1.0 and progress 5 gives 0.5.
     */
    private float saturation = 1.0f;
    private SeekBar saturationBar;
    /**
     * originalBitmap with colorFilter applied, or originalBitmap itself when there is no filter;
     * saturation previews are drawn from it without replacing it.
     */
    private Bitmap filteredBitmap;
    private int rotationY;

    /**
     * Runs when Glide delivers the picture; buttons and the filter list are set up only here,
     * because their handlers and the thumbnail need originalBitmap.
     */
    private void loadBitmap(Bitmap bitmap) {
        originalBitmap = BitmapScaler.scaleToMax(bitmap, 2048.0f);
        imageView.setImageBitmap(originalBitmap);
        filteredBitmap = originalBitmap;
        bindButtons();
        setupFilterList();
    }

    /**
     * Apply rotation and saturation to a bitmap
     *
     * @param src source
     * @return bitmap result
     */
    private Bitmap applyEdits(Bitmap src) {

        // A null source gives null, which saveImage reports as a failure to create the file.
        if (src == null) return src;

        Bitmap current = src;

        // Each step is skipped when it would change nothing, so with no rotation and a saturation
        // of 1.0 or more the same bitmap is returned.
        if (rotationX != 0 || rotationY != 0 || rotationAngle != 0) {
            current = BitmapScaler.applyRotation3D(current, rotationX, rotationY, rotationAngle);
        }

        if (saturation < 1.0f) {
            current = BitmapScaler.applySaturation(current, saturation);
        }

        return current;
    }

    private void bindButtons() {

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        ((ImageView) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });

        saturationBar = ((SeekBar) findViewById(R.id.saturation_seekbar));
        // Progress 10 maps to saturation 1.0, matching the field's starting value.
        saturationBar.setProgress(10);
        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released value is applied, not each move, and the preview is rebuilt
                // from filteredBitmap each time, so repeated changes do not stack.
                saturation = seekBar.getProgress() / 10f;

                imageView.setImageBitmap(BitmapScaler.applySaturation(filteredBitmap, saturation));
            }
        });

        ((TextView) findViewById(R.id.rotate)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateImage();
            }
        });

        ((TextView) findViewById(R.id.crop)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropImage();
            }
        });

        ((TextView) findViewById(R.id.flip)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flipImage();
            }
        });
    }

    private void setupFilterList() {

        FilterAdapter filterAdapter = new FilterAdapter(this,
                BitmapScaler.scaleToMax(originalBitmap, 100.0f),
                new FilterAdapter.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(FilterItem filter) {
                        // A new filter resets saturation to neutral in both the field and the bar,
                        // because the new filteredBitmap is shown without it.
                        saturationBar.setProgress(10);
                        saturation = 1.0f;

                        // The filter is always applied to originalBitmap rather than to the
                        // current preview, so switching filters replaces the previous one instead
                        // of layering.
                        if (filter.createColorFilter() != null) {
                            colorFilter = filter.createColorFilter();
                            filteredBitmap = BitmapScaler.applyColorFilter(originalBitmap, filter.createColorFilter());
                        } else {
                            colorFilter = null;
                            filteredBitmap = originalBitmap;
                        }
                        imageView.setImageBitmap(filteredBitmap);
                    }
                });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A one-row horizontal grid gives a scrolling strip of filter thumbnails built from a copy
        // scaled with a maximum of 100.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));

        recyclerView.setAdapter(filterAdapter);
    }

    private void rotateImage() {
        DialogHelper.showRotateDialog(this, rotationAngle, rotationX, rotationY, originalBitmap,
                new RotateDialog.OnRotationDoneListener() {
                    @Override
                    public void onRotationDone(int rotation) {
                        rotationAngle = rotation;
                        // Only the view turns; the pixels stay unrotated until saveImage applies
                        // rotationAngle.
                        imageView.setRotation(-rotationAngle);
                    }
                }, removeAds);

    }

    private void flipImage() {
        DialogHelper.showFlipDialog(this, rotationAngle, rotationX, rotationY, originalBitmap,
                new FlipDialog.FlipListener() {
                    @Override
                    public void onFlipped(int x, int y) {
                        rotationX = x;
                        rotationY = y;

                        // The flip is previewed as a view rotation around each axis, leaving
                        // originalBitmap untouched.
                        imageView.setRotationX(rotationX);
                        imageView.setRotationY(rotationY);
                    }
                }, removeAds);
    }

    private void cropImage() {
        DialogHelper.showCropDialog(this, originalBitmap, new CropDialog.CropListener() {
            @Override
            public void onCropped(Bitmap cropped) {
                // The crop replaces the source itself, so refreshPreview reapplies the color
                // filter and saturation to it; rotation and flip stay on the view.
                originalBitmap = cropped;
                refreshPreview();
            }
        }, removeAds);
    }

    /**
     * Rebuilds filteredBitmap from originalBitmap with the stored colorFilter, and shows it with
     * saturation applied only when the factor is below 1.0.
     */
    private void refreshPreview() {
        if (colorFilter != null) {
            filteredBitmap = BitmapScaler.applyColorFilter(originalBitmap, colorFilter);
        } else {
            filteredBitmap = originalBitmap;
        }

        if (saturation < 1.0f) {
            Bitmap bitmap = BitmapScaler.applySaturation(filteredBitmap, saturation);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(filteredBitmap);
        }
    }

    /**
     * Request code 1 is matched in onRequestPermissionsResult, which saves once the permission is
     * granted.
     */
    private void checkStoragePermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    private void saveImage() {

        try {
            File file = FileShareHelper.createPictureFile(this);

            // This is the only point where rotation, flip and saturation are baked into the
            // pixels, of a copy; filteredBitmap already carries the color filter and stays as the
            // preview's base.
            Bitmap edited = null;
            if (filteredBitmap != null) {
                edited = applyEdits(filteredBitmap);
            }

            if (edited == null || file == null) {
                DialogHelper.showError(this, "Failed to create file");
                return;
            }

            // Quality 100 is the highest JPEG setting.
            try (OutputStream outputStream = new FileOutputStream(file)) {
                edited.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }

            FileShareHelper.scanFile(this, file);

            // The flag passed on is read from the launching intent.
            boolean removeAds = getIntent().getBooleanExtra("remove_ads", false);
            ActivityLauncher.openPictureFlagged(this, file.getAbsolutePath(), removeAds);

            Toast.makeText(this, "SAVED", Toast.LENGTH_SHORT).show();
            // The editor closes after a successful save; on an IOException it stays open and shows
            // the message.
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            DialogHelper.showError(this, e.getMessage());
        }
    }

    private void confirmExit() {
        DialogHelper.showExitConfirm(this, new DialogHelper.DialogChoiceListener() {
            @Override
            public void onPositive() {
                // Confirming saves the edits after the permission check; declining closes without
                // saving.
                checkStoragePermission();
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        imageView = (ImageView) findViewById(R.id.image_view);
        String path = getIntent().getStringExtra("path");

        // Glide decodes the file at the intent's path and calls back on the main thread; until
        // then the launcher icon is shown and no buttons are wired.
        Glide.with(this)
                .asBitmap()
                .load(path)
                .placeholder(R.mipmap.ic_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            loadBitmap(resource);
                        } else {
                            DialogHelper.showError(EditActivity.this, "image not found");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other outcome, including a denial or an empty result from a cancelled request, shows
        // a message and closes the editor, discarding the edits.
        if (requestCode == 1 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            Toast.makeText(this, "storage permission needed", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
