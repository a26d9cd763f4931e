// Stand-in for AMap's AMapLocationListener (com.amap.api.location): receives a location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
