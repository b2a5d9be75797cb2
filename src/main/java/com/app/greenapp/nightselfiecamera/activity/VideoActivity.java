/*
 * Shows a single video: the layout's VideoView is pointed at the file path from the launching
 * intent, given standard play, pause and seek controls, and started as soon as the activity is
 * created.
 */
package com.app.greenapp.nightselfiecamera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.greenapp.nightselfiecamera.R;

/**
 * Plays the video at the "path" extra.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
