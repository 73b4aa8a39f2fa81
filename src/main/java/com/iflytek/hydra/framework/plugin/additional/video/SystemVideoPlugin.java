/*
 * Shows a native video player over a web page when JavaScript calls play, and removes it on close.
 * play parses its parameters into VodkaParams and checks them. init then builds a VideoPlayView,
 * wires its key, error and close listeners, and places it on the WebView's parent FrameLayout with
 * a size and position from initViewSize and initViewPosition. The view starts at once unless a
 * storage permission request was just issued; in that case onRequestPermissionsResult starts it.
 * The play message is kept so it can be answered later: running at once, success when the view
 * closes, or error 60004 if the permission is denied. Container callbacks pause and resume the
 * view, and re-lay it out when the orientation changes.
 */
package com.iflytek.hydra.framework.plugin.additional.video;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.croods.utils.ScreenUtils;
import com.iflytek.croods.video.VideoPlayView;
import com.iflytek.hydra.framework.HydraEngine;
import com.iflytek.hydra.framework.HydraPlugin;
import com.iflytek.hydra.framework.bridge.JsMessage;
import com.iflytek.hydra.framework.bridge.JsResult;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemVideoPlugin extends HydraPlugin {
    private static String TAG = SystemVideoPlugin.class.getSimpleName();
    private VideoPlayView mVideoView;
    private ViewGroup mRootView;

    private String url;
    /**
     * Set by initViewPosition and initViewSize on each attach, and read again by
     * onContainerConfigurationChanged to restore the small layout in portrait.
     */
    private int mLeftMargin, mViewWidth, mViewHeight, mTopMargin;
    /**
     * Height-to-width ratio for the default size: on a 1080-pixel-wide screen the height is (int)
     * (1080 * 0.5625) = 607.
     */
    private float mVideoRatio = 0.5625f;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out this
     * plugin's request.
     */
    private int REQUEST_CODE_READ_EXTERNAL = 101;
    /**
     * Kept so later events (the view closing, a denied permission) can answer the play call that
     * created the view.
     */
    private JsMessage mPlayVideoJsMessage;
    /**
     * -1 means no orientation has been captured; init sets it and onPageChanged resets it.
     */
    private int mPrevOrientation = -1;

    public SystemVideoPlugin(HydraEngine hydraEngine) {
        super(hydraEngine);
    }

    public void play(JsMessage jsMessage) throws JSONException {
        JSONObject body = jsMessage.parameters;

        // A body that cannot be parsed gives error 20005, and an empty videoUrl gives error 20004
        // naming "url", before any view is touched.
        VodkaParams mVodkaParams = JsonUtil.fromJson(body.toString(), VodkaParams.class);

        if (mVodkaParams == null) {
            sendError(jsMessage, 20005);
            return;
        }

        if (TextUtils.isEmpty(mVodkaParams.getVideoUrl())) {
            sendError(jsMessage, 20004, "url");
            return;
        }

        // Replaces any previous video view with a new one attached to the WebView's parent. This
        // runs after the URL check.
        init(mVodkaParams);
        // Stored only after init returns, but the close listener reads the field when it runs, so
        // it answers this message.
        mPlayVideoJsMessage = jsMessage;
        url = mVodkaParams.getVideoUrl();

        mVideoView.setVideoUri(Uri.parse(url));
        if (!TextUtils.isEmpty(mVodkaParams.getVideoName())) {
            mVideoView.setTitle(mVodkaParams.getVideoName());
        }
        if (!TextUtils.isEmpty(mVodkaParams.getBackName())) {
            mVideoView.setBackName(mVodkaParams.getBackName());
        }

        // If a permission request was just issued, playback waits for onRequestPermissionsResult,
        // which sets the same URL again and plays.
        if (!isPermissionRequested()) {
            mVideoView.play();
        }

        if (mVodkaParams.isFullScreen()) {
            mVideoView.expandScreen();
        }

        // Only a running result here; the close listener sends the final success on the same
        // message.
        sendResult(jsMessage, JsResult.running());
    }

    public void close(JsMessage jsMessage) throws JSONException {
        if (mVideoView != null) {
            mVideoView.closeVideo();
        }
        // Success is sent even when no view exists.
        sendResult(jsMessage, JsResult.success());
    }

    private void init(VodkaParams mVodkaParams) {

        // Captured before the new view can call expandScreen, so the close listener can put the
        // activity back to this orientation.
        mPrevOrientation = mEngine.getWebViewContainer().getActivity().getRequestedOrientation();

        // Assumes the WebView's parent is a ViewGroup; attachVodkaIfNeed additionally needs it to
        // be a FrameLayout.
        mRootView = (ViewGroup) ((ViewGroup) mEngine.getWebView()).getParent();
        if (mVideoView != null) {
            mVideoView.closeVideo();
        }
        mVideoView = new VideoPlayView(mRootView.getContext(), null);
        mVideoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release. In landscape, back leaves full screen; in portrait, it
                // closes the video. Both cases consume the event, and any other orientation (for
                // example unspecified) returns false so back passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //横屏状态
                    if (mEngine.getWebViewContainer().getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        if (mVideoView != null) { //重置进入为竖屏模式
                            mVideoView.resetScreen();
                        }
                        return true;
                        //竖屏状态
                    } else if (mEngine.getWebViewContainer().getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        if (mVideoView != null) { //关闭视频
                            mVideoView.closeVideo();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes no keys on the root, so its key events pass through as before.
                return false;
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only the extra code is compared; every error closes the video, and only the
                // toast text differs. Returning true marks the error as handled, so MediaPlayer
                // does not go on to call its completion listener.
                if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                    Toast.makeText(mEngine.getWebViewContainer().getActivity(), "视频格式不支持", Toast.LENGTH_SHORT)
                            .show();
                    mVideoView.closeVideo();
                } else {
                    Toast.makeText(mEngine.getWebViewContainer().getActivity(), "文件或者视频源不存在", Toast.LENGTH_SHORT)
                            .show();
                    mVideoView.closeVideo();
                }
                return true;
            }
        });

        mVideoView.setOnVideoCloseListener(new VideoPlayView.OnVideoCloseListener() {
            @Override
            public void onVideoClose() {
                // The null check stops a second call from running cleanup twice. The listener is
                // cleared before the view is destroyed, and the field is set to null before the
                // play message gets its success result.
                if (mVideoView != null) {
                    ScreenUtils.dimStatusAndNavBar(mEngine.getWebViewContainer().getActivity(), false);
                    mEngine.getWebViewContainer().getActivity().setRequestedOrientation(mPrevOrientation);
                    mVideoView.setOnVideoCloseListener(null);
                    mVideoView.onPause();
                    mVideoView.onDestroy();
                    mVideoView = null;
                    if (mPlayVideoJsMessage != null) {
                        sendResult(mPlayVideoJsMessage, JsResult.success());
                    }
                }
            }
        });
        // Called after all listeners are set, so the view is fully wired before it is added to the
        // screen.
        attachVodkaIfNeed(mVodkaParams);
    }

    private void attachVodkaIfNeed(VodkaParams mVodkaParams) {
        // 1. determine whether root is wrapped with FrameLayout.
        if (!isRootWrapped()) {
            UnicLog.i(TAG, "Cannot create VideoView.");
            return;
        }
        // 2. determine the VideoView size
        initViewSize(mVodkaParams.getViewWidth(), mVodkaParams.getViewHeight());
        // 3. determine the VideoView position
        initViewPosition(mVodkaParams.getxPosition(), mVodkaParams.getyPosition());
        // 4. init FrameLayout.LayoutParams
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mViewWidth, mViewHeight);
        lp.leftMargin = mLeftMargin;
        lp.topMargin = mTopMargin;
        mRootView.addView(mVideoView, lp);
        mVideoView.setBackgroundColor(Color.BLACK);
        // Raised above the WebView, which shares the same FrameLayout parent.
        mVideoView.bringToFront();

        // If the page was already in landscape when play was called, the player opens full screen
        // at once.
        if (mPrevOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoView.expandScreen();
        }

    }

    /**
     * check whether parent view is wrapped by FrameLayout
     *
     * @return true wrapped
     * false not wrapped
     */
    public boolean isRootWrapped() {
        return mRootView instanceof FrameLayout;
    }

    private void initViewSize(int width, int height) {
        int[] size = ScreenUtils.getScreenSize(mContext);
        // check if params are valid
        if (width > 0 && height > 0 && width <= size[0] && height <= size[1]) {
            mViewWidth = width;
            mViewHeight = height;
        } else {// set VideoView size to full screen width by default
            mViewWidth = size[0];
            mViewHeight = (int) (size[0] * mVideoRatio);
        }
    }

    /**
     * 设置VideoView位置
     *
     * @param left 左上角的x轴坐标
     * @param top  左上角的y轴坐标
     */
    private void initViewPosition(int left, int top) {
        // get screen size info
        int[] size = ScreenUtils.getScreenSize(mContext);
        // check if params are valid
        if (left >= 0 && top >= 0 && left <= size[0] && top <= size[1]) {
            mLeftMargin = left;
            mTopMargin = top;
        } else {// set VideoView position to (0,0) by default
            mLeftMargin = 0;
            mTopMargin = 0;
        }
    }

    /**
     * Returns true only when a request was just issued. Below M, permissions are granted at
     * install, and from 13 (TIRAMISU) on this permission is never granted, so it always returns
     * false there.
     */
    private boolean isPermissionRequested() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            if (mEngine.getWebViewContainer().getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later in onRequestPermissionsResult with request code 101.
                requestPermissions(REQUEST_CODE_READ_EXTERNAL, new String[]{permission});
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onContainerPaused() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onContainerResumed() {
        if (mVideoView != null) {
            mVideoView.onResume();
            // play is called after every resume, whatever state the video was in when the
            // container paused.
            mVideoView.play();
        }
    }


    @Override
    public void onContainerConfigurationChanged(Configuration newConfig) {
        // Landscape fills the parent. Portrait restores the size and margins from the last attach.
        // Any other orientation leaves the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mVideoView != null) {
                mVideoView.setLayoutParams(lp);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mVideoView != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mViewWidth, mViewHeight);
                lp.leftMargin = mLeftMargin;
                lp.topMargin = mTopMargin;
                mVideoView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onPageChanged(String page) {
        super.onPageChanged(page);
        if (mVideoView != null) {
            // The view is destroyed, but the field still points to it.
            mVideoView.onDestroy();
        }
        mPrevOrientation = -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CODE_READ_EXTERNAL == requestCode) {
            // Only the first grant result is checked. On a grant, the stored URL is set again and
            // played on the current view; on a denial, the saved play message gets error 60004.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(url)) {
                    if (mVideoView != null) {
                        mVideoView.setVideoUri(Uri.parse(url));
                        mVideoView.play();
                    }
                }
            } else {
                if (mPlayVideoJsMessage != null) {
                    sendError(mPlayVideoJsMessage, 60004);
                }
            }
        }
    }
}
