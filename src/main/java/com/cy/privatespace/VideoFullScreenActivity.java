/*
 * Plays one local file full screen in a VideoView built in code, using the path and title passed
 * by start, and closes itself when playback ends or fails.
 */
package com.cy.privatespace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The app's own full-screen player, for a video or song file that no outside app takes.
 */
public class VideoFullScreenActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TITLE = "title";

    public VideoView videoView;

    /**
     * Callers need only a Context. The path goes to setVideoPath, and the title becomes the window
     * title when it is not empty.
     */
    public static void start(Context context, String path, String title) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar for as long as the player is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> finish());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the screen just closes.
        videoView.setOnErrorListener((mp, what, extra) -> {
            finish();
            return true;
        });
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback halts whenever the screen loses the foreground.
        videoView.pause();
    }
}
