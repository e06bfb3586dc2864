/*
 * Renders a mixed news feed in a RecyclerView, choosing one of eight row layouts per item from the
 * NewModel type code. getItemViewType turns the model's type into a view-type constant,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder picks a binding
 * branch by the holder's class. Article rows fill in text, a cover or three images loaded through
 * the shared ImageLoader, and a formatted time, then report taps to the optional
 * onItemClickListener. Ad, rank and link rows instead host a nested RecyclerView with its own
 * adapter, and they start WebAdActivity or RankTownActivity directly through the stored Context.
 */
package com.telsabex.kuaimiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.RankTownActivity;
import com.telsabex.kuaimiao.activity.WebAdActivity;
import com.telsabex.kuaimiao.bean.LinkVo;
import com.telsabex.kuaimiao.bean.NewModel;
import com.telsabex.kuaimiao.bean.RankVo;
import com.telsabex.kuaimiao.manager.FullyGridLayoutManager;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.util.Constant;
import com.telsabex.kuaimiao.util.DateUtils;

import java.util.List;

/**
 * 新闻列表适配器
 */

public class NewAdapter extends RecyclerView.Adapter {
    //页面数据
    private List<NewModel> mData;
    /**
     * Context used to build the nested layout managers and adapters, and to start activities when
     * a nested row is tapped; it is held for the adapter's whole lifetime.
     */
    private Context mContext;
    /**
     * Optional; while it is null, taps on article rows do nothing. Each setOnItemClickListener
     * call replaces it.
     */
    private onItemClickListener mListener;

    /**
     * View-type codes returned by getItemViewType. Codes 0 to 6 equal the NewModel type values
     * they are chosen for, and TYPE_LINK (7) also covers every other type value. A new feed type
     * must therefore be added here, in getItemViewType and in onCreateViewHolder.
     */
    public static final int TYPE_LEFT_IMAGE = 0;
    public static final int TYPE_RIGHT_IMAGE = 1;
    public static final int TYPE_PULL_IMAGE = 2;
    public static final int TYPE_THREE_IMAGE = 3;
    public static final int TYPE_VIDEO_IMAGE = 4;
    public static final int TYPE_AD = 5;
    public static final int TYPE_RANK= 6;
    public static final int TYPE_LINK = 7;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after the
     * caller notifies this adapter; a null list yields an empty feed through getItemCount.
     */
    public NewAdapter(List<NewModel> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
    }

