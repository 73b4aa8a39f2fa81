/*
 * Uploads local files named by a JS request to the server. upload checks connectivity and the
 * parameters. parseFiles turns a JSON map of field names to path arrays into an UploadInfo,
 * checking that each file exists and fits a size limit in kilobytes. sendUploadRequest then posts
 * the files, with optional form data, to "/rest/upload" through the shared ServerAPI. Problems
 * found before sending are answered at once with numeric error codes. The server's answer or a
 * network failure arrives later on listener callbacks and is relayed to the same JsMessage, while
 * progress is only logged.
 */
package com.iflytek.hydra.framework.plugin.additional.upload;

import android.content.Context;

import com.google.gson.JsonObject;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraLog;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.uniform.IProgressListener;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.utils.NetworkUtils;
import com.iflytek.mobilex.utils.UriUtil;
import com.iflytek.mobilex.volley.NoConnectionError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPlugin extends HydraPlugin {

    private static final String PLUGIN_NAME = "UploadPlugin";

    private static final String PARAM_FILES = "files";
    private static final String PARAM_METHOD = "method";
    private static final String PARAM_FORM_DATA = "formData";
    private static final String PARAM_LIMIT = "fileSizeLimit";

    private static final String METHOD_UPLOAD = "upload";

    public UploadPlugin(HydraEngine engine) {
        super(engine);
    }

    public void upload(final JsMessage jsMessage) throws JSONException {
        JSONObject params = jsMessage.parameters;
        Context context = mContext.getApplicationContext();

        // A network model of 0 is handled as no connection: the request is answered with 70002
        // before any parameter or file checks.
        if (NetworkUtils.getNetworkModel(context) == 0) {
            sendError(jsMessage, 70002);
            return;
        }

        HydraLog.d(PLUGIN_NAME, "rawArgs=" + params.toString());

        if (params.isNull(PARAM_METHOD)) {
            sendError(jsMessage, 20004, PARAM_METHOD);
            return;
        }
        if (params.isNull(PARAM_FILES)) {
            sendError(jsMessage, 20004, PARAM_FILES);
            return;
        }

        // 0 means "no limit" all the way through parseFiles; a value the caller supplies must be
        // positive, so 0 or a negative number is rejected with 20003.
        int fileSizeLimit = 0;
        if (!params.isNull(PARAM_LIMIT)) {
            fileSizeLimit = params.getInt(PARAM_LIMIT);
            if (fileSizeLimit <= 0) {
                sendError(jsMessage, 20003, PARAM_LIMIT);
                return;
            }
        }
        String jsonFiles = params.getString(PARAM_FILES);
        UploadInfo uploadInfo = parseFiles(jsonFiles, fileSizeLimit);
        // A null UploadInfo or one with no field entries, as from files "{}", is reported as an
        // invalid files parameter.
        if (uploadInfo == null || uploadInfo.getFiles().isEmpty()) {
            sendError(jsMessage, 20003, PARAM_FILES);
            return;
        }
        // parseFiles records a non-zero state when a file check fails. States 1 and 2 map to their
        // own error codes, carrying UploadInfo's message; any other state falls through to
        // sending.
        int infoState = uploadInfo.getInfoState();
        switch (infoState) {
            case 1:
                sendError(jsMessage, 50003, uploadInfo.getErrorMsg());
                return;
            case 2:
                sendError(jsMessage, 70034, uploadInfo.getErrorMsg());
                return;
        }
        String method = params.getString(PARAM_METHOD);
        JsonObject args = null;
        // formData is optional. When it is absent, getString throws JSONException, which is caught
        // here, so args stays null and the request carries no form fields.
        try {
            args = JsonUtil.parseJsonObject(params.getString(PARAM_FORM_DATA));
        } catch (JSONException e) {
            UnicLog.w(PLUGIN_NAME, "No value for " + PARAM_FORM_DATA);
        }
        RequestData request = RequestData.createRequestData(context, method, args);
        request.setRequestPath("/rest/upload");
        sendUploadRequest(jsMessage, request, uploadInfo.getFiles());
    }

    private void sendUploadRequest(JsMessage jsMessage, RequestData request,
                                   Map<String, List<File>> files) {
        // The callbacks run after upload has returned and answer through the jsMessage captured
        // here.
        ServerAPI.getInstance().httpUpload(request, files,
                new VolleyWrapper.IResponseListener() {
                    @Override
                    public void onResponse(String resp) {
                        UnicLog.i(PLUGIN_NAME, "resp=" + resp);
                        // An answer that cannot be parsed is reported as 20005.
                        ResponseData response = ServerAPI.getInstance().parseResponse(resp);
                        if (response == null) {
                            sendError(jsMessage, 20005);
                            UnicLog.e(PLUGIN_NAME, "parse response fail");
                            return;
                        }
                        // The reply body is built before the success check, so success and failure
                        // replies carry the same JSON shape, under 10000 or 99999 respectively.
                        LaterResponse later = LaterResponse.format(response);
                        if (!response.isSuccess()) {
                            sendError(jsMessage, 99999, JsonUtil.toJson(later));
                            return;
                        }
                        sendResult(jsMessage, 10000, JsonUtil.toJson(later));
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        UnicLog.e(PLUGIN_NAME, "volleyError=" + volleyError.getMessage());
                        // Timeouts and lost connections share code 40001; every other Volley error
                        // goes back as 99999 with the error's text.
                        if (volleyError instanceof TimeoutError
                                || volleyError instanceof NoConnectionError) {
                            sendError(jsMessage, 40001);
                        } else {
                            sendError(jsMessage, 99999,
                                    volleyError.toString());
                        }
                    }
                }, new IProgressListener() {
                    @Override
                    public void onProgress(double progress) {
                        UnicLog.i(PLUGIN_NAME, "progress=" + progress);
                    }
                });
    }

    /**
     * Each key of the JSON object names an upload field whose value must be an array of path
     * strings. Any other value makes getJSONArray throw a JSONException out of upload. Paths are
     * converted with UriUtil.toNativeString before the file is checked.
     */
    private UploadInfo parseFiles(String jsonFiles, int fileSizeLimit) throws JSONException {
        UploadInfo uploadInfo = new UploadInfo();
        JSONObject filesObj = new JSONObject(jsonFiles);
        Iterator<String> iterator = filesObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray value = filesObj.getJSONArray(key);
            List<File> tempFiles = new ArrayList<>();
            for (int i = 0; i < value.length(); i++) {
                String url = UriUtil.toNativeString(value.getString(i));
                File file = new File(url);
                // A missing file ends the scan of this field only. Files already accepted for the
                // field are kept, and later fields are still processed. Example:
                // ["a.jpg","gone.jpg","b.jpg"] keeps [a.jpg] and records "gone.jpg".
                if (!file.exists()) {
                    uploadInfo.notExist(url);
                    break;
                }
                //文件大小
                float size = file.length() / 1024.0F;
                // A limit of 0 means no size limit was given
                if (fileSizeLimit > 0 && size > fileSizeLimit) {
                    // file.length() / 1024 gives kilobytes. Example: a 2,560,000-byte file is 2500
                    // KB, which exceeds a limit of 2048, so it is recorded and the field's loop
                    // stops.
                    uploadInfo.overSize(url);
                    break;
                }
                tempFiles.add(file);
            }
            // The field is added even when its list is empty or cut short; upload's state check
            // decides whether anything is sent.
            uploadInfo.addFiles(key, tempFiles);
        }
        return uploadInfo;
    }

}
