/*
 * Runs one video through a small set of states (idle, preparing, playing, paused, completed,
 * error) and tells the controller of each change through setState. setUp stores the address and
 * headers, start builds a MediaPlayer and a TextureView and prepares asynchronously, and
 * onPrepared begins playback. The surface reaches the player only once the TextureView's texture
 * becomes available. start makes this the manager's current player, releasing the previous one,
 * and release frees everything and goes back to idle so start can run again.
 */
package com.telsabex.kuaimiao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.telsabex.kuaimiao.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Plays the video of a URL with the platform MediaPlayer in a TextureView, under the controls of
 * a TxVideoPlayerController2. Only one player plays at a time (NiceVideoPlayerManager2).
 */
public class NiceVideoPlayer2 extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;

    /**
     * Changed only through setState, so the controller hears of each change.
     */
    private int mState = STATE_IDLE;
    private String mUrl;
    private Map<String, String> mHeaders;
    private TxVideoPlayerController2 mController;
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private Surface mSurface;

    public NiceVideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Every type plays on the platform MediaPlayer, the only engine this app has.
     */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        // The player uses the address returned by OkHttpUtils.serverUrl, not the one passed in.
        mUrl = OkHttpUtils.serverUrl(url);
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController2 controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        // The new controller is told the current state at once and laid over the video.
        mController.setNiceVideoPlayer(this);
        mController.onPlayStateChanged(mState);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the video set up and plays it once it is ready.
     */
    public void start() {
        // Runs only from idle with an address set; in any other state it does nothing, so release
        // comes first to reload.
        if (mState != STATE_IDLE || mUrl == null) {
            return;
        }
        NiceVideoPlayerManager2 manager = NiceVideoPlayerManager2.instance();
        // Whatever player the manager holds is released before this one takes its place.
        if (manager.getCurrentNiceVideoPlayer() != this) {
            manager.releaseNiceVideoPlayer();
            manager.setCurrentNiceVideoPlayer(this);
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 puts the video under the controller so the controls stay on top.
        addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            mMediaPlayer.prepareAsync();
            // The state becomes preparing only after prepareAsync returns; a failure in
            // setDataSource or prepareAsync goes straight to error.
            setState(STATE_PREPARING);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            setState(STATE_ERROR);
        }
    }

    /**
     * The play button: starts, resumes, replays, or after an error loads again.
     */
    void play() {
        if (mState == STATE_IDLE) {
            start();
        } else if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            // From completed, MediaPlayer.start plays the video again from the beginning.
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mState == STATE_ERROR) {
            // After an error the player is released and built anew rather than resumed.
            release();
            start();
        }
    }

    void pause() {
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // The manager's slot is cleared only if it still points here, so releasing an idle player
        // leaves another one current.
        if (NiceVideoPlayerManager2.instance().getCurrentNiceVideoPlayer() == this) {
            NiceVideoPlayerManager2.instance().setCurrentNiceVideoPlayer(null);
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture gets a new Surface; the old one is released first.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
