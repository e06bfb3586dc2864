/*
 * Stand-in for the AMap location options (no registry serves it): whether a fix carries its address
 * (city, district, street); the stand-in client reads it.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean needAddress = true;

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