    /**
     * May be called before or after binding, because the row click handlers read mListener when
     * tapped, not when bound.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * Inflates one layout per view type and wraps it in the holder class that onBindViewHolder
     * dispatches on. The final else catches TYPE_LINK and any unlisted code, which matches
     * getItemViewType's fallback.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PULL_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.item_pull_img, null);
            return new PullImageHolder(view);
        } else if (viewType == TYPE_LEFT_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.item_left_img, null);
            return new RightImageHolder(view);
        } else if (viewType == TYPE_RIGHT_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.item_right_img, null);
            return new RightImageHolder(view);
        } else if (viewType == TYPE_THREE_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.item_three_img, null);
            return new ThreeImageHolder(view);
        } else if (viewType == TYPE_VIDEO_IMAGE) {
            // Video rows reuse the pull-image layout; only the holder class differs, and that
            // sends them to their own bind branch.
            View view = View.inflate(parent.getContext(), R.layout.item_pull_img, null);
            return new VideoImageHolder(view);
        } else if (viewType == TYPE_AD) {
            View view = View.inflate(parent.getContext(), R.layout.item_ad_img, null);
            return new AdImageHolder(view);
        } else if (viewType == TYPE_RANK){
            View view = View.inflate(parent.getContext(), R.layout.item_rank_img, null);
            return new RankImageHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_link, null);
            return new LinkHolder(view);
        }
    }

    /**
     * Chooses the branch by holder class, not by view type, so the holder created in
     * onCreateViewHolder decides how the row is filled. RecyclerView calls this only for positions
     * below getItemCount, so mData is non-null here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Final so the click listeners created below can capture it; each bind replaces the
        // recycled view's previous listener, so a tap never reports an older model.
        final NewModel model = mData.get(position);
        if (holder instanceof PullImageHolder) {
            PullImageHolder pullHolder = (PullImageHolder) holder;

            pullHolder.title.setText(model.getTitle());
            pullHolder.intro.setText(model.getIntro());
            // The cover is a relative path appended to a fixed host prefix; Constant.news_options
            // supplies the loader's display settings.
            ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getCover(), pullHolder.mIvPull, Constant.news_options);
            pullHolder.items.setText(model.getItems());
            // Shows the comment count followed by the Chinese word for comments.
            pullHolder.discuss.setText(model.getComments() + "评论");
            // create_time is a decimal string of seconds, and multiplying the parsed value by 1000
            // gives milliseconds, e.g. "90" becomes 90000. A null or non-numeric string makes
            // Long.parseLong throw NumberFormatException.
            pullHolder.time.setText(DateUtils.formatSimpleDateTime(Long.parseLong(model.getCreate_time()) * 1000));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index captured at bind time; if items move without a rebind,
                    // the callback still receives that old index.
                    if (mListener != null)
                        mListener.onItemClick(model, position);
                }
            });
        } else if (holder instanceof VideoImageHolder) {
            // Binds field for field like the pull-image branch, including the
            // seconds-to-milliseconds time conversion.
            VideoImageHolder videoHolder = (VideoImageHolder) holder;

            videoHolder.title.setText(model.getTitle());
            videoHolder.intro.setText(model.getIntro());
            ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getCover(), videoHolder.mIvPull, Constant.news_options);
            videoHolder.items.setText(model.getItems());
            videoHolder.discuss.setText(model.getComments() + "评论");
            videoHolder.time.setText(DateUtils.formatSimpleDateTime(Long.parseLong(model.getCreate_time()) * 1000));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(model, position);
                }
            });
        } else if (holder instanceof LeftImageHolder) {
            LeftImageHolder leftHolder = (LeftImageHolder) holder;

            leftHolder.title.setText(model.getTitle());
            leftHolder.intro.setText(model.getIntro());
            ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getCover(), leftHolder.mIvPull, Constant.news_options);
            leftHolder.items.setText(model.getItems());
            leftHolder.discuss.setText(model.getComments() + "评论");
            leftHolder.time.setText(DateUtils.formatSimpleDateTime(Long.parseLong(model.getCreate_time()) * 1000));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(model, position);
                }
            });
        } else if (holder instanceof RightImageHolder) {
            RightImageHolder rightHolder = (RightImageHolder) holder;

            rightHolder.title.setText(model.getTitle());
            rightHolder.intro.setText(model.getIntro());
            ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getCover(), rightHolder.mIvPull, Constant.news_options);
            rightHolder.items.setText(model.getItems());
            rightHolder.discuss.setText(model.getComments() + "评论");
            rightHolder.time.setText(DateUtils.formatSimpleDateTime(Long.parseLong(model.getCreate_time()) * 1000));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(model, position);
                }
            });
        } else if (holder instanceof ThreeImageHolder) {
            ThreeImageHolder threeHolder = (ThreeImageHolder) holder;

            // Three-image rows have a title but no intro text.
            threeHolder.title.setText(model.getTitle());
            // The three image views load only when the list has at least three entries, and images
            // past the third are ignored. With fewer than three, no load is started for any of the
            // views.
            if (model.getImgs().size() >= 3) {
                ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getImgs().get(0).getFilepath(), threeHolder.mIvImg1, Constant.news_options);
                ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getImgs().get(1).getFilepath(), threeHolder.mIvImg2, Constant.news_options);
                ImageLoader.getInstance().displayImage("http://www.newsapp.example/" + model.getImgs().get(2).getFilepath(), threeHolder.mIvImg3, Constant.news_options);
            }
            threeHolder.items.setText(model.getItems());
            threeHolder.discuss.setText(model.getComments() + "评论");
            threeHolder.time.setText(DateUtils.formatSimpleDateTime(Long.parseLong(model.getCreate_time()) * 1000));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(model, position);
                }
            });
        } else if (holder instanceof AdImageHolder) {
            AdImageHolder adHolder = (AdImageHolder) holder;
            // Ad rows put the model title in the items text view as a header, then show the
            // model's links in a three-column grid.
            adHolder.items.setText(model.getTitle());

            // A new layout manager and LinkAdapter are created on every bind, so a recycled row is
            // always given the current model's links.
            final FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 3);
            final LinkAdapter adapter = new LinkAdapter(mContext, model.getmLinkList());
            adHolder.mRvData.setLayoutManager(manager);
            adHolder.mRvData.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new LinkAdapter.onItemClickListener() {
                @Override
                public void onItemClick(LinkVo vo) {
                    // The tapped link's url goes to WebAdActivity under the "url" key; this path
                    // does not go through mListener.
                    Intent intent = new Intent(mContext, WebAdActivity.class);
                    intent.putExtra("url", vo.getUrl());
                    mContext.startActivity(intent);
                }
            });


        } else if (holder instanceof RankImageHolder){
            // Rank rows list model.getList() vertically with a single-column linear manager built
            // fresh on each bind.
            final FullyLinearLayoutManager manager = new FullyLinearLayoutManager(mContext);

            RankImageHolder rankHolder = (RankImageHolder) holder;

            rankHolder.items.setText(model.getTitle());

            final RankAdapter adapter = new RankAdapter(mContext, model.getList());
            rankHolder.mRvData.setLayoutManager(manager);
            rankHolder.mRvData.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new RankAdapter.onItemClickListener() {
                @Override
                public void onItemClick(RankVo vo) {
                    // The tapped RankVo is not passed on, so every rank tap opens the same
                    // RankTownActivity screen with no extras.
                    Intent intent = new Intent(mContext, RankTownActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof LinkHolder) {
            // Link rows use a two-column grid and, unlike ad rows, do not set the header text.
            final FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 2);

            LinkHolder linkHolder = (LinkHolder) holder;

            final LinkAdapter adapter = new LinkAdapter(mContext, model.getmLinkList());
            linkHolder.mRvData.setLayoutManager(manager);
            linkHolder.mRvData.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new LinkAdapter.onItemClickListener() {
                @Override
                public void onItemClick(LinkVo vo) {
                    Intent intent = new Intent(mContext, WebAdActivity.class);
                    intent.putExtra("url", vo.getUrl());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Null-safe: a null list gives zero rows, so RecyclerView never calls the position-based
     * methods that read mData without a null check.
     */
    @Override
    public int getItemCount() {
        if (mData != null)
            return mData.size();
        return 0;
    }


