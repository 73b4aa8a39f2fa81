/*
 * Runs a slider-captcha dialog, from showing the puzzle images to sending the drag track to the
 * server and reporting a passed check. A drag on the SeekBar records x, y and elapsed-time
 * samples, and releasing it posts them through WstRestClient with request code 16416. Each request
 * passes mHandler and a message code, and the reply comes back to handleMessage, which switches on
 * that code. The refresh button uses 16419. A refresh the server refuses falls back to 16417,
 * which fetches a new ticket and appId, and then to 16418, which loads the background and slice
 * images. A passed check posts a SlidingCodeEvent and dismisses the dialog.
 */
package com.iflytek.uaac.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.iflytek.uaac.R;
import com.iflytek.uaac.event.SlidingCodeEvent;
import com.iflytek.uaac.util.AESUtil;
import com.iflytek.uaac.util.CommUtil;
import com.iflytek.uaac.util.ImageSplitterUtil;
import com.iflytek.zhdj.utils.SoapResult;
import com.iflytek.uaac.util.ToastUtil;
import com.iflytek.uaac.util.WstRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 滑块对话框
 */
public class SlidingBlockDialog extends Dialog implements View.OnClickListener, Handler.Callback {

    /**
     * Used for toasts and Glide loads, so it must stay valid while requests are in flight.
     */
    private Context context;
    private Handler mHandler;
    /**
     * Draws the puzzle; every image, y offset and verify result goes through it.
     */
    private SwipeCaptchaView swipeCaptchaView;
    private LinearLayout refreshLayout;
    private SeekBar dragBar;
    private Bitmap maskBitmap;
    private Bitmap backgroundBitmap;
    /**
     * Sent as "token" on verify and refresh and replaced whenever new images arrive; its first 16
     * characters also serve as the encryption key and IV in changeSlidingCode.
     */
    private String keyToken;
    /**
     * Set only by a successful verify reply and posted in the SlidingCodeEvent.
     */
    private String validateToken;
    private int yAxis;
    /**
     * Sent as "appId"; a reply to the 16417 request overwrites it.
     */
    private String appCodeKey;
    /**
     * uptimeMillis at touch start, subtracted from each sample so that timeArray holds offsets
     * from the start of the drag.
     */
    private long startTime;
    /**
     * These three lists grow in step, one entry each per progress change, and are cleared at the
     * start of each drag.
     */
    private List<Integer> xArray = new ArrayList<>();
    private List<Integer> yArray = new ArrayList<>();
    private List<Long> timeArray = new ArrayList<>();
    /**
     * True while a refresh request is pending, so that repeated taps send only one request;
     * handleMessage clears it when the 16419 reply arrives.
     */
    private boolean isClickRefresh = false;
    /**
     * Screen density, used to scale progress samples and split the background image.
     */
    private float settingDensity;
    private String className;

