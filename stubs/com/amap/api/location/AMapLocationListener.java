/*
 * Stand-in for the AMap location listener (no registry serves it): receives each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
