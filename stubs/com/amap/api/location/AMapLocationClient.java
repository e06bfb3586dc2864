/*
 * Stand-in for the AMap location client (the device's location; no registry serves it). No GPS or
 * network lookup is made: startLocation() reports one fix, on the main thread, to the listener set at
 * that time. The fix comes from the System properties "location.lat", "location.lng", "location.city",
 * "location.district", "location.street" and "location.streetNum"; unset ones default to a fix in
 * Dongcheng, Beijing. A lat/lng that is not a number gives a fix with a non-zero error code.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean pending;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (listener != null) listener.onLocationChanged(fix());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!pending) {
            pending = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
        pending = false;
    }

    private AMapLocation fix() {
        AMapLocation location = new AMapLocation();
        try {
            location.latitude = Double.parseDouble(System.getProperty("location.lat", "39.9288"));
            location.longitude = Double.parseDouble(System.getProperty("location.lng", "116.4163"));
        } catch (NumberFormatException e) {
            location.errorCode = 1;
            location.errorInfo = "bad location.lat/location.lng: " + e.getMessage();
            return location;
        }
        if (option.isNeedAddress()) {
            location.city = System.getProperty("location.city", "北京市");
            location.district = System.getProperty("location.district", "东城区");
            location.street = System.getProperty("location.street", "东四北大街");
            location.streetNum = System.getProperty("location.streetNum", "1号");
            location.address = location.city + location.district + location.street + location.streetNum;
        }
        return location;
    }
}
