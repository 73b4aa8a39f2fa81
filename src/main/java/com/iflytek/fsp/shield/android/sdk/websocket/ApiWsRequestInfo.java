package com.iflytek.fsp.shield.android.sdk.websocket;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a socket connects: host and port (BaseWsApp writes its own into them), a path that may hold
 * "{name}" placeholders, and the values for those placeholders.
 */
public class ApiWsRequestInfo {
    private String host;
    private int port;
    private String path;
    private Map<String, String> pathParams = new HashMap<>();

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getPathParams() {
        return pathParams;
    }
}
