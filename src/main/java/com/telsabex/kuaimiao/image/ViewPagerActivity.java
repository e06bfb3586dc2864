/*
 * Pages through the image paths taken from the intent. The ViewPager creates one ImageView per
 * page on demand. Each path is rewritten to the configured server by OkHttpUtils.serverUrl and
 * then loaded by Universal Image Loader. Tapping any page finishes the activity.
 */
package com.telsabex.kuaimiao.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages over the image URLs of the extra "data"; a tap closes it.
 */
public class ViewPagerActivity extends Activity {
    private List<String> mImages;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_layout);
        // The extra must be a Serializable List, for example an ArrayList<String>. Any other type
        // throws ClassCastException here, and non-String elements fail later when get() is called.
        mImages = (List<String>) getIntent().getSerializableExtra("data");
        // When the extra is missing, the list falls back to empty, so getCount returns 0 instead
        // of throwing.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity works because instantiateItem returns the page view itself as the key
                // object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewPagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view is added to the container before loading starts, since the pager only
                // shows children that instantiateItem has added.
                container.addView(imageView);
                ImageLoader.getInstance().displayImage(OkHttpUtils.serverUrl(mImages.get(position)), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager calls this for pages outside its offscreen window, so only a few
                // ImageViews stay attached at once.
                container.removeView((View) object);
            }
        });
    }
}
