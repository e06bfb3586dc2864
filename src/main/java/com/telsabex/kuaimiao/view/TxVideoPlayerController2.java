/*
 * Shows a cover image, a title and a play button over a video, and sends taps back to a
 * NiceVideoPlayer2. The views come from a layout inflated into this frame. Once a player is set
 * through setNiceVideoPlayer, the button's taps start it and taps anywhere else on the layer pause
 * it. onPlayStateChanged takes a play state and decides which views are visible and what the
 * button's label says.
 */
package com.telsabex.kuaimiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;

/**
 * The layer over a NiceVideoPlayer2: cover image and title, and a play button. A tap on the
 * playing video pauses it.
 */
public class TxVideoPlayerController2 extends FrameLayout implements View.OnClickListener {
    private ImageView mImage;
    private TextView mTitle;
    private TextView mPlay;
    private NiceVideoPlayer2 mNiceVideoPlayer;

    public TxVideoPlayerController2(Context context) {
        this(context, null);
    }

    public TxVideoPlayerController2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the layout's views inside this frame, so the
        // findViewById calls below search them and must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_tx_video_controller, this, true);
        mImage = (ImageView) findViewById(R.id.view_video_image);
        mTitle = (TextView) findViewById(R.id.view_video_title);
        mPlay = (TextView) findViewById(R.id.view_video_play);
        mPlay.setOnClickListener(this);
        // The whole layer listens as well, so a tap outside the button reaches onClick with v ==
        // this and pauses.
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    void setNiceVideoPlayer(NiceVideoPlayer2 niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /**
     * The cover is hidden while playing or paused, and the button only while playing. For example,
     * STATE_PAUSED hides the cover and shows the button as 播放, and STATE_PREPARING shows both with
     * 加载中.
     */
    void onPlayStateChanged(int playState) {
        mImage.setVisibility(playState == NiceVideoPlayer2.STATE_PLAYING || playState == NiceVideoPlayer2.STATE_PAUSED
                ? View.GONE : View.VISIBLE);
        mPlay.setVisibility(playState == NiceVideoPlayer2.STATE_PLAYING ? View.GONE : View.VISIBLE);
        if (playState == NiceVideoPlayer2.STATE_PREPARING) {
            mPlay.setText("加载中");
        } else if (playState == NiceVideoPlayer2.STATE_ERROR) {
            mPlay.setText("重试");
        } else {
            mPlay.setText("播放");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come before setNiceVideoPlayer are ignored.
        if (mNiceVideoPlayer == null) {
            return;
        }
        // Views are compared by identity: only the button plays, and every other click source
        // pauses.
        if (v == mPlay) {
            mNiceVideoPlayer.play();
        } else {
            mNiceVideoPlayer.pause();
        }
    }
}
