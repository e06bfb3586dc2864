/*
 * Shows the screen that follows a successful publish, and takes all its data from the launching
 * Intent. "count" gives the remaining publish chances, "release" chooses between buy-side and
 * sell-side screens, "id" names the new listing, and "share_url" is used for copying and sharing.
 * onClick handles every button. Closing and "continue" both just finish this activity, so the user
 * lands back on the screen that started it.
 */
package com.telsabex.kuaimiao.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;

/**
 * 发布成功
 */

public class ReleaseSucActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;//关闭
    private TextView mTvCount;//次数
    private TextView mTvGoon;
    private TextView mTvLook;
    private TextView mTvEdit;
    private TextView mTvContentUrl;//复制
    private TextView mTvShareWx;
    private TextView mTvShareCir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reslese_suc_layout);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mTvCount = (TextView) findViewById(R.id.tv_count);
        // The count extra is concatenated as received; if it is missing, Java string concatenation
        // inserts the text "null".
        mTvCount.setText("您的货品将在60秒后展示在供求大厅！\n 您还剩" + getIntent().getStringExtra("count") + "次发布机会");

        mTvContentUrl = (TextView) findViewById(R.id.tv_content_url);
        mTvContentUrl.setOnClickListener(this);

        mTvGoon = (TextView) findViewById(R.id.tv_release_go_on);
        mTvGoon.setOnClickListener(this);

        mTvLook = (TextView) findViewById(R.id.tv_release_look);
        mTvLook.setOnClickListener(this);

        mTvEdit = (TextView) findViewById(R.id.tv_release_edit);
        mTvEdit.setOnClickListener(this);

        mTvShareWx = (TextView) findViewById(R.id.tv_share_wx);
        mTvShareWx.setOnClickListener(this);

        mTvShareCir = (TextView) findViewById(R.id.tv_share_cir);
        mTvShareCir.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read again on every click. The value "1" routes to the buy screens, and any other value
        // routes to the sell screens.
        String type = getIntent().getStringExtra("release");//1 求购，其他为出售
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Continuing behaves like closing: finishing drops back to the activity below, which
            // is where another listing can be published.
            case R.id.tv_release_go_on://继续发布
                finish();
                break;
            case R.id.tv_release_look: //查看发布
                if (type.equals("1")) {
                    // The listing id is forwarded unchanged under the same "id" key, so the detail
                    // screen opens the listing that was just published.
                    Intent intent = new Intent(this, HomeBuyDetailActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HomeSellDetailActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(intent);
                }

                break;
            case R.id.tv_release_edit://编辑
                if (type.equals("1")) {
                    // Editing opens the user's own list of buy or sell listings rather than this
                    // listing, so no id is passed.
                    startActivity(new Intent(this, MyTreeBuyActivity.class));
                } else {
                    startActivity(new Intent(this, MyTreeSellActivity.class));
                }
                break;
            case R.id.tv_content_url://复制
                // Copying is skipped when the URL is null or empty, so no blank clip is stored and
                // no success toast appears.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("share_url"))){
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData cd = ClipData.newPlainText("Label", getIntent().getStringExtra("share_url"));
                    cm.setPrimaryClip(cd);
                    Log.i("app", getIntent().getStringExtra("share_url"));
                    ToastUtil.showToast(this, "复制成功");
                }
                break;
            case R.id.tv_share_cir: //朋友圈
                // Title and text are the same slogan, and the link is the share URL. Only the
                // platform constant differs between this case and the chat share below.
                Tools.share(this, WechatMoments.NAME, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗", getIntent().getStringExtra("share_url"));
                break;
            case R.id.tv_share_wx: //微信
                Tools.share(this, Wechat.NAME, "买苗卖苗，就用快苗", "买苗卖苗，就用快苗", getIntent().getStringExtra("share_url"));
                break;
        }
    }
}
