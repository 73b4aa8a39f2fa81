/*
 * Connects WebView file-upload requests to a native chooser and returns the picked URIs to the
 * page. It also has static helpers that hide zoom controls and download through the system
 * DownloadManager. The WebView calls openFileChooser or onShowFileChooser, which store the pending
 * callback, check permissions and open a three-option dialog. The chosen option launches a picker
 * for a result, which the host activity or fragment passes back through choosePhotoCallBack or
 * chooseFileCallBack. Those deliver URIs to whichever callback is pending and clear it, while
 * cancel and denial paths hand it null instead.
 */
package com.iflytek.zhdj.hydra;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.uaac.skinloader.util.LogUtil;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.application.ZHDJApplication;
import com.iflytek.zhdj.customview.FileChooseDialog;
import com.iflytek.zhdj.customview.FileChooseDialog.OnCancelListener;
import com.iflytek.zhdj.customview.FileChooseDialog.OnClickListener;
import com.iflytek.zhdj.customview.PermissionRemindDialog;
import com.iflytek.zhdj.utils.PermissionJudgeUtil;
import com.iflytek.zhdj.utils.PictureSelectorUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Wrapper class of setWebChromeClient.
 */
public class MyWebChromeClient extends WebChromeClient {
  
  private static String CAMERA_IMAGE_SAVE_PATH;
  
  /**
   * Host used for dialogs, permission requests and launching pickers; when built from a fragment
   * it is whatever fragment.getActivity() returned at that moment, which is null if the fragment
   * is not yet attached.
   */
  private Activity activity;
  
  /**
   * Non-null only for the fragment constructor; pickers are then launched from the fragment, so
   * their results arrive in the fragment's onActivityResult rather than the activity's.
   */
  private Fragment fragment;
  /** Callback message to uploading single selected file */

  private ValueCallback<Uri> uploadMessage;
  /** Callback message to uploading multi-selected file */
  private ValueCallback<Uri[]> uploadMessageMore;

  /**
   * Request code for results from the PictureSelectorUtil launches; onActivityResultAboveL ignores
   * results carrying any other code.
   */
  public static final int FILE_CHOOSE_PHOTO_REQUEST_CODE = 111;
  /**
   * Request code for the system file picker opened by the third dialog option; chooseFileCallBack
   * does not check it.
   */
  public static final int FILE_CHOOSE_FILE_REQUEST_CODE = 112;
  /**
   * First accept type from the latest onShowFileChooser call, read again after permissions are
   * granted to pick the video or default item list.
   */
  private String acceptType;

  public MyWebChromeClient(HydraBaseWebActivity activity) {
    this.activity = activity;
  }

  public MyWebChromeClient(HydraBaseFragment fragment) {
    this.fragment = fragment;
    this.activity = fragment.getActivity();
  }

  /**
   * Matches the openFileChooser forms that older WebViews without onShowFileChooser call; with no
   * accept type given, the default item list is used.
   */
  public void openFileChooser(ValueCallback<Uri> uploadFile) {
    this.uploadMessage = uploadFile;
    openImageChooserActivity(false);
  }

