/*
 * Process-wide holder for the three-party login and face-verification callbacks. The Wst*Config
 * builders overwrite them in build() and callers read them back through getInstance(), so the last
 * build() call wins.
 */
package com.iflytek.uaac.handler;

public class InterfaceInstanceConfig {

    private ThreePartyLoginInterface threePartyLoginInterface;

    private FaceVerifyInterFace faceVerifyInterFace;

    private InterfaceInstanceConfig() {
    }

    public ThreePartyLoginInterface getThreePartyLoginInterface() {
        return threePartyLoginInterface;
    }

    public static InterfaceInstanceConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void setThreePartyLoginInterface(ThreePartyLoginInterface threePartyLoginInterface) {
        this.threePartyLoginInterface = threePartyLoginInterface;
    }

    public FaceVerifyInterFace getFaceVerifyInterFace() {
        return faceVerifyInterFace;
    }

    public void setFaceVerifyInterFace(FaceVerifyInterFace faceVerifyInterFace) {
        this.faceVerifyInterFace = faceVerifyInterFace;
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInstance
     * call, without explicit locking.
     */
    private static final class Holder {
        private static final InterfaceInstanceConfig INSTANCE = new InterfaceInstanceConfig();
    }
}
