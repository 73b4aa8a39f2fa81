package com.iflytek.hydra.framework;

/**
 * A native event sent to the page. It reaches the callbacks registered under the key
 * getType() + "_" + getEventCode(), and the page receives {"action": getEventName()}.
 */
public interface HydraEvent {

    String getType();

    String getEventCode();

    String getEventName();

    /**
     * An event registered without EventValue, e.g. "NetworkEvent": its code is empty, so it matches
     * the key "NetworkEvent_", and its name is what happened ("WIFI", "NONE", ...).
     */
    class DefaultEvent implements HydraEvent {

        private final String mType;
        private final String mName;

        public DefaultEvent(String type, String name) {
            mType = type;
            mName = name;
        }

        @Override
        public String getType() {
            return mType;
        }

        @Override
        public String getEventCode() {
            return "";
        }

        @Override
        public String getEventName() {
            return mName;
        }
    }
}
