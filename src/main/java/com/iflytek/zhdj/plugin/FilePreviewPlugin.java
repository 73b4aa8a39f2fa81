/*
 * Opens FilePreviewActivity with the name, url and type taken from a bridge message, after
 * checking the network state and that url and type are present.
 */
package com.iflytek.zhdj.plugin;

import android.content.Intent;

import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.mobilex.utils.NetworkUtils;
import com.iflytek.zhdj.activity.FilePreviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件预览调度
 */
public class FilePreviewPlugin extends HydraPlugin {

    public FilePreviewPlugin(HydraEngine engine) {
        super(engine);
    }


    public void filePreview(JsMessage jsMessage) throws JSONException {
        JSONObject jsonObject = jsMessage.parameters;
        if (NetworkUtils.getNetworkModel(mContext) == 0) {
            sendError(jsMessage, 70002);
            return;
        }
        if (jsonObject.isNull("url")
                || jsonObject.isNull("type")) {
            sendError(jsMessage, 20004);
            return;
        }
        Intent intent = new Intent(mContext, FilePreviewActivity.class);
        // name is not checked above, so a missing name makes getString throw JSONException out of
        // the method. No success result is sent after the activity starts.
        intent.putExtra("name", jsonObject.getString("name"));
        intent.putExtra("url", jsonObject.getString("url"));
        intent.putExtra("type", jsonObject.getString("type"));
        mContext.startActivity(intent);
    }
}
