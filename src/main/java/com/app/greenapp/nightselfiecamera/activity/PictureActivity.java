/*
 * Loads one image file with Glide from the path in its intent and wires three buttons. The path
 * and the remove_ads flag are read once and handed unchanged to the editor, the share dialog and
 * the details dialog.
 */
package com.app.greenapp.nightselfiecamera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import app.dialogs.PictureShareDialog;
import app.util.ActivityLauncher;
import app.util.DialogHelper;

import com.app.greenapp.nightselfiecamera.GlideApp;
import com.app.greenapp.nightselfiecamera.R;

import java.io.File;

/**
 * Shows the picture at the "path" extra, with edit, share and details.
 */
public class PictureActivity extends AppCompatActivity {
    private String path;
    /**
     * Read from the "remove_ads" extra, false when absent; it is only forwarded, never used here.
     */
    private boolean removeAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        // The "path" extra must be set, since the image, editor, share dialog and details all take
        // it as a file path.
        path = getIntent().getStringExtra("path");
        removeAds = getIntent().getBooleanExtra("remove_ads", false);

        GlideApp.with(this).load(new File(path)).into((ImageView) findViewById(R.id.image_view));

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openEdit(PictureActivity.this, path, removeAds);
            }
        });
        // The "true" extra marks the editor's saved result; the screen that opened the editor is
        // still below it, so this one offers no second edit.
        if (getIntent().getBooleanExtra("true", false)) {
            // The listener stays attached, but the hidden button can't be tapped.
            findViewById(R.id.edit).setVisibility(View.GONE);
        }
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the framework fragment manager, not the support one this activity also has.
                PictureShareDialog.newInstance(path, removeAds).show(getFragmentManager(), "share");
            }
        });
        findViewById(R.id.details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showPictureDetails(PictureActivity.this, new File(path), removeAds);
            }
        });
    }
}