    /**
     * Maps the model type code to a view-type constant. Codes 0 to 6 map one-to-one, and any other
     * value, e.g. 7, 9 or -1, falls through to TYPE_LINK.
     */
    @Override
    public int getItemViewType(int position) {
        NewModel model = mData.get(position);
        if (model.getType() == 0) {
            return TYPE_LEFT_IMAGE;
        } else if (model.getType() == 1) {
            return TYPE_RIGHT_IMAGE;
        } else if (model.getType() == 2) {
            return TYPE_PULL_IMAGE;
        } else if (model.getType() == 3) {
            return TYPE_THREE_IMAGE;
        } else if (model.getType() == 4) {
            return TYPE_VIDEO_IMAGE;
        } else if (model.getType() == 5){
            return TYPE_AD;
        } else if (model.getType() == 6) {
            return TYPE_RANK;
        } else {
            return TYPE_LINK;
        }
    }


    /**
     * Holder for link rows; it keeps the nested RecyclerView found under rv_data.
     */
    private class LinkHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvData;

        private TextView items;

        public LinkHolder(View view) {
            super(view);

            mRvData = (RecyclerView) view.findViewById(R.id.rv_data);

            items = (TextView) view.findViewById(R.id.tv_items);
        }
    }



    /**
     * Holder for rank rows. It uses the same ids as the ad and link holders, so each of those
     * layouts must define rv_data and tv_items.
     */
    private class RankImageHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvData;
        private TextView items;

        public RankImageHolder(View view) {
            super(view);

            mRvData = (RecyclerView) view.findViewById(R.id.rv_data);

            items = (TextView) view.findViewById(R.id.tv_items);
        }
    }

    /**
     * Holder for ad rows; tv_items carries the model title and rv_data holds the three-column link
     * grid.
     */
    private class AdImageHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvData;
        private TextView items;

        public AdImageHolder(View view) {
            super(view);

            mRvData = (RecyclerView) view.findViewById(R.id.rv_data);

            items = (TextView) view.findViewById(R.id.tv_items);
        }
    }

    /**
     * Looks up all six views once when the holder is created, so binds avoid repeated
     * findViewById. The single-image holders all read the same ids, so each of their layouts must
     * define them or the matching field stays null.
     */
    private class PullImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView intro;
        private ImageView mIvPull;
        private TextView items;
        private TextView discuss;
        private TextView time;

        public PullImageHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_title);
            intro = (TextView) view.findViewById(R.id.tv_intro);
            mIvPull = (ImageView) view.findViewById(R.id.iv_img);
            items = (TextView) view.findViewById(R.id.tv_items);
            discuss = (TextView) view.findViewById(R.id.tv_discuss);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Built over the pull-image layout, so it uses the same view ids as PullImageHolder.
     */
    private class VideoImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView intro;
        private ImageView mIvPull;
        private TextView items;
        private TextView discuss;
        private TextView time;

        public VideoImageHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_title);
            intro = (TextView) view.findViewById(R.id.tv_intro);
            mIvPull = (ImageView) view.findViewById(R.id.iv_img);
            items = (TextView) view.findViewById(R.id.tv_items);
            discuss = (TextView) view.findViewById(R.id.tv_discuss);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Reads the same six view ids as the other single-image holders.
     */
    private class LeftImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView intro;
        private ImageView mIvPull;
        private TextView items;
        private TextView discuss;
        private TextView time;

        public LeftImageHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_title);
            intro = (TextView) view.findViewById(R.id.tv_intro);
            mIvPull = (ImageView) view.findViewById(R.id.iv_img);
            items = (TextView) view.findViewById(R.id.tv_items);
            discuss = (TextView) view.findViewById(R.id.tv_discuss);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * onCreateViewHolder creates this holder for both the left-image and right-image layouts, so
     * both layouts must define these six ids.
     */
    private class RightImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView intro;
        private ImageView mIvPull;
        private TextView items;
        private TextView discuss;
        private TextView time;

        public RightImageHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_title);
            intro = (TextView) view.findViewById(R.id.tv_intro);
            mIvPull = (ImageView) view.findViewById(R.id.iv_img);
            items = (TextView) view.findViewById(R.id.tv_items);
            discuss = (TextView) view.findViewById(R.id.tv_discuss);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Three-image rows have three image views, iv_img1 to iv_img3, and no intro view.
     */
    private class ThreeImageHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView mIvImg1;
        private ImageView mIvImg2;
        private ImageView mIvImg3;
        private TextView items;
        private TextView discuss;
        private TextView time;

        public ThreeImageHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.tv_title);
            mIvImg1 = (ImageView) view.findViewById(R.id.iv_img1);
            mIvImg2 = (ImageView) view.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) view.findViewById(R.id.iv_img3);
            items = (TextView) view.findViewById(R.id.tv_items);
            discuss = (TextView) view.findViewById(R.id.tv_discuss);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Callback for article-row taps only; ad, rank and link rows handle their own taps. position
     * is the adapter index at bind time.
     */
    public interface onItemClickListener {
        void onItemClick(NewModel model, int position);
    }
}
