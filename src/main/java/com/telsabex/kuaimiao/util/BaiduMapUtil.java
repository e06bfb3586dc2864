package com.telsabex.kuaimiao.util;

import com.amap.api.location.AMapLocationClientOption;

/**
 * Location settings of the map SDK (GaoDe).
 */
public class BaiduMapUtil {

    public static AMapLocationClientOption getGaoDeDefaultLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // the screens read the address (city, district, street) of the fix
        option.setNeedAddress(true);
        return option;
    }
}
