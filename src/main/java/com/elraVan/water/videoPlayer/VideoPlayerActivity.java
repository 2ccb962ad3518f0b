/*
 * Plays one video full screen in a VideoView built in code, with a spinner until the video is
 * prepared and an optional title bar on top. onCreate reads the extras, fixes the orientation,
 * lays out the views and, when a URL is present, wires a media controller and starts loading;
 * preparation then hides the spinner and starts playback. onPause remembers the position and
 * onResume seeks back to it, while onDestroy stops playback.
 */
package com.elraVan.water.videoPlayer;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Full-screen player of one video. Extras: "videoUrl", "videoTitle" (optional, shown on top),
 * "needVertical" (portrait; landscape otherwise).
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar; keeping the screen on stops it dimming during
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        // Without extras the URL and title stay null and the orientation is landscape.
        String videoUrl = extras == null ? null : extras.getString("videoUrl");
        String videoTitle = extras == null ? null : extras.getString("videoTitle");
        boolean needVertical = extras != null && extras.getBoolean("needVertical", false);
        // Sensor landscape allows either landscape side.
        setRequestedOrientation(needVertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mProgressBar = new ProgressBar(this);
        root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A title of only spaces adds no bar.
        if (!TextUtils.isEmpty(videoTitle) && !TextUtils.isEmpty(videoTitle.trim())) {
            TextView title = new TextView(this);
            title.setText(videoTitle);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            title.setPadding(padding, padding, padding, padding);
            root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        setContentView(root);

        // Checked after setContentView; an empty or missing URL closes the screen with a toast,
        // before any listener is set.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, "视频地址有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mProgressBar.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and no completion callback follows.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(VideoPlayerActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // The position is read before pausing so onResume can restore it; a position of 0
            // skips the restore and leaves starting to the prepared listener.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Stops playback and releases the media player when the screen goes away.
            mVideoView.stopPlayback();
        }
    }
}
