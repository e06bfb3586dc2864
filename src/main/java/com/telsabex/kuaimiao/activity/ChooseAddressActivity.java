/*
 * Lets the user pick a province, a city and an optional area from three linked vertical lists,
 * loaded from the city.json asset, and returns the choice to the caller. initView builds the lists
 * and their click handlers, and then initData parses the asset into ProvinceVo, CityVo and AreaVo
 * objects and fills the province list. The same list objects are passed to the adapters, so the
 * handlers refresh them by clearing and refilling in place before notifying. The current choice
 * lives in the address TextView's text and its three tags, which onClick reads when the confirm
 * view is tapped.
 */
package com.telsabex.kuaimiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsabex.kuaimiao.R;
import com.telsabex.kuaimiao.adapter.ChooseAreaAdapter;
import com.telsabex.kuaimiao.adapter.ChooseCityAdapter;
import com.telsabex.kuaimiao.adapter.ChooseProvinceAdapter;
import com.telsabex.kuaimiao.bean.AreaVo;
import com.telsabex.kuaimiao.bean.CityVo;
import com.telsabex.kuaimiao.bean.ProvinceVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed root of city.json; only its "citylist" array is read.
     */
    private JSONObject mJsonObject;
    private LinearLayoutManager mProManager,mCityManager,mAreaManager;
    private List<ProvinceVo> mProList;
    private List<CityVo> mCityList;
    private List<AreaVo> mAreaList;
    private ChooseProvinceAdapter mProAdapter;
    private ChooseCityAdapter mCityAdapter;
    private ChooseAreaAdapter mAreaAdapter;
    private TextView mTvAddress;
    private TextView mTvMore;
    private ImageView mIvBack;
    private RecyclerView mRvProvince;
    private RecyclerView mRvCity;
    private RecyclerView mRvArea;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_layout);
        // initView must run first, because it creates mProList and mProAdapter, which initData
        // fills and notifies.
        initView();
        initData();
    }

    private void initView() {
        mProList = new ArrayList<>();
        mCityList = new ArrayList<>();
        mAreaList = new ArrayList<>();

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mTvAddress = (TextView) findViewById(R.id.tv_address);

        mRvProvince = (RecyclerView) findViewById(R.id.rv_province);
        mProManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvProvince.setLayoutManager(mProManager);
        mProAdapter = new ChooseProvinceAdapter(this, mProList);
        mRvProvince.setAdapter(mProAdapter);
        mProAdapter.notifyDataSetChanged();
        // mCityAdapter and mAreaAdapter are created further down in initView, but this handler
        // only runs on a tap, after initView has finished.
        mProAdapter.setOnItemClickListener(new ChooseProvinceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ProvinceVo provinceVo, int position) {
                // Picking the 全国 row clears the province highlight and empties both lower lists.
                // It records 全国 with empty city and area tags.
                if (provinceVo.getName().equals("全国")) {
                    mProAdapter.setSelectPosition(-1);
                    if (mCityList != null) {
                        mCityList.clear();
                    }
                    if (mAreaList != null) {
                        mAreaList.clear();
                    }
                    mTvAddress.setText("已选择：全国");
                    mTvAddress.setTag(R.id.id_pro, "全国");
                    mTvAddress.setTag(R.id.id_city, "");
                    mTvAddress.setTag(R.id.id_area, "");
                    mAreaAdapter.notifyDataSetChanged();
                    mCityAdapter.notifyDataSetChanged();
                    mProAdapter.notifyDataSetChanged();
                } else {
                    // Any other province highlights its row, resets the city and area selections
                    // to -1 and loads its cities. The address text and tags are left as they were
                    // until a city or an area is tapped.
                    mProAdapter.setSelectPosition(position);
                    mCityAdapter.setSelectPosition(-1);
                    mAreaAdapter.setSelectPosition(-1);
                    if (provinceVo != null) {
                        if (mCityList != null) {
                            mCityList.clear();
                        }
                        if (mAreaList != null) {
                            mAreaList.clear();
                        }
                        // Areas stay empty until a city is tapped.
                        mCityList.addAll(provinceVo.getmCityList());
                    }
                    mAreaAdapter.notifyDataSetChanged();
                    mCityAdapter.notifyDataSetChanged();
                    mProAdapter.notifyDataSetChanged();
                }
            }
        });
        mRvCity = (RecyclerView) findViewById(R.id.rv_city);
        mCityManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvCity.setLayoutManager(mCityManager);
        mCityAdapter = new ChooseCityAdapter(this, mCityList);
        mRvCity.setAdapter(mCityAdapter);
        mCityAdapter.notifyDataSetChanged();
        mCityAdapter.setOnItemClickListener(new ChooseCityAdapter.onItemClickListener() {
            @Override
            public void onItemClick(CityVo cityVo, int position) {
                mAreaAdapter.setSelectPosition(-1);
                mCityAdapter.setSelectPosition(position);
                // A city with areas gets a 不限 entry at position 0, ahead of its own areas. For
                // example, 3 areas give 4 rows. The address is not updated until an area row is
                // tapped.
                if (cityVo != null && cityVo.getList().size() > 0) {
                    if (mAreaList != null) {
                        mAreaList.clear();
                    }
                    AreaVo allArea = new AreaVo();
                    allArea.setName("不限");
                    allArea.setCityName(cityVo.getName());
                    allArea.setProName(cityVo.getProName());
                    mAreaList.add(allArea);
                    mAreaList.addAll(cityVo.getList());
                    mAreaAdapter.notifyDataSetChanged();
                } else {
                    // A city with no areas is itself the final choice, so the address is set here,
                    // and the city name fills both the city tag and the area tag.
                    if (mAreaList != null) {
                        mAreaList.clear();
                    }
                    mAreaAdapter.notifyDataSetChanged();
                    mTvAddress.setText("已选择：" + cityVo.getProName() + " " + cityVo.getName());
                    mTvAddress.setTag(R.id.id_pro, cityVo.getProName());
                    mTvAddress.setTag(R.id.id_city, cityVo.getName());
                    mTvAddress.setTag(R.id.id_area, cityVo.getName());
                }
                mCityAdapter.notifyDataSetChanged();
            }
        });
        mRvArea = (RecyclerView) findViewById(R.id.rv_area);
        mAreaManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvArea.setLayoutManager(mAreaManager);
        mAreaAdapter = new ChooseAreaAdapter(this,mAreaList);
        mRvArea.setAdapter(mAreaAdapter);
        mAreaAdapter.notifyDataSetChanged();
        mAreaAdapter.setOnItemClickListener(new ChooseAreaAdapter.onItemClickListener() {
            @Override
            public void onItemClick(AreaVo areaVo, int position) {
                // 不限 stands for the whole city. The area tag becomes empty, and the text shows
                // only the province and the city.
                if (areaVo.getName().equals("不限")) {
                    mTvAddress.setText(areaVo.getProName() + " " + areaVo.getCityName());
                    mTvAddress.setTag(R.id.id_area, "");

                } else {
                    mTvAddress.setText(areaVo.getProName() + " " + areaVo.getCityName() + " " + areaVo.getName());
                    mTvAddress.setTag(R.id.id_area, areaVo.getName());
                }
                // The province and city tags are rewritten from the tapped row on both branches,
                // so they always match that area.
                mTvAddress.setTag(R.id.id_city, areaVo.getCityName());
                mTvAddress.setTag(R.id.id_pro, areaVo.getProName());
                mAreaAdapter.setSelectPosition(position);
                mAreaAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Reads city.json whole and rebuilds mProList with 全国 first, then one ProvinceVo per
     * "citylist" entry. Each entry holds a name "p" and optional "c" cities. Each city holds a
     * name "n" and optional "a" areas, and each area is named by "s". An IO or JSON failure is
     * printed, and mProAdapter is then not notified.
     */
    private void initData() {

        try {
            StringBuffer sb = new StringBuffer();
            InputStream is =
                    getAssets().open("city.json");
            int len = -1;
            // The loop appends each chunk read into buf, decoded as UTF-8, until read returns -1
            // at the end of the stream.
            byte[] buf = new byte[is.available()];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "utf-8"));
            }
            is.close();
            mJsonObject = new JSONObject(sb.toString());
            JSONArray jProvinceArr = mJsonObject.getJSONArray("citylist");
            if(mProList!=null){
                mProList.clear();
            }
            // 全国 carries no cities; the province handler matches this name before it would read a
            // city list.
            ProvinceVo allCountry = new ProvinceVo();
            allCountry.setName("全国");
            mProList.add(allCountry);
            for (int i = 0; i < jProvinceArr.length(); i++) {
                JSONObject jProObject = jProvinceArr.getJSONObject(i);
                ProvinceVo proVo = new ProvinceVo();
                proVo.setName(jProObject.getString("p"));
                List<CityVo> tempCityList = new ArrayList<>();
                //三级联动地址数据第三级并不是每个市区都有
                if (jProObject.has("c")) {
                    JSONArray jCityArr = jProObject.getJSONArray("c");
                    for (int j = 0; j < jCityArr.length(); j++) {
                        JSONObject jCityObject = jCityArr.getJSONObject(j);
                        CityVo cityVo = new CityVo();
                        cityVo.setName(jCityObject.getString("n"));
                        // Each city, and below it each area, copies the names of its parents, so a
                        // handler can build the full address from the one object it was given.
                        cityVo.setProName(jProObject.getString("p"));

                        List<AreaVo> tempAreaList = new ArrayList<>();
                        if (jCityObject.has("a")) {
                            JSONArray jAreaArr = jCityObject.getJSONArray("a");
                            for (int k = 0; k < jAreaArr.length(); k++) {
                                JSONObject jAreaObject = jAreaArr.getJSONObject(k);
                                AreaVo areaVo = new AreaVo();
                                areaVo.setProName(jProObject.getString("p"));
                                areaVo.setCityName(jCityObject.getString("n"));
                                areaVo.setName(jAreaObject.getString("s"));
                                tempAreaList.add(areaVo);
                            }
                        }
                        cityVo.setList(tempAreaList);
                        tempCityList.add(cityVo);
                    }
                }
                proVo.setmCityList(tempCityList);
                mProList.add(proVo);
            }
            mProAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The back view closes with no result. The confirm view does nothing while the address text is
     * empty; otherwise it returns result code 1001 with province, city and area extras and
     * finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                if(TextUtils.isEmpty(mTvAddress.getText().toString())){
                    return;
                }
                Intent data = new Intent();
                // Tags are stored as Objects, so String.valueOf turns them into the extra strings.
                // For 全国, the city and area extras are empty strings.
                if(!mTvAddress.getTag(R.id.id_pro).equals("全国")){
                    data.putExtra("province", String.valueOf(mTvAddress.getTag(R.id.id_pro)));
                    data.putExtra("city", String.valueOf(mTvAddress.getTag(R.id.id_city)));
                    data.putExtra("area", String.valueOf(mTvAddress.getTag(R.id.id_area)));
                }else{
                    data.putExtra("province","全国");
                    data.putExtra("city","");
                    data.putExtra("area","");
                }
                setResult(1001, data);
                finish();
                break;
            default:
                break;
        }
    }

}
