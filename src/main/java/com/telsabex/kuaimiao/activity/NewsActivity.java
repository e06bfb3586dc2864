/*
 * Shows a titled screen with a back button and a RecyclerView bound through NewAdapter to a list
 * of NewModel. Nothing in this class adds to that list, so the view shows whatever NewAdapter
 * draws for an empty list.
 */
package com.telsabex.kuaimiao.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.NewAdapter;
import com.telsabex.kuaimiao.bean.NewModel;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 图片
     */
    private int[] icons = {R.mipmap.ic_empty,R.mipmap.ic_empty,
    R.mipmap.ic_empty,R.mipmap.ic_empty,R.mipmap.ic_empty,
    R.mipmap.ic_empty,R.mipmap.ic_empty
    };
    /**
     * 管理器
     */
    private FullyLinearLayoutManager mManager;
    /**
     * 适配器
     */
    private NewAdapter adapter;
    /**
     * 控件
     */
    private RecyclerView mRvNews;
    private TextView mTvTitle;
    /**
     * 返回
     */
    private ImageView mIvBack;
    /**
     * 实体类
     */
    private List<NewModel> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_layout);
        initView();
    }


    /**
     * 控件
     */
    private void initView() {
        /**
         * 实体类
          */
        mList = new ArrayList<>();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The title is set in code, replacing any text the layout gives it.
        mTvTitle.setText("图文混编测试");

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // Shown explicitly here; tapping it finishes the activity through onClick.
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        /**
         * 管理器
          */
        mManager = new FullyLinearLayoutManager(this);
        /**
         * 适配器
         */
        adapter = new NewAdapter(mList,this);
        mRvNews = (RecyclerView) findViewById(R.id.rv_news);
        // The layout manager is set before the adapter. The notifyDataSetChanged call that follows
        // has no items to report yet.
        mRvNews.setLayoutManager(mManager);
        mRvNews.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_back:

                finish();

                break;

        }
    }
}
