package com.iflytek.plugin.download.config;

/**
 * How many downloads run at once. DownLoaderManger reads it when it builds its pool.
 */
public class Config {

    private static int maxChannel = 3;

    public static int getMaxChannel() {
        return maxChannel;
    }

    public static void setMaxChannel(int channel) {
        maxChannel = channel;
    }
}
