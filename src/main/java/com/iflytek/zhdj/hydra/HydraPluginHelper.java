/*
 * Holds the fixed table of plugins the page hosts install: addAllPlugin registers sixteen service
 * names on a given Hydra, each paired with the fully qualified class name from getCanonicalName.
 * It keeps no state; each host creates its own instance in onCreate and calls it from hydraLoadUrl
 * right after building the Hydra, before any plugin the host adds later through registerPlugin.
 */
package com.iflytek.zhdj.hydra;

import com.iflytek.hydra.framework.Hydra;
import com.iflytek.hydra.framework.plugin.additional.audio.AudioPlugin;
import com.iflytek.hydra.framework.plugin.additional.file.FilePlugin;
import com.iflytek.hydra.framework.plugin.additional.geo.GeoPlugin;
import com.iflytek.hydra.framework.plugin.additional.image.ImagePlugin;
import com.iflytek.hydra.framework.plugin.additional.perms.storage.StoragePermsPlugin;
import com.iflytek.hydra.framework.plugin.additional.prefer.StoragePlugin;
import com.iflytek.hydra.framework.plugin.additional.upload.UploadPlugin;
import com.iflytek.hydra.framework.plugin.BasePlugin;
import com.iflytek.uaac.plugin.UccpWebInsidePlugin;
import com.iflytek.uaac.plugin.UccpWebPlugin;
import com.iflytek.zhdj.plugin.BaiduMapPlugin;
import com.iflytek.zhdj.plugin.CustomJumpPlugin;
import com.iflytek.plugin.download.DownloadPlugin;
import com.iflytek.zhdj.plugin.FilePreviewPlugin;
import com.iflytek.zhdj.plugin.UserPlugin;

/**
 *H5内部调用安卓实现的方法
 */
public class HydraPluginHelper {
    /**
     * mHydra must be non-null or the first call throws NullPointerException; no service name
     * repeats within this list.
     */
    public void addAllPlugin(Hydra mHydra) {
        // Registered under a name that differs from its class name, unlike most entries below.
        mHydra.registerPlugin("CrossPermStorage", StoragePermsPlugin.class.getCanonicalName());
        mHydra.registerPlugin("ImagePlugin", ImagePlugin.class.getCanonicalName());                    // 图片插件
        mHydra.registerPlugin("StoragePlugin", StoragePlugin.class.getCanonicalName());                // 存储插件
        mHydra.registerPlugin("AudioPlugin", AudioPlugin.class.getCanonicalName());                    // 音频插件
        mHydra.registerPlugin("FilePlugin", FilePlugin.class.getCanonicalName());
        mHydra.registerPlugin("GeoPlugin", GeoPlugin.class.getCanonicalName());                        // 地理位置插件
        // DownloadPlugin is the one entry imported from com.iflytek.plugin.download, outside both
        // the framework and this app's plugin package.
        mHydra.registerPlugin("DownloadPlugin", DownloadPlugin.class.getCanonicalName());            // 下载插件
        mHydra.registerPlugin("UploadPlugin", UploadPlugin.class.getCanonicalName());                // 上传插件
        // BasePlugin and FileUploadPlugin are the framework's own; both Uccp plugins come from com.iflytek.uaac.plugin.
        // The last four come from com.iflytek.zhdj.plugin.
        mHydra.registerPlugin("BasePlugin", BasePlugin.class.getCanonicalName());                    // 公共插件
        // Maps a second service name to the same UploadPlugin class registered above as
        // UploadPlugin, so both names resolve to one class.
        mHydra.registerPlugin("FileUploadPlugin", UploadPlugin.class.getCanonicalName());        // 文件上传插件
        mHydra.registerPlugin("UccpWebInsidePlugin", UccpWebInsidePlugin.class.getCanonicalName()); // UCCP内部插件
        mHydra.registerPlugin("UccpWebPlugin", UccpWebPlugin.class.getCanonicalName());              // UCCP 插件
        mHydra.registerPlugin("UserPlugin", UserPlugin.class.getCanonicalName());                    // 用户插件
        mHydra.registerPlugin("CustomJumpPlugin", CustomJumpPlugin.class.getCanonicalName());        // 自定义跳转插件
        mHydra.registerPlugin("BaiduMapPlugin", BaiduMapPlugin.class.getCanonicalName());            // 百度地图插件
        mHydra.registerPlugin("FilePreviewPlugin", FilePreviewPlugin.class.getCanonicalName());      // 文件预览插件
    }

}
