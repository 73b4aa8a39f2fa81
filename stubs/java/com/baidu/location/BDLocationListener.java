// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK): receives results.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
