/*
 * Lists the photo folder once in onCreate, sorts it newest first and pages through it with one
 * ImageFragment per file name. The pager adapter captures the array, so files added later don't
 * appear until the activity is created again. The start page is the file whose name matches the
 * "path" extra.
 */
package com.app.greenapp.nightselfiecamera.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import app.fragment.ImageFragment;
import app.util.FileShareHelper;

import com.app.greenapp.nightselfiecamera.R;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Pages through the photo folder newest first, opening at the file name in the "path" extra.
 */
public class GalleryPictureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_picture);

        final File[] files = FileShareHelper.getPhotoDir(this).listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Descending by modification time; equal times fall back to descending name order,
                // so the order is fixed.
                int byDate = Long.compare(b.lastModified(), a.lastModified());
                return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(files[position].getName());
            }

            @Override
            public int getCount() {
                return files.length;
            }
        });

        String name = getIntent().getStringExtra("path");
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(name)) {
                // false jumps without the paging animation; without a match the pager stays on
                // page 0, the newest file.
                viewPager.setCurrentItem(i, false);
            }
        }
    }
}
