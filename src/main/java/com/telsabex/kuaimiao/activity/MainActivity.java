/*
 * Hosts five tab fragments in one container and switches between them by hiding every created
 * fragment and showing or lazily adding the chosen one, with mPosition recording the current tab.
 * mPosition is saved on teardown, and restore() reattaches the fragments by their tags and
 * reselects the saved tab. The initial tab comes from a fresh start, the intent's "index" extra,
 * or a later onNewIntent. On creation the activity also starts location updates, writing each
 * successful fix to static fields and preferences, and registers a push alias and tags from the
 * stored user id. The release tab is only reached through a runtime permission check, and Back
 * needs two presses within two seconds to close every activity in ScreenManager.
 */
package com.telsabex.kuaimiao.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.event.RefreshEvent;
import com.telsabex.kuaimiao.fragment.HomeFragment;
import com.telsabex.kuaimiao.fragment.MessageFragment;
import com.telsabex.kuaimiao.fragment.MineFragment;
import com.telsabex.kuaimiao.fragment.ReleaseFragment;
import com.telsabex.kuaimiao.fragment.VipFragment;
import com.telsabex.kuaimiao.manager.ScreenManager;
import com.telsabex.kuaimiao.util.BaiduMapUtil;
import com.telsabex.kuaimiao.util.PerferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Bottom-bar tab containers; each is clicked to switch tabs, while the release tab is clicked
     * through its icon instead.
     */
    private LinearLayout mLlHome;
    private LinearLayout mLlMessage;
    private LinearLayout mLlVip;
    private LinearLayout mLlMine;

    /**
     * Tab icons swapped between normal and highlighted drawables by setSelect.
     */
    private ImageView mIvHome;
    private ImageView mIvMessage;
    private ImageView mIvVip;
    private ImageView mIvMine;
    private ImageView mIvRelease;

    /**
     * Tab labels recoloured by setSelect; the release label is recoloured even though its icon
     * never changes.
     */
    private TextView mTvHome;
    private TextView mTvMessage;
    private TextView mTvVip;
    private TextView mTvMine;
    private TextView mTvRelease;

    //Fragment相关
    /*******************************************************/
    public static final int FRAGMENT_HOME = 1;
    public static final int FRAGMENT_MESSAGE = 2;
    public static final int FRAGMENT_RELEASE = 3;
    public static final int FRAGMENT_VIP = 4;
    public static final int FRAGMENT_MINE = 5;
    /**
     * Last tab requested through the intent's "index" extra; showOrHideFragment decides whether
     * that request changes anything.
     */
    private int index;
    private FragmentManager manager;
    private HomeFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private ReleaseFragment mReleaseFragment;
    private VipFragment mVipFragment;
    private MineFragment mMineFragment;
    /*******************************************************/

    private Boolean isExit = false;
    /**
     * Currently shown tab; 0 matches no FRAGMENT_* constant, so the first showOrHideFragment call
     * on a new instance always runs.
     */
    private int mPosition = 0;
    /**
     * Static, so the last fix is shared by every instance of this activity and stays 360 until a
     * fix with error code 0 arrives.
     */
    private static double latitude = 360;

    private static double longitude = 360;
    public AMapLocationClient mLocationClient = null;
    /**
     * Last fix as "longitude,latitude", e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9";
     * null until the first successful fix.
     */
    private String mCoordinate;
    private LatLng latLng1;
    private LatLng latLng2;
    public static final int CALL_PHONE_CODE = 11;

    //动态权限
    private List<String> mPermissionList = new ArrayList<>();
    private List<String> mPermissionListLoc = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult checks before inspecting grant results.
     */
    private final int mRequestCode = 3000;
    private final int mRequestCodeLoc = 3001;
    /**
     * Built on first use by showPermissionDialog and reused afterwards.
     */
    private AlertDialog mPermissionDialog = null;
    /**
     * Permissions the release tab needs; the whole array is requested whenever any one of them is
     * missing.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Registers this activity so the popAllActivity call in exit() also covers it.
        ScreenManager.getInstance().pushActivity(this);
        initView(savedInstanceState);

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index",FRAGMENT_HOME);
            showOrHideFragment(index);
        }

    }

    /**
     * Looks up every view before any tab is selected, because setSelect dereferences the icon and
     * label fields and would fail on null.
     */
    private void initView(Bundle savedInstanceState) {

        mLlHome = (LinearLayout) findViewById(R.id.ll_home);
        mLlMessage = (LinearLayout) findViewById(R.id.ll_message);
        mLlVip = (LinearLayout) findViewById(R.id.ll_vip);
        mLlMine = (LinearLayout) findViewById(R.id.ll_mine);

        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
        mIvMine = (ImageView) findViewById(R.id.iv_mine);
        mIvRelease = (ImageView) findViewById(R.id.iv_release);
        mIvRelease.setOnClickListener(this);

        mTvHome = (TextView) findViewById(R.id.tv_home);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvVip = (TextView) findViewById(R.id.tv_vip);
        mTvMine = (TextView) findViewById(R.id.tv_mine);
        mTvRelease = (TextView) findViewById(R.id.tv_release);


        mLlHome.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mLlVip.setOnClickListener(this);
        mLlMine.setOnClickListener(this);

        //Fragment
        manager = getSupportFragmentManager();
        // A null bundle means a fresh start, so the home tab is created; otherwise the fragment
        // manager has already re-added the old fragments and restore only re-binds them.
        if (savedInstanceState == null) {
            setDefaultFragment();
            // Runs after the default tab is set. An intent without "index" asks for FRAGMENT_HOME,
            // which is then a no-op. A restored screen keeps its saved tab instead.
            initData();
        } else {
            restore(savedInstanceState);
        }
        startPosition();
        //推送
        initJPush();
    }

    private void initJPush() {
        // Logs the push registration ID.
        Log.e("hxx", "hxx:--------->registrationId： " + JPushInterface.getRegistrationID(this));
        Set<String> tag = new HashSet<>();

        // With no stored user id the tag set stays empty, and the alias below is still passed as
        // an empty string.
        if (!TextUtils.isEmpty(PerferencesUtils.getIns().getString("user_id", ""))) {
            tag.add(PerferencesUtils.getIns().getString("user_id", ""));
        }
        JPushInterface.setAliasAndTags(this, PerferencesUtils.getIns().getString("user_id", ""), tag, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                String logs;
                // Result codes only decide the log text; code 6002 is reported as a timeout, and
                // nothing is retried here.
                switch (i) {
                    case 0:
                        logs = "Set tag and alias success极光推送别名设置成功";
                        Log.i("hxx", logs);
                        break;

                    case 6002:
                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
                        Log.i("hxx", logs);
                        break;

                    default:
                        logs = "极光推送设置失败，Failed with errorCode = " + i;
                        Log.i("hxx", logs);
                        break;
                }

            }
        });
    }

    /**
     * Creates a location client with the default options from BaiduMapUtil and routes its fixes to
     * mLocationListener.
     */
    private void startPosition() {
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(BaiduMapUtil.getGaoDeDefaultLocationOption());
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            // The listener is attached only after this call, and startLocation is then called a
            // second time below.
            mLocationClient.startLocation();
        }
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //开始定位
        mLocationClient.startLocation();
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // The location is logged before the check; mCoordinate still holds the previous fix at
            // that point, or null on the first one.
            if (null != location) {
                Log.i("hxx", mCoordinate + "--" + location.getCity()+"--"+location.getDistrict()+"--"
                        +location.getStreet()+"--"+location.getStreetNum()+"--"+location.getAddress());
                // Only error code 0 updates the coordinates; any other code is just logged, and
                // the previous values remain.
                if (location.getErrorCode() == 0) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    mCoordinate = location.getLongitude() + "," + location.getLatitude();
                    // Stored as strings, e.g. 39.9 becomes "39.9", so readers of "lat" and "lng"
                    // must parse them back to numbers.
                    PerferencesUtils.getIns().putString("lat",latitude+"");
                    PerferencesUtils.getIns().putString("lng",longitude+"");

                } else {
                    Log.e("hxx", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }

            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra falls back to the home tab; if that tab is already showing,
        // showOrHideFragment returns without changing anything.
        index = intent.getIntExtra("index", FRAGMENT_HOME);
        showOrHideFragment(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates so the client does not keep delivering fixes to this destroyed activity's
        // listener.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by restore() under the same key, with FRAGMENT_HOME as the default.
        outState.putInt("position", mPosition);
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        setSelect(FRAGMENT_HOME);
        showOrHideFragment(FRAGMENT_HOME);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by the double-press logic, and super is skipped for it; every other key
        // goes through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Opens a two-second window; a second press before the handler resets isExit closes
            // all activities.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            ScreenManager.getInstance().popAllActivity();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message resets the flag; exit() sends only what 0, the empty message.
            isExit = false;
        }
    };

    @Override
    public void onClick(View view) {
        // Home, message and mine post a RefreshEvent before switching, even when that tab is
        // already shown; VIP switches without posting one.
        switch (view.getId()) {
            case R.id.ll_home:
                EventBus.getDefault().post(new RefreshEvent(FRAGMENT_HOME));
                showOrHideFragment(FRAGMENT_HOME);
                break;
            case R.id.ll_message:
                EventBus.getDefault().post(new RefreshEvent(FRAGMENT_MESSAGE));
                showOrHideFragment(FRAGMENT_MESSAGE);
                break;
            case R.id.ll_vip:
                showOrHideFragment(FRAGMENT_VIP);
                break;
            case R.id.ll_mine:
                EventBus.getDefault().post(new RefreshEvent(FRAGMENT_MINE));
                showOrHideFragment(FRAGMENT_MINE);
                break;
            case R.id.iv_release:
                // The release tab is shown only once getPermission or the permission result finds
                // every permission granted.
                getPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Selecting the current tab again is a no-op. Otherwise every created fragment is hidden, the
     * bar is redrawn, and the target fragment is either shown or created and added under its
     * class-name tag in a single transaction.
     */
    private void showOrHideFragment(int position) {
        if (mPosition == position){
            return;
        }
        mPosition = position;
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();
        hideFragments(mFragmentTransaction);
        //重置选中状态
        setSelect(mPosition);
        switch (mPosition) {
            case FRAGMENT_HOME:
                if (mHomeFragment != null) {
                    mFragmentTransaction.show(mHomeFragment);
                } else {
                    mHomeFragment = HomeFragment.newInstance();
                    // These tags must match the ones restore() looks up, or a recreated activity
                    // would add duplicates over the fragments it left behind.
                    mFragmentTransaction.add(R.id.fl_container, mHomeFragment, "HomeFragment");
                }
                break;
            case FRAGMENT_MESSAGE:
                if (mMessageFragment != null) {
                    mFragmentTransaction.show(mMessageFragment);
                } else {
                    mMessageFragment = MessageFragment.newInstance();
                    mFragmentTransaction.add(R.id.fl_container, mMessageFragment, "MessageFragment");
                }
                break;
            case FRAGMENT_RELEASE:
                if (mReleaseFragment != null) {
                    mFragmentTransaction.show(mReleaseFragment);
                } else {
                    mReleaseFragment = ReleaseFragment.newInstance();
                    mFragmentTransaction.add(R.id.fl_container, mReleaseFragment, "ReleaseFragment");
                }
                break;
            case FRAGMENT_VIP:
                if (mVipFragment != null) {
                    mFragmentTransaction.show(mVipFragment);
                } else {
                    mVipFragment = VipFragment.newInstance();
                    mFragmentTransaction.add(R.id.fl_container, mVipFragment, "VipFragment");
                }
                break;
            case FRAGMENT_MINE:
                if (mMineFragment != null) {
                    mFragmentTransaction.show(mMineFragment);
                } else {
                    mMineFragment = MineFragment.newInstance();
                    mFragmentTransaction.add(R.id.fl_container, mMineFragment, "MineFragment");
                }
                break;
            // An unknown position still updates mPosition and hides every fragment, leaving the
            // container empty.
            default:
                break;
        }
        // Allows the switch to commit even after state has been saved, for example from
        // onNewIntent, accepting that this change may be lost on recreation.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param fragmentTransaction
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        // Only fragments already created are hidden; uncreated ones are skipped, so this is safe
        // before any tab has been opened.
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (mVipFragment != null) {
            fragmentTransaction.hide(mVipFragment);
        }
        if (mReleaseFragment != null) {
            fragmentTransaction.hide(mReleaseFragment);
        }
        if (mMessageFragment != null) {
            fragmentTransaction.hide(mMessageFragment);
        }
        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment);
        }
    }

    //重置全部状态
    public void setSelect(int i) {
        // Resets every tab to its normal look first, so exactly one tab ends highlighted; an
        // unknown value leaves none highlighted.
        mIvHome.setImageResource(R.mipmap.ic_home_n);
        mIvVip.setImageResource(R.mipmap.ic_vip_n);
        mIvMessage.setImageResource(R.mipmap.ic_message_n);
        mIvMine.setImageResource(R.mipmap.ic_mine_n);

        mTvHome.setTextColor(getResources().getColor(R.color.home_text_n));
        mTvVip.setTextColor(getResources().getColor(R.color.home_text_n));
        mTvRelease.setTextColor(getResources().getColor(R.color.home_text_n));
        mTvMessage.setTextColor(getResources().getColor(R.color.home_text_n));
        mTvMine.setTextColor(getResources().getColor(R.color.home_text_n));

        switch (i) {
            case FRAGMENT_HOME:

                mIvHome.setImageResource(R.mipmap.ic_home_p);
                mTvHome.setTextColor(getResources().getColor(R.color.main_green));

                break;
            case FRAGMENT_MESSAGE:

                mIvMessage.setImageResource(R.mipmap.ic_message_p);
                mTvMessage.setTextColor(getResources().getColor(R.color.main_green));

                break;
            case FRAGMENT_RELEASE:

                // The release tab only changes its label colour; mIvRelease keeps its image.
                mTvRelease.setTextColor(getResources().getColor(R.color.main_green));

                break;
            case FRAGMENT_VIP:

                mIvVip.setImageResource(R.mipmap.ic_vip_p);
                mTvVip.setTextColor(getResources().getColor(R.color.main_green));

                break;
            case FRAGMENT_MINE:

                mIvMine.setImageResource(R.mipmap.ic_mine_p);
                mTvMine.setTextColor(getResources().getColor(R.color.main_green));

                break;
        }
    }


    /***
     * 恢复销毁之前的状态
     * @param savedInstanceState
     */
    private void restore(Bundle savedInstanceState) {

        // Fragments re-added by the system after recreation are found by the tags given in
        // showOrHideFragment; a tab never opened before recreation stays null and is created on
        // demand.
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
        if (homeFragment != null) {
            mHomeFragment = (HomeFragment) homeFragment;
        }

        Fragment vipFragment = getSupportFragmentManager().findFragmentByTag("VipFragment");
        if (vipFragment != null) {
            mVipFragment = (VipFragment) vipFragment;
        }

        Fragment releaseFragment = getSupportFragmentManager().findFragmentByTag("ReleaseFragment");
        if (releaseFragment != null) {
            mReleaseFragment = (ReleaseFragment) releaseFragment;
        }

        Fragment messageFragment = getSupportFragmentManager().findFragmentByTag("MessageFragment");
        if (messageFragment != null){
            mMessageFragment = (MessageFragment) messageFragment;
        }

        Fragment mineFragment = getSupportFragmentManager().findFragmentByTag("MineFragment");
        if (mineFragment != null){
            mMineFragment = (MineFragment) mineFragment;
        }

        // mPosition is 0 on the new instance, so the saved tab is always shown here and not
        // skipped as a duplicate.
        showOrHideFragment(savedInstanceState.getInt("position", FRAGMENT_HOME));

    }



    /**
     * Below Android 6.0 the manifest permissions are already granted at install, so the release
     * tab opens directly.
     */
    public void getPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            /**
             * 第 1 步: 检查是否有相应的权限
             */
            mPermissionList.clear();

            // Collects the permissions not yet granted; the list only decides whether a request is
            // needed.
            for(int i = 0;i<permissions.length; i++){
                if (PermissionChecker.checkSelfPermission(this,permissions[i]) !=
                        PermissionChecker.PERMISSION_GRANTED){
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.size() > 0){
                // The result arrives in onRequestPermissionsResult, which shows the release tab or
                // the settings dialog.
                ActivityCompat.requestPermissions(this, permissions, mRequestCode);
            }else {
                //说明权限已经都通过了，可以做你想做的事情去
                Log.i("hxx", "权限已经都通过了，可以将程序继续打开了");
                showOrHideFragment(FRAGMENT_RELEASE);
            }
        }else{
            showOrHideFragment(FRAGMENT_RELEASE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        // Grant results are inspected only for mRequestCode; for any other code, or for an empty
        // result array, hasPermissionDismiss stays false and the release tab opens.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // One denial is enough to show the dialog.
                if (grantResults[i] == PermissionChecker.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        if (hasPermissionDismiss){//如果有没有被允许的权限
            showPermissionDialog();
        }else {
            showOrHideFragment(FRAGMENT_RELEASE);
        }

    }
    private void showPermissionDialog() {
        // The dialog is built once; both of its buttons cancel it before acting.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // Opens this package's system settings page, where the user can grant
                            // the denied permissions by hand.
                            Uri packageURI = Uri.parse("package:com.telsabex.kuaimiao");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog(){
        // Called only from the dialog's own buttons, so mPermissionDialog has always been created
        // by then.
        mPermissionDialog.cancel();
    }
}
