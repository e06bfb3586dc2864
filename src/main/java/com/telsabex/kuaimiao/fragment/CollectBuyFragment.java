/*
 * Shows the signed-in user's collected purchase requests as a paged, pull-to-refresh list, and
 * lets the user open, chat about or phone each entry. initData posts the user id, page and type to
 * a collection endpoint, parses the JSON into BuyVo items in mBuyList and refreshes
 * HomeBuyAdapter. A swipe reloads page 1, and stopping at the bottom of the list loads the next
 * page. A phone tap runs CallPop, which fetches prices, balances and membership and picks one of
 * four variants in showCallPhonePop. From that dialog the user goes to the membership or top-up
 * screens, or ConnectShop runs and a 200 reply opens the dialer. The chosen dialog variant reaches
 * the button handlers through the RecyclerView's tag.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.activity.ChargeActivity;
import com.telsabex.kuaimiao.activity.ChooseVipActivity;
import com.telsabex.kuaimiao.activity.HomeBuyDetailActivity;
import com.telsabex.kuaimiao.adapter.HomeBuyAdapter;
import com.telsabex.kuaimiao.bean.BuyVo;
import com.telsabex.kuaimiao.manager.FullyLinearLayoutManager;
import com.telsabex.kuaimiao.okhttp.OkHttpUtils;
import com.telsabex.kuaimiao.okhttp.callback.StringCallback;
import com.telsabex.kuaimiao.util.AESCrypt;
import com.telsabex.kuaimiao.util.PerferencesUtils;
import com.telsabex.kuaimiao.util.ToastUtil;
import com.telsabex.kuaimiao.util.Tools;
import com.telsabex.kuaimiao.view.SwipeRefreshLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectBuyFragment extends Fragment implements
		android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView mRvBuy;
	private SwipeRefreshLayout mSfData;
	private List<BuyVo> mBuyList;
	private HomeBuyAdapter mBuyAdapter;
	private FullyLinearLayoutManager mBuyManager;
	private View mRootView;
	/**
	 * One Dialog instance is reused for every call prompt, and showCallPhonePop replaces its
	 * content view each time.
	 */
	private Dialog mDialogCallPop;
	public static final String TAG = CollectBuyFragment.class.getSimpleName();
	/**
	 * Page size used as the end-of-data test: a reply with fewer items than this marks the last
	 * page.
	 */
	public static final int PAGE_COUNT = 10;
	private static final int REQUEST_TYPE_LOADMORE = 2;
	private static final int REQUEST_TYPE_REFRESH = 1;
	/**
	 * Set by any scroll movement and cleared when a load-more starts, so another load only fires
	 * after the user has scrolled again.
	 */
	private boolean isScrolled = false;
	/**
	 * Goes false once a page returns fewer than PAGE_COUNT items, which stops load-more until a
	 * later reply returns a full page.
	 */
	private boolean bCanLoadMore = true;
	/**
	 * True while a list request is pending; it guards the page counter change and is cleared in
	 * both the reply and the error path.
	 */
	private boolean bIsRefresh = false;
	/**
	 * 1-based page number sent with every list request.
	 */
	private int mPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_home_gongying_layout,
				container, false);
		return mRootView;
	}

	public static CollectBuyFragment newInstance() {
		Bundle bundle = new Bundle();
		CollectBuyFragment newFragment = new CollectBuyFragment();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because initData and its callbacks use mSfData, mBuyList and
		// mBuyAdapter.
		initView();
		initData(REQUEST_TYPE_REFRESH);
	}

	private void initData(final int type) {
		// The page only moves when no request is pending; from page 1 a load-more makes it 2, and
		// a refresh resets it to 1. The request below is sent in either case.
		if (!bIsRefresh) {
			bIsRefresh = true;
			mSfData.setRefreshing(true);

			if (type == REQUEST_TYPE_REFRESH) {
				mPage = 1;
			} else {
				mPage++;
			}
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("memberId",
				PerferencesUtils.getIns().getString("user_id", ""));

		data.put("page", mPage);
		data.put("type", "2");
		String url = "http://www.seedling-market.example/api.php/User/collectList";
		// AESCrypt turns the whole map into a single Base64 value sent as the form field
		// "parameter".
		OkHttpUtils.post().url(url)
				.addParams("parameter", AESCrypt.getInstance().getBase64(data))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Returns early once the fragment has no Activity, because the views and
						// the toast need one.
						if (getActivity() == null) return;
						bIsRefresh = false;
						mSfData.setRefreshing(false);
						// Rolls back the page increment so the next load-more asks for the same
						// page again; a failed page 3 returns mPage to 2.
						if (type == REQUEST_TYPE_LOADMORE) {
							mPage--;
						}
						ToastUtil.showToast(getActivity(), "网络异常，请稍后重试");
					}

					@Override
					public void onResponse(String response, int id) {
						if (getActivity() == null) return;
						Log.i("hxx", "content---" + response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							String err = json.getString("message");
							// Cleared before the code check, so a non-200 reply also unblocks the
							// next request.
							bIsRefresh = false;
							if (mSfData.isRefreshing()) {
								mSfData.setRefreshing(false);
							}
							if (code == 200) {
								JSONObject data = json.getJSONObject("data");
								JSONArray buyArray = data.getJSONArray("list");
								// Only a refresh discards the existing rows; load-more appends
								// after them.
								if (type == REQUEST_TYPE_REFRESH
										&& mBuyList != null) {
									mBuyList.clear();
								}
								// A reply of 10 items keeps loading enabled, while 7 items mean
								// this was the last page.
								bCanLoadMore = buyArray.length() < PAGE_COUNT ? false : true;
								for (int i = 0; i < buyArray.length(); i++) {
									JSONObject object = buyArray
											.getJSONObject(i);
									BuyVo vo = new BuyVo();
									vo.setNeedId(object.getString("needId"));
									vo.setBreed(object.getString("breed"));
									vo.setProvince(object.getString("province"));
									vo.setCity(object.getString("city"));
									vo.setCreate_time(object
											.getString("create_time"));
									vo.setTel(object.getString("tel"));
									vo.setMemberId(object.getString("memberId"));
									vo.setNickName(object
											.getString("nickName"));
									vo.setImage_head(object
											.getString("image_head"));
									vo.setMember_type(object
											.getString("member_type"));
									// member_grade may be absent from an item, in which case this
									// fallback label is stored instead.
									String member_grade = "其他";
									if (object.has("member_grade")) {
										member_grade = object
												.getString("member_grade");
									}
									vo.setMember_grade(member_grade);
									vo.setIs_collect(object
											.getString("is_collect"));
									vo.setIs_top(object.getString("is_top"));
									JSONArray specs = object
											.getJSONArray("specs");

									// Joins every name/value pair into one display line, e.g. name
									// "h" and value "2" give "h:2  ". An empty specs array leaves
									// it as an empty string.
									String specsDes = "";
									for (int j = 0; j < specs.length(); j++) {
										JSONObject specsObject = specs
												.getJSONObject(j);
										String specsName = specsObject
												.getString("specs_name");
										String specsValue = specsObject
												.getString("specs_value");
										specsDes += specsName + ":" + specsValue + "  ";
									}
									vo.setSpecsDes(specsDes);
									mBuyList.add(vo);
								}
								// A full rebind, since rows may have been cleared as well as
								// appended.
								mBuyAdapter.notifyDataSetChanged();
							} else {
								if (type == REQUEST_TYPE_LOADMORE) {
									mPage--;
								}
								ToastUtil.showToast(getActivity(), err);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply goes through the same path as a network failure,
							// so a load-more page is rolled back and a toast is shown.
							onError(null, e, id);
						}
					}
				});
	}

	/**
	 * Creates the list, dialog and adapter and wires the refresh, scroll and item listeners. The
	 * adapter holds mBuyList itself, so later clear/add calls show up after notifyDataSetChanged.
	 */
	private void initView() {
		mBuyList = new ArrayList<BuyVo>();
		mDialogCallPop = new Dialog(getActivity());
		mDialogCallPop.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

		mRvBuy = (RecyclerView) mRootView.findViewById(R.id.rv_gongying);
		// The tag carries the current call-dialog variant (1 to 4) to the dialog button handlers;
		// 1 is only the starting value.
		mRvBuy.setTag(1);
		mBuyManager = new FullyLinearLayoutManager(getActivity());
		mBuyAdapter = new HomeBuyAdapter(getActivity(), mBuyList);
		mSfData = (SwipeRefreshLayout) mRootView.findViewById(R.id.sf_data);
		mSfData.setOnRefreshListener(this);

		mRvBuy.setLayoutManager(mBuyManager);
		mRvBuy.setAdapter(mBuyAdapter);
		mRvBuy.addOnScrollListener(onScrollListener);

		mBuyAdapter.notifyDataSetChanged();

		mBuyAdapter.setOnItemClickListener(new HomeBuyAdapter.onItemClickListener() {

			@Override
			public void onItemClick(BuyVo vo) {
				Intent detailIntent = new Intent(getActivity(),
						HomeBuyDetailActivity.class);
				detailIntent.putExtra("id", vo.getNeedId());
				startActivity(detailIntent);
			}

			@Override
			public void onItemLikeClick(BuyVo vo) {

			}

			@Override
			public void onItemMsgClick(BuyVo vo) {
				if (vo != null) {
					RongIM.getInstance().setMessageAttachedUserInfo(true);
					// Opens a private chat with the poster's member id, using a title built from
					// their nickname.
					RongIM.getInstance().startPrivateChat(getActivity(),
							vo.getMemberId(), "与" + vo.getNickName() + "对话中..");
				}
			}

			@Override
			public void onItemTelClick(BuyVo vo) {
				// Passes the poster's member id and raw number; the server check decides which
				// dialog appears.
				CallPop(vo.getMemberId(), vo.getTel());
			}

		});
	}

	/**
	 * Fetches call prices, the user's wallet, beans and membership before any dialog is shown. A
	 * failed request only logs, and a non-200 reply shows nothing.
	 */
	private void CallPop(final String membersId, final String phone) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("memberId",
				(String) PerferencesUtils.getIns().getString("user_id", ""));
		String url = "http://www.seedling-market.example/api.php/Index/telalert";
		OkHttpUtils.post().url(url)
				.addParams("parameter", AESCrypt.getInstance().getBase64(data))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("hxx", String.valueOf(e.getMessage()));
					}

					@Override
					public void onResponse(String response, int id) {
						if (getActivity() == null) return;
						try {
							Log.i("hxx", response);
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							if (code == 200) {
								JSONObject data = json.getJSONObject("data");
								double tel_price = data.getDouble("tel_price");
								double beans_price = data
										.getDouble("beans_price");
								double wallet = data.getDouble("wallet");
								double beans = data.getDouble("beans");
								int member_grade = data.getInt("member_grade");
								// A member grade above 0 gives the free variant 4. Otherwise
								// enough beans gives 1, enough wallet gives 2, and neither gives
								// 3. For example, beans 5 below beans_price 10 with wallet 20 at
								// least tel_price 15 gives variant 2.
								if (member_grade > 0) {
									showCallPhonePop(4, phone, 0, 0, 0, 0,
											membersId);
								} else {
									if (beans < beans_price) {
										if (wallet < tel_price) {
											showCallPhonePop(3, phone,
													tel_price, beans_price,
													wallet, beans, membersId);
										} else {
											showCallPhonePop(2, phone,
													tel_price, beans_price,
													wallet, beans, membersId);
										}

									} else {
										showCallPhonePop(1, phone, tel_price,
												beans_price, wallet, beans,
												membersId);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Inflates a new dialog view, fills it for the chosen variant and shows it in mDialogCallPop.
	 * The title shows the number through Tools.hideTel, while the raw number is kept for dialing.
	 */
	private void showCallPhonePop(int popType, String tel, double tel_price,
			double beans_price, double wallet, double beans,
			final String mMemberId) {
		final String phone = tel;
		View darkenView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_call_phone_layout, null);
		TextView tvPopTitle = (TextView) darkenView
				.findViewById(R.id.tv_pop_title);
		String tvPop = Tools.hideTel(tel);
		tvPopTitle.setText(tvPop);// 设置显示的手机号
		TextView tvPopSure = (TextView) darkenView
				.findViewById(R.id.tv_pop_content);

		TextView tvToBeVip = (TextView) darkenView
				.findViewById(R.id.tv_to_be_vip);
		tvToBeVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogCallPop != null) {
					mDialogCallPop.dismiss();
				}
				// Reads the variant stored at show time. Variant 4 (member) only dismisses, so
				// there this button acts as cancel.
				int callType = (int) mRvBuy.getTag();
				if (callType == 1 || callType == 2 || callType == 3) {
					Intent intent = new Intent(getActivity(),
							ChooseVipActivity.class);
					CollectBuyFragment.this.startActivity(intent);
				}
			}
		});

		TextView tvPayCall = (TextView) darkenView
				.findViewById(R.id.tv_to_pay_call);
		tvPayCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogCallPop != null) {
					mDialogCallPop.dismiss();
				}

				int callType = (int) mRvBuy.getTag();
				// Variant 3 means funds are short, so it leads to top-up. Every other variant
				// first reports the contact through ConnectShop and dials only after that
				// succeeds.
				if (callType == 3) {
					Intent intent = new Intent(getActivity(),
							ChargeActivity.class);
					CollectBuyFragment.this.startActivity(intent);
				} else {
					ConnectShop(mMemberId, phone);
				}
			}
		});

		// Each branch sets the message and button labels for its variant and stores popType in the
		// list tag, where the two handlers above read it on click.
		if (popType == 1) {
			tvPopSure.setText("本次操作将消耗" + beans_price + "个苗豆，剩余" + beans
					+ "颗\n成为会员后可免费拨打电话");
			tvToBeVip.setText("成为会员");
			tvPayCall.setText("确定拨打");
			mRvBuy.setTag(popType);
		} else if (popType == 2) {
			tvPopSure.setText("本次操作将扣除余额" + tel_price + "元，剩余" + wallet
					+ "元\n成为会员后可免费拨打电话");
			tvToBeVip.setText("成为会员");
			tvPayCall.setText("确定拨打");
			mRvBuy.setTag(popType);
		} else if (popType == 3) {
			tvPopSure.setText("余额不足\n成为会员后可免费拨打电话");
			tvToBeVip.setText("成为会员");
			tvPayCall.setText("钱包充值");
			mRvBuy.setTag(popType);
		} else {
			tvPopSure.setText("您是会员，拨打电话免费");
			tvToBeVip.setText("取消");
			tvPayCall.setText("确定拨打");
			mRvBuy.setTag(popType);
		}

		ImageView ivCancel = (ImageView) darkenView
				.findViewById(R.id.iv_call_pop_cancel);
		// The close icon is handled by this fragment's onClick, which dismisses the shared dialog.
		ivCancel.setOnClickListener(this);

		Window dialogWindow = mDialogCallPop.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);// 这两句为了dialog处于中间
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());
		mDialogCallPop.setCanceledOnTouchOutside(true);
		// The check avoids calling show on a dialog that is already visible, since the same
		// instance is reused.
		if (!mDialogCallPop.isShowing()) {
			mDialogCallPop.show();
		}
		// Installs the new view, replacing whatever the previous prompt left in the window.
		dialogWindow.setContentView(darkenView);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_call_pop_cancel) {
			if (mDialogCallPop != null) {
				mDialogCallPop.dismiss();
			}
		}
	}

	/**
	 * Loads the next page when scrolling comes to rest on the last row, provided no refresh is
	 * showing, a scroll happened since the last load and more pages remain.
	 */
	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (!mSfData.isRefreshing() && isScrolled && isScrollToBottom()
					&& newState == RecyclerView.SCROLL_STATE_IDLE) {
				if (bCanLoadMore) {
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

	/**
	 * Reports the call to the server with type 11 and the other member's id. Only a 200 reply
	 * opens the dialer; other replies and errors show nothing.
	 */
	private void ConnectShop(final String membersId, final String phone) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("memberId", (String) PerferencesUtils.getIns().getString("user_id", ""));
		data.put("memberIds", membersId);
		data.put("type", "11");
		String url = "http://www.seedling-market.example/api.php/Index/dochange";
		Log.i("hxx", "memberId---" + (String) PerferencesUtils.getIns().getString("user_id", "") + "--memberIds----" + membersId + "--tel" + phone);
		OkHttpUtils.post().url(url)
				.addParams("parameter", AESCrypt.getInstance().getBase64(data))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							if (code == 200) {
								phoneHandler(phone);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * ACTION_DIAL only puts the number into the dialer; the user still has to place the call.
	 */
	private void phoneHandler(String phone) {
		// 使用系统自带的拨号器拨号
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	private boolean isScrollToBottom() {
		LinearLayoutManager layoutManager = (LinearLayoutManager) mRvBuy.getLayoutManager();
		// With an empty list both sides are -1, because findLastVisibleItemPosition returns
		// NO_POSITION, so an empty list counts as scrolled to the bottom.
		if(layoutManager.findLastVisibleItemPosition() == mBuyList.size() - 1){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onRefresh() {
			// A pull-down always restarts from page 1 and replaces the list on success.
			initData(REQUEST_TYPE_REFRESH);
	}
}