    public SlidingBlockDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        // Handler(Callback) binds to the constructing thread's Looper, so replies run
        // handleMessage on that thread, normally the UI thread.
        mHandler = new Handler(this);
        settingDensity = CommUtil.getInstance(context).getScreenDensity();
        initView();
    }

    /**
     * The setters return this so that a caller can chain them before show(); the ones that touch
     * swipeCaptchaView rely on initView having run in the constructor.
     */
    public SlidingBlockDialog setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        if (null != backgroundBitmap) {
            swipeCaptchaView.setImageBitmap(backgroundBitmap);
        }
        return this;
    }

    public SlidingBlockDialog setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        if (null != maskBitmap) {
            swipeCaptchaView.setMaskBitmap(maskBitmap);
        }
        return this;
    }

    public SlidingBlockDialog setYAxis(int yAxis) {
        this.yAxis = yAxis;
        swipeCaptchaView.setYAxis(yAxis);
        return this;
    }

    public SlidingBlockDialog setKeyToken(String key) {
        this.keyToken = key;
        return this;
    }

    public SlidingBlockDialog setAppCode(String key) {
        this.appCodeKey = key;
        return this;
    }

    public SlidingBlockDialog setClassName(String className) {
        this.className = className;
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_sliding_block_uaac);
        swipeCaptchaView = (SwipeCaptchaView) findViewById(R.id.swipeCaptcha);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        dragBar = (SeekBar) findViewById(R.id.dragBar);
        refreshLayout.setOnClickListener(this);
        // Both match callbacks are empty because the verify result comes from the server and is
        // pushed through externalVerify.
        swipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {

            }

            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {

            }
        });
        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores progress in density-independent units, for example progress 300 at
                // density 3.0 becomes 100.
                xArray.add((int) (progress / settingDensity));
                // Math.random()*10 cast to int gives a value from 0 to 9 inclusive.
                yArray.add((int) (Math.random() * 10));
                // uptimeMillis is elapsed time since boot, not counting deep sleep. The value
                // is measured from onStartTrackingTouch.
                timeArray.add(SystemClock.uptimeMillis() - startTime);
                // Moves the slice in step with the bar.
                swipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clearing the lists here makes each submission hold only the last drag.
                startTime = SystemClock.uptimeMillis();
                xArray.clear();
                yArray.clear();
                timeArray.clear();
                // The bar's range follows the captcha view, so progress maps one to one onto swipe
                // positions.
                dragBar.setMax(swipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Every release sends a verify request, however short the drag.
                changeSlidingCode();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the refresh layout registers this listener, and other ids are ignored.
        int i = v.getId();
        if (i == R.id.refresh_layout) {
            if (!isClickRefresh) {
                isClickRefresh = true;
                getRefreshPicture();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cast before the switch; every case null-checks result before use.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            // Verify reply: a code of "true" with non-null data passes the check.
            case 16416:
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("code") != null) {
                        if ("true".equals(data.get("code").getAsString())) {
                            // Gson's JsonNull prints as "null", so this rejects an explicit JSON
                            // null as well as a missing field.
                            if (data.get("data") != null && !"null".equals(data.get("data").toString())) {
                                validateToken = data.get("data").getAsString();
                                swipeCaptchaView.externalVerify(true);
                                // Subscribers get the original keyToken, the new validateToken and
                                // the className set by the caller.
                                EventBus.getDefault().post(new SlidingCodeEvent(keyToken, validateToken, className));
                                dismiss();
                                return false;
                            }
                        } else if ("VALID_FAILED_TOO_MUCH".equals(data.get("code").getAsString())) {
                            // Requests new images, then still falls through to reset the bar and
                            // show the server message.
                            getRefreshPicture();
                        }
                    }
                    // Reached on any failure, including code "true" with empty data.
                    swipeCaptchaView.externalVerify(false);
                    dragBar.setProgress(0);
                    // Shows the server message when there is one, otherwise the generic text
                    // below.
                    if (data.get("message") != null && !"null".equals(data.get("message").toString())) {
                        ToastUtil.showCenterToast(context, data.get("message").getAsString());
                        return false;
                    }
                }
                ToastUtil.showCenterToast(context, "验证失败");
                break;
            case 16417:
                // New-ticket reply: success here is code "200", unlike the "true" used by the
                // other replies.
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("code") != null && "200".equals(data.get("code").getAsString())) {
                        if (data.get("data") != null && data.get("data").isJsonObject()) {
                            JsonObject param = data.get("data").getAsJsonObject();
                            if (param.get("ticket") != null && param.get("appId") != null) {
                                // This local shadows the field, so keyToken is not changed until
                                // the image reply arrives.
                                String keyToken = param.get("ticket").getAsString();
                                appCodeKey = param.get("appId").getAsString();
                                // Chains straight into the image request; appCodeKey has already
                                // been updated for later calls.
                                getTicketPicture(keyToken, appCodeKey);
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(context, "获取图形验证码失败");
                break;
            // Image reply after a new ticket, which needs all five fields, although x is never
            // read.
            case 16418:
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("data") != null && data.get("data").isJsonObject()) {
                        final JsonObject param = data.get("data").getAsJsonObject();
                        if (param.get("bg") != null && param.get("slice") != null && param.get("token") != null && param.get("x") != null && param.get("y") != null) {
                            try {
                                // The try covers only this parse and the start of the load; the
                                // Glide callbacks run later, outside it.
                                final int y_Axis = Integer.parseInt(param.get("y").getAsString());
                                Glide.with(context)
                                        .asBitmap()
                                        .load(param.get("bg").getAsString())
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull final Bitmap resource1, @Nullable Transition<? super Bitmap> transition) {
                                                // The background is cut by ImageSplitterUtil before
                                                // the slice is loaded, so both images reach the view
                                                // together in the inner callback.
                                                final Bitmap bitmap1 = ImageSplitterUtil.split(resource1, 13, 2, settingDensity);
                                                Glide.with(context)
                                                        .asBitmap()
                                                        .load(param.get("slice").getAsString())
                                                        .into(new SimpleTarget<Bitmap>() {
                                                            @Override
                                                            public void onResourceReady(@NonNull Bitmap resource2, @Nullable Transition<? super Bitmap> transition) {
                                                                // When the split yields null, nothing is applied and
                                                                // the old puzzle stays.
                                                                if (null != bitmap1) {
                                                                    maskBitmap = resource2;
                                                                    swipeCaptchaView.setMaskBitmap(resource2);
                                                                    backgroundBitmap = bitmap1;
                                                                    swipeCaptchaView.setImageBitmap(bitmap1);
                                                                    yAxis = y_Axis;
                                                                    swipeCaptchaView.setYAxis(y_Axis);
                                                                    keyToken = param.get("token").getAsString();
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                                // Returns without a toast; a failed image load shows nothing to
                                // the user.
                                return false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    }
                }
                ToastUtil.showCenterToast(context, "获取图形验证码失败");
                break;
            case 16419:
                // Cleared first, so that the next tap can refresh whatever this reply holds.
                isClickRefresh = false;
                if (result != null && result.getResultJson() != null) {
                    JsonObject data = result.getResultJson();
                    if (data.get("code") != null) {
                        if ("true".equals(data.get("code").getAsString())) {
                            if (data.get("data") != null && data.get("data").isJsonObject()) {
                                final JsonObject param = data.get("data").getAsJsonObject();
                                if (param.get("bg") != null && param.get("slice") != null && param.get("token") != null && param.get("x") != null && param.get("y") != null) {
                                    try {
                                        // Shadows the yAxis field; this path updates the view but
                                        // not the stored bitmap and yAxis fields.
                                        final int yAxis = Integer.parseInt(param.get("y").getAsString());
                                        Glide.with(context)
                                                .asBitmap()
                                                .load(param.get("bg").getAsString())
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull final Bitmap resource1, @Nullable Transition<? super Bitmap> transition) {
                                                        final Bitmap bitmap1 = ImageSplitterUtil.split(resource1, 13, 2, settingDensity);
                                                        Glide.with(context)
                                                                .asBitmap()
                                                                .load(param.get("slice").getAsString())
                                                                .into(new SimpleTarget<Bitmap>() {
                                                                    @Override
                                                                    public void onResourceReady(@NonNull final Bitmap resource2, @Nullable Transition<? super Bitmap> transition) {
                                                                        if (null != bitmap1) {
                                                                            swipeCaptchaView.setImageBitmap(bitmap1);
                                                                            swipeCaptchaView.setMaskBitmap(resource2);
                                                                            swipeCaptchaView.setYAxis(yAxis);
                                                                            keyToken = param.get("token").getAsString();
                                                                            // Rebuilds the puzzle from the new images, then
                                                                            // re-enables the bar at zero for a fresh attempt.
                                                                            swipeCaptchaView.createCaptcha();
                                                                            dragBar.setEnabled(true);
                                                                            dragBar.setProgress(0);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                });
                                        return false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            }
                        } else if ("REFRESH_TOO_MUCH".equals(data.get("code").getAsString())) {
                            // On REFRESH_TOO_MUCH, shows any server message and then starts over
                            // with a new ticket through 16417.
                            if (data.get("message") != null && !"null".equals(data.get("message").toString())) {
                                ToastUtil.showCenterToast(context, data.get("message").getAsString());
                            }
                            getSliderVerificationCode();
                            return false;
                        }
                    }
                }
                ToastUtil.showCenterToast(context, "获取图形验证码失败");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 修改滑动验证码
     */
    private void changeSlidingCode() {
        // Builds the verify form from the current token, appId and the three encrypted sample
        // lists.
        Map<String, String> dataMap = new HashMap<>();
        String key = "";
        // Takes the first 16 characters of the token as both AES key and IV, and only when the
        // token is longer than 16.
        if (null != keyToken && keyToken.length() > 16) {
            key = this.keyToken.substring(0, 16);
        }
        dataMap.put("token", this.keyToken);
        dataMap.put("appId", appCodeKey);
        // Each list is turned into a bracketed string by arrayChangeString before encryption, for
        // example "[12,40,95]".
        dataMap.put("a", AESUtil.encryptString2Base64(arrayChangeString(xArray), key, key));
        dataMap.put("b", AESUtil.encryptString2Base64(arrayChangeString(yArray), key, key));
        dataMap.put("c", AESUtil.encryptString2Base64(arrayChangeString(timeArray), key, key));
        // The reply arrives as message 16416.
        WstRestClient.getInstance().changeSlidingCode(dataMap, mHandler, 16416);
    }

    /**
     * 查询刷新图形验证码
     */
    private void getRefreshPicture() {
        // Sends the current token and appId; the reply arrives as 16419.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", keyToken);
        dataMap.put("appId", appCodeKey);
        WstRestClient.getInstance().getRefreshPicture(dataMap, mHandler, 16419);
    }

    /**
     * 查询初始化滑块验证码
     */
    private void getSliderVerificationCode() {
        // Sends an empty form; the reply arrives as 16417 and should carry a ticket and appId.
        Map<String, String> dataMap = new HashMap<>();
        WstRestClient.getInstance().getSliderVerificationCode(dataMap, mHandler, 16417);
    }

    /**
     * 查询查询通道验证码图片进行展示
     */
    private void getTicketPicture(String ticket, String appId) {
        // The reply arrives as 16418 with the bg, slice, token and y fields.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ticket", ticket);
        dataMap.put("appId", appId);
        WstRestClient.getInstance().getTicketPicture(dataMap, mHandler, 16418);
    }

    /**
     * Joins the elements' toString values with commas inside brackets, for example [3, 7, 9] gives
     * "[3,7,9]", while an empty or null list gives "[]".
     */
    private String arrayChangeString(List<?> mList) {
        StringBuilder arrayString = new StringBuilder("[");
        if (null != mList && mList.size() > 0) {
            int size = mList.size();
            // Appends a comma after each element but the last, which is added below.
            for (int i = 0; i < size - 1; i++) {
                arrayString.append(mList.get(i));
                arrayString.append(",");
            }
            arrayString.append(mList.get(size - 1));
        }
        arrayString.append("]");
        return arrayString.toString();
    }
}
