package com.telsabex.kuaimiao.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /** Scroll listeners inside the screens compare their state with this. */
    protected static final int SCROLL_STATE_IDLE = RecyclerView.SCROLL_STATE_IDLE;
}
