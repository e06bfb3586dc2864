/*
 * Shows the signed-in member's own purchase requests for the status and type in its arguments, as
 * a paged, pull-to-refresh list, and lets the user act on selected rows or on single rows.
 * onActivityCreated runs initView and then initData, which posts an encrypted query and fills
 * mBuyList; the adapter holds that same list, so each change is followed by notifyDataSetChanged.
 * The select-all toggle marks loaded rows, and tv_to_ref or tv_to_top joins their needIds into one
 * comma-separated string for toRefresh, or for toTop after the days dialog. Each change request
 * that returns code 200 calls initData(REQUEST_TYPE_REFRESH) to reload page 1. bIsRefresh, mPage,
 * bCanLoadMore and isScrolled coordinate the scroll listener's load-more with refreshes.
 */
package com.telsabex.kuaimiao.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ReleaseBuyActivity;
import com.telsabex.kuaimiao.adapter.MyReleaseBuyAdapter;
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的求购
 */
public class MyReleaseBuyMiaoFragment
		extends Fragment
		implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Passed to initData. REFRESH sets mPage to 1 and clears the list once a reply succeeds;
	 * LOADMORE moves to the next page and appends.
	 */
	private static final int REQUEST_TYPE_REFRESH = 1;
	private static final int REQUEST_TYPE_LOADMORE = 2;
	public static final String TAG = "MyReleaseBuyMiaoFragment";

	/**
	 * A page that returns fewer rows than this turns off load-more.
	 */
	public static final int PAGE_COUNT = 10;
	private View mRootView;
	private RecyclerView mRvBuy;
	private SwipeRefreshLayout mSfData;
	private TextView mTvRefCount, mTvTopCount, mTvToRef, mTvToTop;
	private List<BuyVo> mBuyList;
	private MyReleaseBuyAdapter mBuyAdapter;
	private FullyLinearLayoutManager mBuyManager;
	private ImageView mIvAll;
	/**
	 * Set by any scroll and cleared just before a load-more, so a later idle state can only load
	 * again after the user scrolls again.
	 */
	private boolean isScrolled = false;
	private boolean bCanLoadMore = true;
	/**
	 * True from the start of a list request until its onError or onResponse runs.
	 */
	private boolean bIsRefresh = false;
	/**
	 * Page number sent with the list request, starting at 1. It is stepped back when a load-more
	 * fails, so the same page is asked for again.
	 */
	private int mPage = 1;
	/**
	 * A single dialog reused for the days input; showTopDaysPop puts fresh content into it each
	 * time.
	 */
	private Dialog mDialogCallPop;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		mRootView = inflater.inflate(R.layout.fragment_home_release_buy_layout, container, false);

		return mRootView;
	}

	/**
	 * Only "status" is stored. initData then reads "type" with Bundle.getInt, which returns 0 for
	 * a missing key, so "0" is sent.
	 */
	public static MyReleaseBuyMiaoFragment newInstance(int status) {
		Bundle args = new Bundle();
		args.putInt("status",status);
		MyReleaseBuyMiaoFragment fragment = new MyReleaseBuyMiaoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static MyReleaseBuyMiaoFragment newInstance(int type, int status) {
		Bundle args = new Bundle();
		args.putInt("type",type);
		args.putInt("status",status);
		MyReleaseBuyMiaoFragment fragment = new MyReleaseBuyMiaoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * initView has to run first, because initData and its callback use the refresh layout, list,
	 * adapter and labels that initView creates.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData(REQUEST_TYPE_REFRESH);
	}

	/**
	 * Puts memberId, page, status and type into a map, encrypts it through AESCrypt into the
	 * single "parameter" form field, and posts it. Example: a refresh gets 10 rows, so
	 * bCanLoadMore stays true; a load-more raises mPage to 2, gets 4 rows, appends them, and sets
	 * bCanLoadMore to false.
	 */
	private void initData(final int type) {

		// If no request is running, this one takes the flag and shows the spinner. If one is
		// running, a refresh still resets mPage to 1 but a load-more leaves mPage as it is. The
		// request is sent in both cases.
		if (!bIsRefresh) {
			bIsRefresh = true;
			mSfData.setRefreshing(true);
			if (type == REQUEST_TYPE_REFRESH) {
				mPage = 1;
			} else {
				mPage++;
			}
		} else if (type == REQUEST_TYPE_REFRESH) {
			mPage = 1;
		}

		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("memberId", PerferencesUtils.getIns().getString("user_id",""));
		hashMap.put("page", mPage);
		// status and type are sent as strings, while page goes in as an int.
		hashMap.put("status", String.valueOf(getArguments().getInt("status")));
		hashMap.put("type", String.valueOf(getArguments().getInt("type")));

		OkHttpUtils.post()
				.url("http://www.app-api.example/api.php/User/myNeed")
				.addParams("parameter", AESCrypt.getInstance().getBase64(hashMap))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Clears the flag and spinner so another request can start. For a load-more,
				// stepping mPage back means a failed page 3 returns mPage to 2, and the next
				// attempt asks for 3 again.
				bIsRefresh = false;
				mSfData.setRefreshing(false);
				if (type == REQUEST_TYPE_LOADMORE) {
					mPage--;
				}
				ToastUtil.showToast(mRootView.getContext(), "网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("hxx","content---" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getInt and getString throw JSONException when the key is missing, which
					// leads to the catch block and onError.
					int code = jsonObject.getInt("code");
					// The flag is cleared as soon as code is read, before either branch runs.
					bIsRefresh = false;
					if (mSfData.isRefreshing())
						mSfData.setRefreshing(false);
					String message = jsonObject.getString("message");
					if (code == 200) {
						JSONObject jsonData = jsonObject.getJSONObject("data");
						// need_top_count feeds the refresh-count label and need_top_days feeds the
						// days label. Both are inserted as HTML with a green font.
						String refCount = jsonData.getString("need_top_count");
						String topCount = jsonData.getString("need_top_days");

						mTvRefCount.setText(Html.fromHtml("本月剩余刷新次数<font color='#0CBB3A'>" + refCount + "次</font>"));
						mTvTopCount.setText(Html.fromHtml("剩余置顶天数：<font color='#0CBB3A'>" + topCount + "天</font>"));

						// The list is cleared only after a refresh succeeds, so the old rows stay
						// on screen when it fails.
						if (type == REQUEST_TYPE_REFRESH && mBuyList != null) {
							mBuyList.clear();
						}
						// When "list" is missing or null, bCanLoadMore keeps its old value, and
						// after a refresh the list is left empty.
						if (!jsonData.isNull("list")) {

							JSONArray jsonArray = jsonData.getJSONArray("list");

							// Example: 10 rows give true, 7 give false, and an empty array also
							// gives false.
							bCanLoadMore = jsonArray.length() >= PAGE_COUNT;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject actObj = jsonArray.getJSONObject(i);
								BuyVo buyVo = new BuyVo();
								buyVo.setNeedId(actObj.getString("needId"));
								buyVo.setBreed(actObj.getString("breed"));
								buyVo.setProvince(actObj.getString("province"));
								buyVo.setCity(actObj.getString("city"));
								buyVo.setArea(actObj.getString("area"));
								buyVo.setNum(actObj.getString("num"));
								buyVo.setCreate_time(actObj.getString("create_time"));
								buyVo.setIs_select(false);

								// Specs are joined into one display string. Each pair is
								// "name:value" followed by two spaces, so two specs give "a:1  b:2
								// ", trailing spaces included.
								JSONArray specsArray = actObj.getJSONArray("specs");
								String strSpec = "";
								for (int j = 0; j < specsArray.length(); j++) {
									JSONObject specObject = specsArray.getJSONObject(j);
									strSpec += specObject.getString("specs_name") + ":" + specObject.getString("specs_value") + "  ";

								}
								buyVo.setSpecsDes(strSpec);
								mBuyList.add(buyVo);
							}
						}
						// The adapter holds this same list instance, so a full notify shows the
						// cleared or extended rows.
						mBuyAdapter.notifyDataSetChanged();
						// New rows start with is_select false, so the select-all toggle goes back
						// to its unselected state (tag 1) to match.
						mIvAll.setImageResource(R.mipmap.ic_select_no);
						mIvAll.setTag(1);
					} else {
						if (type == REQUEST_TYPE_LOADMORE) {
							mPage--;
						}
						ToastUtil.showToast(mRootView.getContext(), message);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					// A reply that cannot be parsed takes the network-error path, with a null
					// call: the flags are reset, a load-more page is rolled back, and a toast is
					// shown.
					onError(null, e, id);

				}
			}
		});

	}

	/**
	 * Finds the views and wires the click, refresh and scroll listeners. It creates the title-less
	 * dialog and attaches the adapter, which shares mBuyList.
	 */
	private void initView() {
		mBuyList = new ArrayList<>();
		mTvRefCount =  mRootView.findViewById(R.id.tv_ref_count);
		mTvTopCount =  mRootView.findViewById(R.id.tv_top_count);
		mTvToRef = mRootView.findViewById(R.id.tv_to_ref);
		mTvToRef.setOnClickListener(this);
		mTvToTop = mRootView.findViewById(R.id.tv_to_top);
		mTvToTop.setOnClickListener(this);
		mRvBuy = mRootView.findViewById(R.id.rv_buy);
		mSfData =  mRootView.findViewById(R.id.sf_data);
		mSfData.setOnRefreshListener(this);
		mIvAll = mRootView.findViewById(R.id.iv_all);
		// Tag 1 means not all selected and 2 means all selected; onClick branches on this value.
		mIvAll.setTag(1);
		mIvAll.setOnClickListener(this);

		mDialogCallPop = new Dialog(getActivity());
		mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mBuyManager = new FullyLinearLayoutManager(getActivity());
		mBuyAdapter = new MyReleaseBuyAdapter(getActivity(), mBuyList, getArguments().getInt("status"));
		mRvBuy.setLayoutManager(mBuyManager);
		mRvBuy.setAdapter(mBuyAdapter);
		mRvBuy.addOnScrollListener(onScrollListener);
		mBuyAdapter.notifyDataSetChanged();

		// Row callbacks from the adapter: the first opens ReleaseBuyActivity with the row's BuyVo
		// as the "vo" extra, and the other two post a change for that row's needId.
		mBuyAdapter.setOnItemClickListener(new MyReleaseBuyAdapter.onItemClickListener() {
			@Override
			public void onItemReStartToBuy(BuyVo buyVo) {
				Intent intent = new Intent(getActivity(), ReleaseBuyActivity.class);
				intent.putExtra("vo", buyVo);
				startActivity(intent);
			}

			@Override
			public void onItemStopToBuy(BuyVo buyVo) {

				treeBuyStop(buyVo);

			}

			@Override
			public void onItemDeleteClick(BuyVo buyVo) {

				treeBuyDelete(buyVo);

			}
		});

	}

	/**
	 * Posts the row's needId with type "9" to the change endpoint and reloads page 1 on code 200.
	 * Other codes are not reported to the user.
	 */
	private void treeBuyDelete(BuyVo buyVo) {
		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("needId", buyVo.getNeedId());
		hashMap.put("type", "9");

		OkHttpUtils.post()
				.url("http://www.app-api.example/api.php/User/dochange")
				.addParams("parameter", AESCrypt.getInstance().getBase64(hashMap))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {

				try {
					Log.i("hxx","content---" + response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 200) {
						initData(REQUEST_TYPE_REFRESH);
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}



			}
		});


	}

	/**
	 * Same request as treeBuyDelete but with type "8"; it also reloads page 1 on code 200.
	 */
	private void treeBuyStop(BuyVo buyVo) {

		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("needId", buyVo.getNeedId());
		hashMap.put("type", "8");

		OkHttpUtils.post()
				.url("http://www.app-api.example/api.php/User/dochange")
				.addParams("parameter", AESCrypt.getInstance().getBase64(hashMap))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {

				try {
					Log.i("hxx","content---" + response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 200) {
						initData(REQUEST_TYPE_REFRESH);
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}



			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_all:
				// The tag is a boxed Integer set by this class; the cast unboxes it for the
				// comparison.
				if (1 == (int) mIvAll.getTag()) {
					mIvAll.setImageResource(R.mipmap.ic_select_has);
					mIvAll.setTag(2);

					// Marks every loaded row selected. Rows from later pages are added with
					// is_select false.
					for (int i = 0; i < mBuyList.size(); i++) {
						mBuyList.get(i).setIs_select(true);
					}

					mBuyAdapter.notifyDataSetChanged();

				} else {

					mIvAll.setImageResource(R.mipmap.ic_select_no);
					mIvAll.setTag(1);
					for (int i = 0; i < mBuyList.size(); i++) {
						mBuyList.get(i).setIs_select(false);
					}

					mBuyAdapter.notifyDataSetChanged();

				}

				break;
			// Both dialog close buttons reach this handler because showTopDaysPop registers this
			// fragment as their listener.
			case R.id.iv_call_pop_cancel:
			case R.id.tv_cancel:
				if (mDialogCallPop != null) {
					mDialogCallPop.dismiss();
				}
				break;

			case R.id.tv_to_ref:
				// Joins the selected needIds, removing the last comma: rows 12 and 15 selected
				// give "12,15," and then "12,15".
				String ids = "";

				for (int i = 0; i < mBuyList.size(); i++) {
					BuyVo buyVo = mBuyList.get(i);
					if (buyVo.is_select()) {
						ids = ids + buyVo.getNeedId() + ",";
					}
				}

				if (ids.endsWith(",")) {

					ids = ids.substring(0, ids.lastIndexOf(","));

				}

				// With nothing selected the string is empty, so a toast is shown and no request is
				// sent.
				if (TextUtils.isEmpty(ids)) {
					ToastUtil.showToast(getActivity(), "请选择要刷新的求购");
					return;
				}

				toRefresh(ids);

				break;
			case R.id.tv_to_top:
				// Reuses the ids variable declared in the tv_to_ref case, since all cases of a
				// switch share one scope.
				ids = "";

				for (int i = 0; i < mBuyList.size(); i++) {
					BuyVo buyVo = mBuyList.get(i);
					if (buyVo.is_select()) {
						ids = ids + buyVo.getNeedId() + ",";
					}
				}

				if (ids.endsWith(",")) {
					ids = ids.substring(0, ids.lastIndexOf(","));
				}

				if (TextUtils.isEmpty(ids)) {
					ToastUtil.showToast(getActivity(), "请选择要置顶的求购");
					return;
				}
				// Pinning first asks for a number of days; refreshing sends its request right
				// away.
				showTopDaysPop(ids);
				break;

		}

	}

	/**
	 * Inflates a fresh number-input layout and binds the cancel and close buttons to this
	 * fragment's onClick. The confirm button passes ids and the entered days to toTop. The layout
	 * is then shown centred in the shared dialog.
	 */
	private void showTopDaysPop(final String ids) {

		View contentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_num_layout, null);
		final EditText etNum = contentLayout.findViewById(R.id.et_num);
		TextView tvCancel = contentLayout.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		TextView tvCommit = contentLayout.findViewById(R.id.tv_commit);
		ImageView ivCallPopCancel = contentLayout.findViewById(R.id.iv_call_pop_cancel);
		ivCallPopCancel.setOnClickListener(this);

		tvCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Only an empty field is rejected; any other text is sent unchanged as the days
				// value.
				if (TextUtils.isEmpty(etNum.getText().toString())) {
					ToastUtil.showToast(getActivity(), "请输入天数");
					return;
				}
				toTop(ids, etNum.getText().toString());

			}
		});

		Window dialogWindow = mDialogCallPop.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());
		mDialogCallPop.setCanceledOnTouchOutside(true);

		// The content is set on the window after show, replacing the previous layout each time the
		// dialog opens.
		if (!mDialogCallPop.isShowing()) {
			mDialogCallPop.show();
		}
		dialogWindow.setContentView(contentLayout);
	}

	/**
	 * Posts memberId, the comma-joined needIds, days and type "11". On code 200 it reloads page 1;
	 * otherwise it toasts the server's message. The dialog is closed after any reply that parses,
	 * and stays open when parsing or the request fails.
	 */
	private void toTop(String ids, String days) {
		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
		hashMap.put("needId", ids);
		hashMap.put("days", days);
		hashMap.put("type", "11");

		OkHttpUtils.post()
				.url("http://www.app-api.example/api.php/User/dochange")
				.addParams("parameter", AESCrypt.getInstance().getBase64(hashMap))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {

				try {
					Log.i("hxx","content---" + response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 200) {
						initData(REQUEST_TYPE_REFRESH);
					} else {
						ToastUtil.showToast(getActivity(), message);
					}

					if (mDialogCallPop != null && mDialogCallPop.isShowing()) {
						mDialogCallPop.dismiss();
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}


			}
		});


	}

	/**
	 * Posts memberId, the comma-joined needIds and type "13". On code 200 it reloads page 1;
	 * otherwise it toasts the message.
	 */
	private void toRefresh(String ids) {

		Map<String, Object> hashMap = new HashMap<>();
		hashMap.put("memberId", PerferencesUtils.getIns().getString("user_id", ""));
		hashMap.put("needId", ids);
		hashMap.put("type", "13");

		OkHttpUtils.post()
				.url("http://www.app-api.example/api.php/User/dochange")
				.addParams("parameter", AESCrypt.getInstance().getBase64(hashMap))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {

				try {
					Log.i("hxx","content---" + response);
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					if (code == 200) {
						initData(REQUEST_TYPE_REFRESH);
					} else {
						ToastUtil.showToast(getActivity(), message);
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}



			}
		});
	}

	private void toRelease(BuyVo buyVo) {

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in, without placing the call.
	 */
	private void phoneHandler(String phone) {

		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);

	}

	/**
	 * Pull-to-refresh always reloads from page 1.
	 */
	@Override
	public void onRefresh() {
		initData(REQUEST_TYPE_REFRESH);
	}

	private boolean isScrollToBottom() {
		// Compares the last visible position with the last list index. With an empty list both are
		// -1, since the layout manager reports NO_POSITION when nothing is shown, so this returns
		// true.
		return ((LinearLayoutManager) mRvBuy.getLayoutManager()).findLastVisibleItemPosition() == mBuyList.size() - 1;
	}

	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {


		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Loads the next page only when no spinner is showing, the user has scrolled since the
			// last load, the last row is visible and scrolling has stopped.
			if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom() && newState == RecyclerView.SCROLL_STATE_IDLE) {
				// 滑到底部且停止滚动时加载下一页
				if (bCanLoadMore) {
					// Cleared before the request so the idle callbacks that follow cannot start a
					// second load.
					isScrolled = false;
					initData(REQUEST_TYPE_LOADMORE);
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			isScrolled = true;
			super.onScrolled(recyclerView, dx, dy);
		}
	};

}
