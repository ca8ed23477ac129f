package com.lorvovel.community.ui.play.bdplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.asha.vrlib.MDVRLibrary;
import com.lorvovel.community.R;

import java.io.IOException;

/**
 * The 360 player: plays the intent's data URI (an http(s) address or an absolute file path
 * without a scheme) with MediaPlayer into the surface the VR library hands over. The display,
 * interaction and projection modes are set by MD360Player2Activity from the intent extras.
 */
public class VideoPlayerInBDPlayerActivity extends MD360Player2Activity {

    MediaPlayer mediaPlayer;
    /** Set once prepareAsync has been called, so a second surface does not prepare again. */
    boolean preparing;
    boolean prepared;
    /** Whether playback should run while the screen is in front (false after a playback error). */
    boolean playWhenReady = true;

    @Override
    public void initView() {
        // Runs inside BaseActivity.onCreate, before createVRLibrary.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady && !isFinishing()) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (getVRLibrary() != null && width > 0 && height > 0) {
                    getVRLibrary().onTextureResize(width, height);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playWhenReady = false;
                showToast(R.string.video_play_error);
                return true;
            }
        });
    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH)
                .projectionMode(MDVRLibrary.PROJECTION_MODE_SPHERE)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        if (mediaPlayer == null) {
                            return;
                        }
                        mediaPlayer.setSurface(surface);
                        if (!preparing) {
                            openVideo();
                        }
                    }
                })
                .pinchEnabled(true)
                .build(findViewById(R.id.gl_view));
    }

    /**
     * Sets the data source from the intent and starts preparing; a missing or unreadable source
     * shows the error toast.
     */
    private void openVideo() {
        Uri uri = getUri();
        String path = getIntent().getStringExtra("path");
        try {
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                mediaPlayer.setDataSource(this, uri);
            } else if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                // A plain file path, given as Uri.parse(path).
                mediaPlayer.setDataSource(uri.getPath());
            } else if (!TextUtils.isEmpty(path)) {
                mediaPlayer.setDataSource(path);
            } else {
                showToast(R.string.video_play_error);
                return;
            }
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            showToast(R.string.video_play_error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput();
        if (mediaPlayer != null && prepared && playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
