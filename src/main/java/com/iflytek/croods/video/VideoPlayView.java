/*
 * Shows a video with a control panel on top: play and pause, a percent seek bar, a lock,
 * full-screen and close buttons, and swipe gestures that seek (horizontal), set brightness
 * (vertical, left half) or set volume (vertical, right half). Web URIs are played through one
 * shared local caching proxy, and its cache percent fills the seek bar's secondary progress. While
 * playing, two timers poll the position to move the seek bar and to show a buffering spinner. The
 * system volume and window brightness are captured at construction and in onResume, and put back
 * in onPause and closeVideo, so the host should forward onPause, onResume and onDestroy. Many
 * methods cast the context to Activity, so the view must be created with an Activity context.
 */
package com.iflytek.croods.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.iflytek.croods.utils.ScreenUtils;

import hydra.iflytek.com.croods_cmpt_systemvideo.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayView extends RelativeLayout {

    /**
     * Seek bar range, so bar values are percents of the duration; the cache percent used for
     * secondary progress shares this 0..100 scale.
     */
    private final int PROGRESS_MAX_DURATION = 100;

    /**
     * Kinds of swipe the mask can recognise; mGestureType holds one of these, or -1 while no swipe
     * has been classified.
     */
    private final int GESTURE_PROGRESS = 0;
    private final int GESTURE_VOLUME = 1;
    private final int GESTURE_BRIGHTNESS = 2;
    private TextView mConfigView = null;
    private ImageView mLockerView;
    private boolean mTopShown = false;
    private boolean mIsShowPanel = true;
    /**
     * Set on the first scroll event of a drag and reset to -1 on ACTION_UP, so one drag keeps a
     * single kind even if its direction later changes.
     */
    private int mGestureType = -1;
    private boolean mIsFullScreen = false;
    /**
     * Seek bar value captured when a horizontal swipe starts; the swipe's total offset is added to
     * this base, so offsets are not accumulated per event.
     */
    private int mCurrentProgress = 0;

    private AudioManager mAudioManager;

    private int mAudioMax;

    /**
     * Kept as a float so small fractional steps from short swipes add up; only the integer part
     * reaches AudioManager.
     */
    private float mVol;

    private final Handler mHandler = new Handler();

    private MediaPlayer.OnErrorListener mErrorListener = null;

    private OnVideoCloseListener mVideoCloseListener = null;

    private VideoView mVideoView;
    /**
     * 顶部
     */
    private View mHeadLayout;
    private TextView mTitleView;
    private TextView mCloseView;

    /**
     * 底部
     */
    private View mBottomLayout;
    private SeekBar mSeekBar;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private ProgressBar mProgressBar;
    private ImageView startView;

    private View mExpandControl;

    /**
     * 当前进度显示定时器任务
     */
    private Timer mTimerProgress;
    private TimerTask mTaskProgress;

    private Timer mTimerBuffer;
    private TimerTask mTaskBuffer;
    /**
     * Position seen on the previous buffer tick, compared with the current one to detect a stall.
     */
    private int mOldProgress;

    private GestureDetector mGestureDetector;

    private CacheListener mCacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            changeCacheProgress(percentsAvailable);
        }
    };

    //是否控制面板锁定
    private boolean mIsLocked;
    /**
     * Static, so all instances in the process share one proxy; getProxy creates it on first use.
     */
    private static HttpProxyCacheServer proxy = null;
    /**
     * Stays 0 until the user swipes brightness; restoreMyVolumeAndBrightness then leaves the
     * window as it is.
     */
    private float mCurrBrightness = 0;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The current levels are read and saved before any view is built, so lastVolume and
        // lastBrightness hold the state from before the player changed anything.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null)
            throw new NullPointerException("could not get audio manager service!");
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        saveSystemVolumeAndBrightness();

        initVideoView();
        initPanel(attrs);
    }


    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
        // Also set on the inner VideoView, which may be the view holding focus when keys arrive.
        mVideoView.setOnKeyListener(l);
    }

    public void setOnVideoCloseListener(OnVideoCloseListener listener) {
        this.mVideoCloseListener = listener;
    }

    public interface OnVideoCloseListener {
        void onVideoClose();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.mErrorListener = listener;
        // The wrapper reads mErrorListener when an error happens and returns false, so the error
        // is not marked as handled by this view.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mErrorListener != null) {
                    mErrorListener.onError(mp, what, extra);
                }
                return false;
            }
        });
    }


    private void initVideoView() {
        mVideoView = new VideoView(getContext());
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is only known once the player is prepared, so the total-time label
                // is filled here.
                setDuration();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the play icon is shown, so the next tap on the button calls play()
                // again.
                switchPlayControl(true);
            }
        });
        // The full-size video is added first, so the panel inflated afterwards is drawn above it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mVideoView, params);
    }

    private void initPanel(AttributeSet attrs) {
        ViewGroup panelView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_control, this, false);
        addView(panelView);

        if (attrs != null) {
            // Read with no namespace; the default is false.
            mTopShown = attrs.getAttributeBooleanValue(null, "headShow", mTopShown);
        }

        mHeadLayout = panelView.findViewById(R.id.croods_vodka_top);
        mConfigView = panelView.findViewById(R.id.croods_vodka_cfg);
        mExpandControl = panelView.findViewById(R.id.croods_vodka_expand);
        // Looked up from this view rather than from panelView; this works because panelView was
        // added just above.
        mLockerView = (ImageView) findViewById(R.id.croods_vodka_locker);
        startView = panelView.findViewById(R.id.croods_vodka_ctrl);
        mBottomLayout = panelView.findViewById(R.id.croods_vodka_bottom);
        mTotalTimeView = panelView.findViewById(R.id.croods_vodka_end);
        mCurrentTimeView = panelView.findViewById(R.id.croods_vodka_start);
        mSeekBar = panelView.findViewById(R.id.croods_vodka_timeline);
        mProgressBar = panelView.findViewById(R.id.croods_vodka_loading);
        mTitleView = panelView.findViewById(R.id.croods_vodka_name);
        mCloseView = panelView.findViewById(R.id.croods_vodka_close);

        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeVideo();
            }
        });

        startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice follows the player's real state rather than a stored flag.
                if (!mVideoView.isPlaying()) {
                    play();
                } else {
                    pause();
                }
            }
        });

        mLockerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLock();
            }
        });

        mExpandControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsFullScreen) {
                    expandScreen();
                } else {
                    resetScreen();
                }

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release, so dragging the thumb does not issue one seek
                // per step.
                seekTo(seekBar.getProgress());
            }
        });
        mSeekBar.setMax(PROGRESS_MAX_DURATION);

        panelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel();
            }
        });
        panelView.findViewById(R.id.croods_vodka_mask)
                .setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // When locked, gestures are ignored and the touch is not consumed, so it
                        // goes on to normal view handling.
                        if (mIsLocked) {
                            return false;
                        }
                        mGestureDetector.onTouchEvent(motionEvent);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // Consuming the touch suppresses the normal click, so the panel
                            // toggle is run by hand.
                            togglePanel();
                            // A horizontal swipe only moved the bar; the actual seek runs once
                            // here, at release.
                            if (mGestureType == GESTURE_PROGRESS) {
                                seekTo(mSeekBar.getProgress());
                            }
                            mGestureType = -1;
                            mConfigView.setVisibility(GONE);
                        }
                        return true;
                    }
                });

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {

                // The kind is chosen from the first scroll event, and one axis must beat the other
                // by a factor of 2. For example, dx 12 and dy 4 gives progress, and dx 3 and dy 10
                // starting left of centre gives brightness. If neither axis dominates, the kind
                // stays -1 and the next event tries again.
                if (mGestureType == -1) {
                    if (Math.abs(distanceX) > Math.abs(distanceY) * 2) {
                        mGestureType = GESTURE_PROGRESS;

                        mCurrentProgress = mSeekBar.getProgress();
                    } else if (Math.abs(distanceY) > Math.abs(distanceX) * 2) {
                        if (e1.getX() < getMeasuredWidth() / 2) {
                            mGestureType = GESTURE_BRIGHTNESS;
                        } else {
                            mGestureType = GESTURE_VOLUME;
                        }
                    } else {
                        mGestureType = -1;
                    }
                }

                switch (mGestureType) {
                    case GESTURE_BRIGHTNESS: {
                        adjustBrightness(distanceY);
                        break;
                    }
                    case GESTURE_PROGRESS: {
                        // Passes the total offset from the gesture start, not this event's
                        // distance, to match the base kept in mCurrentProgress.
                        adjustProgress(e1.getX() - e2.getX());
                        break;
                    }
                    case GESTURE_VOLUME: {
                        adjustVolume(distanceY);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void adjustVolume(float distanceY) {
        // onScroll's distanceY is the previous y minus the current y, so an upward swipe is
        // positive and raises the level. Dividing by the view height makes a full-height move
        // equal 1.0.
        float percent = distanceY / getMeasuredHeight();
        changeVolume(percent);
    }


    private void adjustBrightness(float distanceY) {
        float percent = distanceY / getMeasuredHeight();
        changeBrightness(percent);
    }

    private void adjustProgress(float distanceX) {
        //调节速度比滑动速度小
        changeProgress((int) (-distanceX / 40));
    }

    private void changeProgress(int deltaPercent) {
        // Offsets of 1 or less are ignored, so moves under 80 px leave the bar where it was (79 /
        // 40 truncates to 1).
        if (Math.abs(deltaPercent) > 1) {
            int seekTo = mCurrentProgress + deltaPercent;
            // SeekBar clamps the value to 0..100, so an offset that is too large stops at either
            // end.
            mSeekBar.setProgress(seekTo);
        }
    }

    private void changeBrightness(float delta) {
        // delta is a per-event fraction of the height added to the current window brightness. For
        // example, base 0.5 and delta 0.03 give 0.53, shown as "53.00%".
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        // Brightness is kept in 0.01..1. A window without an override reports a negative value,
        // so the system level is used as the base instead.
        float base = lp.screenBrightness;
        if (base < 0) {
            base = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        }
        mCurrBrightness = Math.min(Math.max(base + delta, 0.01f), 1);
        lp.screenBrightness = mCurrBrightness;
        ((Activity) getContext()).getWindow().setAttributes(lp);

        // The pattern always prints two decimals.
        DecimalFormat df = new DecimalFormat("#.00");

        mConfigView.setVisibility(VISIBLE);
        mConfigView.setText(getResources().getString(R.string.bright_percent, df.format(mCurrBrightness * 100) + "%"));
    }

    private void changeVolume(float delta) {

        // Scaled by the maximum level. With mAudioMax 15, a 30 px move on a 1000 px view gives
        // delta 0.03, and 500 * 0.03 / 15 = 1 volume step.
        float volumeDelta = 500 * delta / (mAudioMax);

        mVol += volumeDelta;

        mVol = Math.min(Math.max(mVol, 0), mAudioMax);

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) mVol, 0);

        int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (mVol != newVol) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) mVol, 0);
        }

        mConfigView.setVisibility(VISIBLE);
        // Shown as a percent of the maximum; for example, mVol 7.5 with a maximum of 15 shows
        // "50%".
        mConfigView.setText(getResources().getString(R.string.volume_percent, (int) (mVol * 100 / mAudioMax) + "%"));
    }

    private void seekTo(int progress) {
        int duration = mVideoView.getDuration();
        // Converts a bar percent to milliseconds; for example, a duration of 200000 ms at progress
        // 25 gives 50000 ms.
        int position = duration * progress / 100;
        mVideoView.seekTo(position);
    }

    public void expandScreen() {
        ScreenUtils.dimStatusAndNavBar((Activity) getContext(), true);
        mIsFullScreen = true;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams params = getLayoutParams();

        int[] size = VideoUtil.getScreenSize(getContext());

        //Initialize the height and width
        params.width = size[0];
        params.height = size[1];
        this.setLayoutParams(params);
        invalidate();
    }

    private void toggleLock() {
        if (mIsLocked) {
            unlockControl();
        } else {
            lockControl();
        }
    }

    /**
     * The shown flag is tracked separately from the lock, so the panel can be toggled while
     * locked.
     */
    private void togglePanel() {
        if (mIsShowPanel) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    private void showPanel() {
        mIsShowPanel = true;
        // While locked, only the lock icon is toggled; the head and bottom bars stay hidden.
        if (!mIsLocked) {
            mBottomLayout.setVisibility(VISIBLE);
            mHeadLayout.setVisibility(VISIBLE);
        }
        mLockerView.setVisibility(VISIBLE);
    }

    private void hidePanel() {
        mIsShowPanel = false;
        if (!mIsLocked) {
            mBottomLayout.setVisibility(INVISIBLE);
            mHeadLayout.setVisibility(INVISIBLE);
        }
        mLockerView.setVisibility(INVISIBLE);
    }

    // 播放
    public void play() {
        mVideoView.start();
        switchPlayControl(false);

        // Timers are made only when none exist, so repeated play() calls do not stack them;
        // pause() cancels them and clears the fields.
        if (mTimerProgress == null) {
            mTimerProgress = new Timer();
            mTaskProgress = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped during a horizontal swipe so the timer does not overwrite
                            // the bar the finger is moving. For example, 30000 ms of 120000 ms
                            // gives 25.
                            if (mVideoView.isPlaying() && mGestureType != GESTURE_PROGRESS) {
                                mSeekBar.setProgress(mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration());
                                mCurrentTimeView.setText(VideoUtil.getTimeDisplayString(mVideoView.getCurrentPosition()));
                            }
                        }
                    });
                }
            };
            // Runs now and then every 100 ms; the buffer check below runs every 500 ms.
            mTimerProgress.schedule(mTaskProgress, 0, 100);

            mTimerBuffer = new Timer();
            mTaskBuffer = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int duration = mVideoView.getCurrentPosition();
                            // If the position has not changed in 500 ms while playing, playback is
                            // treated as buffering and the spinner is shown.
                            if (mOldProgress == duration && mVideoView.isPlaying()) { //没在更新
                                mProgressBar.setVisibility(VISIBLE);
                            } else {
                                mProgressBar.setVisibility(GONE);
                            }
                            mOldProgress = duration;
                        }
                    });
                }
            };
            mTimerBuffer.schedule(mTaskBuffer, 0, 500);

        }

    }

    // 暂停
    private void pause() {
        mVideoView.pause();
        switchPlayControl(true);

        // A cancelled Timer cannot be scheduled again, so the field is set to null and the next
        // play() creates fresh timers.
        if (mTimerProgress != null) {
            mTimerProgress.cancel();
            mTimerProgress = null;
            mTaskProgress.cancel();
        }
        if (mTimerBuffer != null) {
            mTimerBuffer.cancel();
            mTimerBuffer = null;
            mTaskBuffer.cancel();
        }
    }

    private void switchPlayControl(boolean isPlay) {
        // true shows the play icon, for the paused or finished state; false shows the pause icon.
        startView.setEnabled(true);
        if (isPlay) {
            startView.setImageResource(R.drawable.ic_play_circle);
        } else {
            startView.setImageResource(R.drawable.ic_pause_circle);
        }
    }

    //关闭
    public void closeVideo() {
        // Teardown order: stop the timers and playback, detach from the parent, give back the
        // system levels, then notify the listener.
        pause();
        mVideoView.stopPlayback();
        ViewGroup parent = (ViewGroup) getParent();
        // The view is detached only while it still has a parent.
        if (parent != null) {
            ((ViewGroup) getParent()).removeView(VideoPlayView.this);
        }
        restoreSystemVolumeAndBrightness();
        if (VideoPlayView.this.mVideoCloseListener != null) {
            VideoPlayView.this.mVideoCloseListener.onVideoClose();
        }
    }

    public void setTitle(String title) {
        // A null or empty value keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    public void setBackName(String backName) {
        if (!TextUtils.isEmpty(backName)) {
            mCloseView.setText(backName);
        }
    }

    public void resetScreen() {
        ScreenUtils.dimStatusAndNavBar((Activity) getContext(), false);
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        invalidate();
        mIsFullScreen = false;
    }

    public void setVideoPath(String path) {
        // A plain path goes straight to VideoView, without the cache proxy.
        mVideoView.setVideoPath(path);
    }

    private void setDuration() {
        int duration = mVideoView.getDuration();
        mTotalTimeView.setText(VideoUtil.getTimeDisplayString(duration));
    }

    public void setVideoUri(Uri uri) {

        // The text after the last dot of the URI path must be exactly "3gp" or "mp4", e.g.
        // "a.mp4?x=1" yields "mp4".
        String[] strs = (uri.getPath() != null ? uri.getPath() : uri.toString()).split("\\.");
        // For example, "/v/clip.mp4" gives "mp4". "/v/clip.MP4" does not pass, because the
        // comparison is case-sensitive.
        String suffix = strs[strs.length - 1];

        if (!suffix.equals("3gp") && !suffix.equals("mp4")) {
            if (mErrorListener != null) {
                // The values match MediaPlayer.MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_UNSUPPORTED;
                // the listener receives a null player here and must not use it.
                mErrorListener.onError(null, 1, -1010);
                return;
            }
        }

        // http and https go through the cache proxy, file is set directly, and any other scheme
        // sets no source.
        String scheme = uri.getScheme();
        if ("http".equals(scheme)) {
            setVideoUrl(uri.toString());
        } else if ("https".equals(scheme)) {
            try {
                setVideoUrl(uri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equals(scheme)) {
            mVideoView.setVideoURI(uri);
        }

    }

    public void setVideoUrl(String url) {
        HttpProxyCacheServer server = getProxy(getContext());
        // The listener is registered per URL so its cache percent reaches the seek bar; VideoView
        // then reads through the proxy URL rather than the original.
        server.registerCacheListener(VideoPlayView.this.mCacheListener, url);
        String proxyUrl = server.getProxyUrl(url);
        mVideoView.setVideoPath(proxyUrl);
    }

    private void changeCacheProgress(int percentsAvailable) {
        // The cache percent is 0..100, which matches the seek bar's maximum.
        mSeekBar.setSecondaryProgress(percentsAvailable);
    }

    public void onDestroy() {
        HttpProxyCacheServer server = getProxy(getContext());
        // The cache listener is removed before closing so the shared proxy no longer calls into
        // this view.
        if (server != null) {
            server.unregisterCacheListener(mCacheListener);
        }
        closeVideo();
    }

    public void onPause() {
        // The system levels are put back first, then playback is paused and the position stored.
        restoreSystemVolumeAndBrightness();
        saveMyVolumeAndBrightness();
        pause();
        saveProgress();
    }

    /**
     * One key in the "Video" preferences, so every instance shares a single saved position.
     */
    private void saveProgress() {
        //临时保存播放进度
        getContext().getSharedPreferences("Video", Context.MODE_PRIVATE).edit()
                .putInt("progress", mVideoView.getCurrentPosition()).apply();
    }

    public void onResume() {
        // The system levels are captured again, since they may have changed while away, and then
        // the player's own levels are reapplied. Playback is not restarted; the play icon is shown
        // instead.
        saveSystemVolumeAndBrightness();
        restoreMyVolumeAndBrightness();
        restoreProgress();
        switchPlayControl(true);
    }

    private void restoreProgress() {
        //恢复播放进度
        int curProgress = getContext().getSharedPreferences("Video", Context.MODE_PRIVATE).getInt("progress", 0);
        // Rewinds 2 seconds: a saved position of 10000 ms seeks to 8000 ms, and 2000 ms or less
        // causes no seek.
        if (curProgress > 2000) {
            mVideoView.seekTo(curProgress - 2000);
        }
    }

    private void lockControl() {
        mIsLocked = true;
        mHeadLayout.setVisibility(INVISIBLE);
        mBottomLayout.setVisibility(INVISIBLE);
        mLockerView.setImageResource(R.drawable.ic_locked_circle);
    }

    private void unlockControl() {
        mIsLocked = false;
        mHeadLayout.setVisibility(VISIBLE);
        mBottomLayout.setVisibility(VISIBLE);
        mLockerView.setImageResource(R.drawable.ic_lock_circle);
    }

    //缓存代理
    private HttpProxyCacheServer getProxy(Context context) {
        // Created with the application context, so the static field does not hold on to an
        // activity.
        HttpProxyCacheServer p = VideoPlayView.proxy;
        return p == null ? (VideoPlayView.proxy = newProxy(context)) : p;
    }

    private HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer(context.getApplicationContext());
    }

    /**
     * May be negative when the window had no brightness override; restoring it hands brightness
     * back to the system setting.
     */
    private float lastBrightness;
    private int lastVolume;

    /**
     * 视频播放器和系统之间的 亮度和声音调节 是互通的，避免影响系统的设置
     */
    private void saveSystemVolumeAndBrightness() {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lastBrightness = lp.screenBrightness;
        lastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void restoreSystemVolumeAndBrightness() {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.screenBrightness = lastBrightness;
        ((Activity) getContext()).getWindow().setAttributes(lp);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
    }

    private void saveMyVolumeAndBrightness() {
    }

    private void restoreMyVolumeAndBrightness() {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        // The saved brightness is applied only after the user has changed it with a swipe; the
        // volume is always reapplied.
        if (mCurrBrightness > 0) {
            lp.screenBrightness = mCurrBrightness;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) mVol, 0);
    }

}
