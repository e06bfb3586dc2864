/*
 * Loads a province, city and county tree from a bundled JSON asset once, when the shared instance
 * is built, into lookup maps. chooseAddress then walks the user through a chain of up to three
 * action-sheet dialogs. Each level's click listener reads the picked entry from the current list
 * field and opens the next level. The chosen names and codes are reported through Callback. The
 * isSelecting flag and the current-selection fields are shared by all listeners, so only one
 * selection runs at a time.
 */
package com.telsabex.kuaimiao.util;

import android.content.Context;
import android.util.Log;

import com.telsabex.kuaimiao.bean.CityVo;
import com.telsabex.kuaimiao.bean.CountryVo;
import com.telsabex.kuaimiao.bean.ProvinceVo;
import com.telsabex.kuaimiao.view.ActionSheetDialog;
import com.telsabex.kuaimiao.view.ActionSheetDialog.OnSheetItemClickListener;
import com.telsabex.kuaimiao.view.ActionSheetDialog.SheetItemColor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressUtil {

    /**
     * City lists are keyed by province name, while county lists in mAreaDatasMap are keyed by city
     * code.
     */
    private Map<String, List<CityVo>> mCitisDatasMap = new HashMap<>();
    private Map<String, List<CountryVo>> mAreaDatasMap = new HashMap<>();


    private List<ProvinceVo> mProVoList;
    /**
     * While parsing, these hold the list being built; during selection, they hold the list shown
     * in the open dialog, which the click listeners index into.
     */
    private List<CityVo> mCityVoList;
    private List<CountryVo> mCountryVoList;

    private String mCurrentProviceName;
    private String mCurrentProviceCode;
    private String mCurrentCityName;
    private String mCurrentCityCode;
    /**
     * Area fields stay empty when the chosen city has no county list.
     */
    private String mCurrentAreaName = "";
    private String mCurrentAreaCode = "";


    private JSONArray mJsonObjArr;
    private Context context;
    private ActionSheetDialog proviceSD, citisSD, areaSD;
    private static AddressUtil instance;
    /**
     * Blocks a second chooseAddress while dialogs are open; it is cleared on cancel, on the final
     * pick, or by destroy.
     */
    private boolean isSelecting = false;

    /**
     * The JSON is parsed only once, but context is rebound on every call, so dialogs from the next
     * chooseAddress use the caller's context.
     */
    public static AddressUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AddressUtil(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * initJsonData must run first, because initDatas reads the mJsonObjArr it fills.
     */
    public AddressUtil(Context context) {
        super();
        this.context = context;
        initJsonData();
        initDatas();
    }

    /**
     * Dismisses whichever level dialogs have been created and clears the flag, so a later
     * chooseAddress can start.
     */
    public void destroy() {
        if (proviceSD != null) {
            proviceSD.dismiss();
        }
        if (citisSD != null) {
            citisSD.dismiss();
        }
        if (areaSD != null) {
            areaSD.dismiss();
        }
        isSelecting = false;
    }


    public Map<String, List<CityVo>> getCitisDatasMap() {
        return mCitisDatasMap;
    }

    public Map<String, List<CountryVo>> getAreaDatasMap() {
        return mAreaDatasMap;
    }


    private void initJsonData() {// 解析数据

        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = context.getAssets().open("city2.json");
            byte[] buffer = new byte[is.available()];
            int length = 0;
            // Reads until read returns -1, appending each decoded chunk to sb.
            while ((length = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, length, "utf-8"));
            }
            is.close();
            mJsonObjArr = new JSONArray(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initDatas() {
        try {

            mProVoList = new ArrayList<ProvinceVo>();

            // 遍历一遍province
            for (int i = 0; i < mJsonObjArr.length(); i++) {
                JSONObject jsonP = mJsonObjArr.getJSONObject(i);// 每个省的json对象
                Log.i("hxx", "provience == " + jsonP.getString("name"));

                String Province = jsonP.getString("name");// 省名字
                String ProvinceCode = jsonP.getString("id");// 省编号
                ProvinceVo provinceBean = new ProvinceVo();
                provinceBean.setName(Province);
                provinceBean.setCode(ProvinceCode);
                mProVoList.add(provinceBean);

                JSONArray jsonCs = null;
                try {
                    // 遍历每个省的city
                    jsonCs = jsonP.getJSONArray("city");
                } catch (Exception e1) {
                    // A province without a city array stays in mProVoList but gets no map entry,
                    // because continue skips the put at the end of the loop.
                    continue;
                }
                // 储存市数据
                mCityVoList = new ArrayList<CityVo>();
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonC = jsonCs.getJSONObject(j);
                    String city = jsonC.getString("name");// 市名字
                    String cityCode = jsonC.getString("id");// 市编号
                    CityVo cityBean = new CityVo();
                    cityBean.setName(city);
                    cityBean.setCode(cityCode);
                    mCityVoList.add(cityBean);

                    JSONArray jsonAs = null;
                    try {
                        // 遍历每个市的area
                        jsonAs = jsonC.getJSONArray("county");
                    } catch (Exception e) {
                        // A city without a county array gets no entry in mAreaDatasMap, so the
                        // city listener ends selection at the city level.
                        continue;
                    }
                    // 储存区县数据
                    mCountryVoList = new ArrayList<CountryVo>();
                    for (int k = 0; k < jsonAs.length(); k++) {
                        CountryVo areaBean = new CountryVo();
                        String area = jsonAs.getJSONObject(k).getString("name");// 区县名字
                        String areaCode = jsonAs.getJSONObject(k).getString("id");// 区县编号
                        areaBean.setName(area);
                        areaBean.setCode(areaCode);
                        mCountryVoList.add(areaBean);
                    }
                    // Keyed by city code; if a later city has the same code, its list replaces the
                    // earlier one.
                    mAreaDatasMap.put(cityCode, mCountryVoList);

                }
                // Keyed by province name, matching the lookup in proviceSheetItemClick; a
                // duplicate name replaces the earlier list.
                mCitisDatasMap.put(Province, mCityVoList);

            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // The parsed JSON is no longer needed once the maps are filled.
        mJsonObjArr = null;
    }

    private Callback callback;

    /**
     * select area code
     */
    public void chooseAddress(Callback call) {
        // A call made while a selection is open is ignored, and its callback is never stored.
        if (isSelecting) {
            return;
        }
        callback = call;
        // Resetting keeps values from a previous run out of the result, e.g. a stale county when
        // the new city has none.
        mCurrentProviceName = "";
        mCurrentProviceCode = "";
        mCurrentCityName = "";
        mCurrentCityCode = "";
        mCurrentAreaName = "";
        mCurrentAreaCode = "";
        proviceSD = new ActionSheetDialog(context);
        // Every level gets cancelListener, so cancelling at any depth ends the selection.
        proviceSD.builder(cancelListener);
        proviceSD.setCancelable(false);
        proviceSD.setCanceledOnTouchOutside(false);
        // Items are added in list order, so a sheet position maps straight to a list index.
        for (int i = 0; i < mProVoList.size(); i++) {
            proviceSD.addSheetItem(mProVoList.get(i).getName(), SheetItemColor.Blue, proviceSheetItemClick);
        }
        isSelecting = true;
        proviceSD.show();

    }

    ActionSheetDialog.OnSheetItemClickListener proviceSheetItemClick = new OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {

            // which is treated as 1-based: clicking the first item gives which 1 and reads index
            // 0.
            mCurrentProviceName = mProVoList.get(which - 1).getName();
            mCurrentProviceCode = mProVoList.get(which - 1).getCode();
            mCityVoList = mCitisDatasMap.get(mCurrentProviceName);
            // A province parsed without cities has no map entry, so an empty list is used and the
            // city sheet opens with no items.
            if (mCityVoList == null) {
                mCityVoList = new ArrayList<CityVo>();
            }
            citisSD = new ActionSheetDialog(context);
            citisSD.builder(cancelListener);
            citisSD.setCancelable(false);

            citisSD.setCanceledOnTouchOutside(false);
            for (int i = 0; i < mCityVoList.size(); i++) {
                citisSD.addSheetItem(mCityVoList.get(i).getName(), SheetItemColor.Blue, citySheetItemClick);
            }
            citisSD.show();

        }
    };
    ActionSheetDialog.OnSheetItemClickListener citySheetItemClick = new OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {

            mCurrentCityName = mCityVoList.get(which - 1).getName();
            mCurrentCityCode = mCityVoList.get(which - 1).getCode();
            // Also sets the list that areaSheetItemClick indexes into.
            mCountryVoList = mAreaDatasMap.get(mCurrentCityCode);

            // With no county list the result is reported now, with empty area name and code.
            if (mCountryVoList == null) {
                if (callback != null) {
                    isSelecting = false;
                    callback.onCom(mCurrentProviceName, mCurrentProviceCode, mCurrentCityName, mCurrentCityCode, mCurrentAreaName, mCurrentAreaCode);
                }
                return;
            }
            areaSD = new ActionSheetDialog(context);
            areaSD.builder(cancelListener);
            areaSD.setCancelable(false);

            areaSD.setCanceledOnTouchOutside(false);
            for (int i = 0; i < mCountryVoList.size(); i++) {
                areaSD.addSheetItem(mCountryVoList.get(i).getName(), SheetItemColor.Blue, areaSheetItemClick);
            }
            areaSD.show();

        }
    };


    ActionSheetDialog.OnSheetItemClickListener areaSheetItemClick = new OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {


            mCurrentAreaName = mCountryVoList.get(which - 1).getName();
            mCurrentAreaCode = mCountryVoList.get(which - 1).getCode();
            // Cleared before the callback runs, so the callback can itself start a new
            // chooseAddress.
            isSelecting = false;
            if (callback != null) {
                callback.onCom(mCurrentProviceName, mCurrentProviceCode, mCurrentCityName, mCurrentCityCode, mCurrentAreaName, mCurrentAreaCode);
            }

        }
    };
    /**
     * Cancelling only clears the flag: the callback is not called and the partly filled selection
     * fields keep their values.
     */
    private ActionSheetDialog.OnCancelClickListener cancelListener = new ActionSheetDialog.OnCancelClickListener() {

        @Override
        public void onCancel() {

            isSelecting = false;
        }
    };

    /**
     * Receives the six selected strings; the area pair is empty when the city has no counties.
     */
    public interface Callback {
        public void onCom(String proviceName, String proviceCode, String cityName, String cityCode, String areaName, String areaCode);
    }

}