  public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
    this.uploadMessage = uploadMsg;
    boolean isVideo = "video/*".equals(acceptType);
    openImageChooserActivity(isVideo);
  }

  /**
   * The capture hint is ignored, so this behaves like the two-argument form.
   */
  public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
      String capture) {
    this.uploadMessage = uploadFile;
    boolean isVideo = "video/*".equals(acceptType);
    openImageChooserActivity(isVideo);
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile,
      FileChooserParams fileChooserParams) {
    // Stored before any dialog so every later path, including permission failure, can answer this
    // callback.
    this.uploadMessageMore = uploadFile;
    acceptType = fileChooserParams.getAcceptTypes()[0];
    // The first and last branches call getPermission directly; only when both negated
    // isHaveThisPermission checks hold is a reminder dialog shown first, and its confirm button
    // then calls getPermission.
    if (ZHDJApplication.oshApplication.isHaveThisPermission(activity,Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
      getPermission();
    }else if (!ZHDJApplication.oshApplication.isHaveThisPermission(activity,Manifest.permission.CAMERA)&&!ZHDJApplication.oshApplication.isHaveThisPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
      PermissionRemindDialog.create(activity).setRemindTitleString("智慧党建想访问您的相机权限和读写权限").setShowContent(false,true,false).setTwoButtonListener(new PermissionRemindDialog.twoButtonListener() {
        @Override
        public void onClick(View v) {
          getPermission();
        }
      }).show();
    }else {
      getPermission();
    }
    // Returning true tells WebView this client will invoke the callback later, so each path below
    // must eventually pass it a value or null.
    return true;
  }

  private void getPermission(){
    // Asks for camera and both storage permissions with the library's explanatory dialog; success
    // opens the chooser, failure answers the multi-file callback with null and clears it so
    // WebView is not left waiting.
    PermissionJudgeUtil.create(activity)
      .setShowDialog(true)
      .setDialogTitle("打开相机、读写权限开关")
      .setDialogContent("智慧党建需要打开您的相机权限和读写权限")
      .requestPermission(new PermissionJudgeUtil.Success() {
        @Override
        public void onSuccess() {
          openImageChooserActivity("video/*".equals(acceptType));
        }
      }, new PermissionJudgeUtil.Failed() {
        @Override
        public void onFailed() {
          if (uploadMessageMore != null) {
            uploadMessageMore.onReceiveValue(null);
            uploadMessageMore = null;
          }
        }
      }, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
  }

  private void openImageChooserActivity(final boolean isVideo) {
    // Without a live activity no dialog can be shown, so nothing is launched.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    FileChooseDialog chooseDialog = new FileChooseDialog(activity);
    chooseDialog.setOnCancelListener(new OnCancelListener() {

      @Override
      public void onCancel(View v) {
        // Dismissing the dialog without choosing hands null to the pending callback.
        recycleCallBackInter();
      }
    });
    chooseDialog.setTitle(R.string.options_choose);
    int OPTIONS = R.array.options;
    if (isVideo)
      OPTIONS = R.array.options_video;

    chooseDialog.setItems(OPTIONS, new OnClickListener() {

      @Override
      public void onClick(View v, int index) {
        // Each option first requests its own permissions without a dialog; index 1 also needs
        // CAMERA, and any denial releases the pending callback and shows a toast.
        if (index == 0) {
          PermissionJudgeUtil.create(activity)
            .setShowDialog(false)
            .requestPermission(new PermissionJudgeUtil.Success() {
            @Override
            public void onSuccess() {
              // The fragment is preferred as launcher so its onActivityResult sees request code
              // 111; the activity is used otherwise.
              if(fragment != null & activity != null){
                PictureSelectorUtil.create().initPictureSelector(fragment, 10, 1, null, true, isVideo, FILE_CHOOSE_PHOTO_REQUEST_CODE);
              }else if (activity != null) {
                PictureSelectorUtil.create().initPictureSelector(activity, 10, 1, null, true, isVideo, FILE_CHOOSE_PHOTO_REQUEST_CODE);
              }
            }
          }, new PermissionJudgeUtil.Failed() {
            @Override
            public void onFailed() {
              recycleCallBackInter();
              BaseToast.showToastNotRepeat(activity, "没有读写权限", 2000);
            }
          }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else if (index == 1) {
          PermissionJudgeUtil.create(activity)
            .setShowDialog(false)
            .requestPermission(new PermissionJudgeUtil.Success() {
              @Override
              public void onSuccess() {
                if(fragment != null & activity != null){
                  PictureSelectorUtil.create().takePhotoSelector(fragment, 10, 1, null, true, isVideo, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                }else if (activity != null) {
                  PictureSelectorUtil.create().takePhotoSelector(activity, 10, 1, null, true, isVideo, FILE_CHOOSE_PHOTO_REQUEST_CODE);
                }
              }
            }, new PermissionJudgeUtil.Failed() {
              @Override
              public void onFailed() {
                recycleCallBackInter();
                BaseToast.showToastNotRepeat(activity, "没有相机权限", 2000);
              }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
        } else {
          PermissionJudgeUtil.create(activity)
            .setShowDialog(false)
            .requestPermission(new PermissionJudgeUtil.Success() {
              @Override
              public void onSuccess() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("*/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                  // Same launcher rule as the photo options, but the result comes back with
                  // request code 112.
                  if (fragment != null && activity != null) {
                    fragment.startActivityForResult(
                      Intent.createChooser(i, "请选择一个要上传的文件"), FILE_CHOOSE_FILE_REQUEST_CODE);
                  } else if (activity != null) {
                    activity.startActivityForResult(
                      Intent.createChooser(i, "请选择一个要上传的文件"), FILE_CHOOSE_FILE_REQUEST_CODE);
                  }

                } catch (Exception e) {
                  // If launching the chooser throws, the callback is released and a toast asks the
                  // user to install a file manager.
                  recycleCallBackInter();
                  BaseToast.showToastNotRepeat(activity, "请安装文件管理器", 2000);

                }
              }
            }, new PermissionJudgeUtil.Failed() {
              @Override
              public void onFailed() {
                recycleCallBackInter();
                BaseToast.showToastNotRepeat(activity, "没有读写权限", 2000);
              }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        }

      }
    });
    chooseDialog.show();
  }

  /**
   * @describe:文件选择结果处理
   */
  private void fileChoose(Intent intent) {
    // Treats the URI's path as a local file path; if that file exists and exceeds 10 * 1024 * 1024
    // = 10485760 bytes, the callback gets null and a toast is shown. A path not found on disk,
    // such as that of a content URI, skips the size check and the URI is passed on.
    if (intent != null && null != intent.getData()) {
      Uri uri = intent.getData();
      File file = new File(uri.getPath());
      if (file.exists()) {
        long fileSize = file.length();
        LogUtil.getInstance().i("选择的文件大小==" + fileSize);
        if (fileSize > 10 * 1024 * 1024) {
          BaseToast.showToastNotRepeat(activity, "请上传小于10MB的文件", 2000);
          if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
          }
          return;
        }
      }
      LogUtil.getInstance().i("选择的文件的uri==" + uri.getPath());
      if (uploadMessage != null) {
        uploadMessage.onReceiveValue(uri);
        uploadMessage = null;
      }
    } else {
      if (uploadMessage != null) {
        uploadMessage.onReceiveValue(null);
        uploadMessage = null;
      }

    }
  }

  /**
   * @describe:多文件选择时
   */
  private void fileChooseMore(Intent intent) {
    // Same rules as fileChoose but wraps the single URI in a one-element array; a result with no
    // getData(), such as one carrying only ClipData, is treated as cancelled.
    if (intent != null && null != intent.getData()) {
      Uri uri = intent.getData();
      File file = new File(uri.getPath());
      if (file.exists()) {
        long fileSize = file.length();
        LogUtil.getInstance().i("选择的文件大小==" + fileSize);
        if (fileSize > 10 * 1024 * 1024) {
          BaseToast.showToastNotRepeat(activity, "请上传小于10MB的文件", 2000);
          if (uploadMessageMore != null) {
            uploadMessageMore.onReceiveValue(null);
            uploadMessageMore = null;
          }
          return;
        }
      }
      LogUtil.getInstance().i("选择的文件的uri==" + uri.getPath());
      if (uploadMessageMore != null) {
        uploadMessageMore.onReceiveValue(new Uri[]{uri});
        uploadMessageMore = null;
      }
    } else {
      if (uploadMessageMore != null) {
        uploadMessageMore.onReceiveValue(null);
        uploadMessageMore = null;
      }

    }
  }

  /**
   * Routes a file-picker result to whichever callback is pending, the single-file one first; with
   * none pending the intent is dropped.
   */
  public void chooseFileCallBack(Intent intent) {
    if (uploadMessage != null) {
      fileChoose(intent);
    } else if (uploadMessageMore != null) {
      fileChooseMore(intent);
    }
  }

  /**
   * A null intent cancels. For the single-file callback, requestCode and resultCode are not
   * checked; getData() is passed, or else the first picked item, possibly null.
   */
  public void choosePhotoCallBack(int requestCode, int resultCode, Intent intent) {
    if (intent != null) {
      Uri result = intent.getData();
      // A pending array callback takes precedence and is handled, with request and result code
      // checks, by onActivityResultAboveL.
      if (uploadMessageMore != null) {
        onActivityResultAboveL(requestCode, resultCode, intent);
      } else {
        if (uploadMessage != null) {
          List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
          if (result == null && selectList != null && !selectList.isEmpty()) {
            result = Uri.fromFile(new File(selectList.get(0).getPath()));
          }
          uploadMessage.onReceiveValue(result);
          uploadMessage = null;
        }
      }
    } else {
      // A null intent releases the pending callback with null.
      recycleCallBackInter();
    }
  }

  /**
   * @describe:多图选择回调
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {

    // Any other request code, or no pending array callback, returns without answering it.
    if (requestCode != FILE_CHOOSE_PHOTO_REQUEST_CODE || uploadMessageMore == null) {
      return;
    }

    // Stays null unless resultCode is RESULT_OK, so a cancelled or failed pick delivers null.
    Uri[] results = null;

    if (resultCode == Activity.RESULT_OK) {
      if (data == null) {
      } else {
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // One slot per picked item; a compressed image uses its compressed path and other items
        // use their original path, e.g. a compressed photo then a video give [compressed file URI,
        // video file URI].
        results = new Uri[selectList.size()];
        for (int i = 0; i < selectList.size(); i++) {
          if (selectList.get(i).getMimeType() == PictureMimeType.ofImage() && selectList.get(i).isCompressed()) {
            if (Uri.fromFile(new File(selectList.get(i).getCompressPath())) != null)
              results[i] = Uri.fromFile(new File(selectList.get(i).getCompressPath()));
          } else {
            results[i] = Uri.fromFile(new File(selectList.get(i).getPath()));
          }
        }
      }
    }
    // Answered even when results is null, then cleared.
    uploadMessageMore.onReceiveValue(results);
    uploadMessageMore = null;
  }

  /**
   * Hands null to the pending callback, the single-file one first; only one of the two is answered
   * per call, and any exception the callback throws is swallowed.
   */
  public void recycleCallBackInter() {
    try {
      if (uploadMessage != null) {

        uploadMessage.onReceiveValue(null);

      } else if (uploadMessageMore != null) {
        uploadMessageMore.onReceiveValue(null);
      }

    } catch (Exception e) {

    }
  }

  /**
   * Searches the runtime class's public methods for the first one named setDisplayZoomControls and
   * invokes it with false; matching is by name only and the value passed is always false, whatever
   * args contains. A null element in args throws at getClass, and that exception is caught and
   * printed by the outer catch.
   */
  public static void setZoomControlGoneX(WebSettings view, Object[] args) {
    Class classType = view.getClass();
    String name = "setDisplayZoomControls";
    try {
      Class[] argsClass = new Class[args.length];
      for (int i = 0, j = args.length; i < j; i++) {
        argsClass[i] = args[i].getClass();
      }
      Method[] methods = classType.getMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals(name)) {
          try {
            methods[i].invoke(view, false);
          } catch (Exception e) {

            e.printStackTrace();

          }
          break;
        } else {
          continue;
        }
      }
    } catch (Exception e) {

      e.printStackTrace();
    }
  }

  /**
   * Uses reflection to replace WebView's private mZoomButtonsController field with a new
   * controller whose zoom controls are already GONE. Where that field does not exist,
   * NoSuchFieldException is caught and printed and the view is unchanged; a view that is not a
   * WebView makes field.set throw IllegalArgumentException, which is also caught.
   */
  public static void setZoomControlGone(View view) {
    Field field;
    try {
      field = WebView.class.getDeclaredField("mZoomButtonsController");
      field.setAccessible(true);
      ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
      mZoomButtonsController.getZoomControls().setVisibility(view.GONE);
      try {
        field.set(view, mZoomButtonsController);

      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
  }


  /**
   * 使用系统下载器下载
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static void downloadBySystem(Context context, String url, String contentDisposition, String mimetype) {
    // 指定下载地址
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
    request.allowScanningByMediaScanner();
    // 设置通知的显示类型，下载进行时和完成后显示通知
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    // 不允许在计费流量下下载
    request.setAllowedOverMetered(false);
    // 该记录在下载管理界面不可见
    request.setVisibleInDownloadsUi(false);
    // 允许漫游时下载
    request.setAllowedOverRoaming(true);
    // 允许下载的网路类型
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
    // 设置下载文件保存的路径和文件名
    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
    // guessFileName prefers the Content-Disposition file name, else the URL's last path segment,
    // adding an extension from mimetype, e.g. a URL ending in /files/report with application/pdf
    // gives report.pdf.
    LogUtil.getInstance().i("fileName:{}" + fileName);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    // The enqueued request only downloads over Wi-Fi because of the network type set above.
    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    // 添加一个下载任务
    long downloadId = downloadManager.enqueue(request);
    // The id is only logged; DownloadCompleteReceiver does not compare against it and handles each
    // completion broadcast it is given.
    LogUtil.getInstance().i("downloadId:{}" + downloadId);
  }

  /**
   * On ACTION_DOWNLOAD_COMPLETE, looks up the finished download's MIME type and content URI and
   * starts an ACTION_VIEW activity for them.
   */
  public static class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.getInstance().i("onReceive. intent:{}" + (intent != null ? intent.toUri(0) : null));

      String action = intent != null ? intent.getAction() : null;
      if (action != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
        // A broadcast without the extra gives -1, which matches no download.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        LogUtil.getInstance().i("downloadId:{}" + downloadId);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 根据下载ID可以获得Mime类型
        String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
        LogUtil.getInstance().i("getMimeTypeForDownloadedFile:{}" + mimeType);
        if (TextUtils.isEmpty(mimeType)) {
          mimeType = "*/*";
        }
        Uri data = downloadManager.getUriForDownloadedFile(downloadId);
        LogUtil.getInstance().i("UriForDownloadedFile:{}" + data);

        // A null URI opens nothing.
        if (data != null) {
          Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
          handlerIntent.setDataAndType(data, mimeType);
          context.startActivity(handlerIntent);
        }
      }
    }

  }
}
