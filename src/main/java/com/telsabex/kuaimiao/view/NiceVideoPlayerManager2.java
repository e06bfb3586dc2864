package com.telsabex.kuaimiao.view;

/**
 * Keeps the one NiceVideoPlayer2 that is playing, so that starting another one or leaving the
 * screen releases it.
 */
public class NiceVideoPlayerManager2 {
    private static NiceVideoPlayerManager2 sInstance;
    private NiceVideoPlayer2 mVideoPlayer;

    private NiceVideoPlayerManager2() {
    }

    public static synchronized NiceVideoPlayerManager2 instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager2();
        }
        return sInstance;
    }

    public NiceVideoPlayer2 getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer2 videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * @return true if the back key was used up by the player. The player has no full-screen or
     * small-window mode to leave, so it never is.
     */
    public boolean onBackPressd() {
        return false;
    }
}
