// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK): the listener
// base class of newer SDKs.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
