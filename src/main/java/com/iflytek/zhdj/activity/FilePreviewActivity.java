/*
 * Downloads a document from the URL given in the intent into the disk cache, then shows it inside
 * the page or hands it to the SDK's separate file reader. iniView reads the url, type and name
 * extras, places a new TbsReaderView in the layout and calls initDoc. initDoc fixes BASE_PATH
 * before the download starts; the download callback writes to that path, and displayFile later
 * opens the same path. The loading dialog covers the download and is dismissed when it ends, fails
 * or the activity is destroyed.
 */
package com.iflytek.zhdj.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.uaac.skinloader.base.SkinBaseActivity;
import com.iflytek.zhdj.R;
import com.iflytek.zhdj.utils.DownloadUtil;
import com.iflytek.zhdj.utils.FileCacheUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description: 打开文件预览界面
 */
public class FilePreviewActivity extends SkinBaseActivity implements View.OnClickListener{
    private RelativeLayout rl_layout;
    private TextView tv_title;
    private TbsReaderView mTbsReaderView;
    /**
     * Path of the cached copy, set once per screen in initDoc and read by both the download and
     * displayFile.
     */
    private String BASE_PATH;
    private RelativeLayout back_layout;
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        iniView();
    }

    @Override
    protected boolean initSkinAndIsSetBar() {
        return false;
    }

    private void iniView() {
        String url=getIntent().getStringExtra("url");
        String type=getIntent().getStringExtra("type");
        String name=getIntent().getStringExtra("name");
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText(name);
        back_layout=(RelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        //文档显示控件
        rl_layout=findViewById(R.id.rl_layout);
        // The reader callback ignores every action.
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
            }
        });
        //清空组件,避免重复添加组件报错
        rl_layout.removeAllViews();
        // 添加组件到布局文件中
        rl_layout.addView(mTbsReaderView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog = new LoadingDialog(FilePreviewActivity.this, "请稍后...");
        initDoc(url,type);
    }

    private void initDoc(String url,String type) {
        // The millisecond timestamp gives each preview its own new file, and the type extra
        // becomes the extension.
        BASE_PATH=FileCacheUtil.getDiskCachePath(this)+"/"+System.currentTimeMillis()+"."+type;
        downloadFile(url,type);
    }
    /**
     * @description 下载到缓存目录-->文件读/写-->显示
     * @param url
     */
    private void downloadFile(final String url,final String type){
        mLoadingDialog.show();
        // Stays zero, so the header asks for "bytes=0-", the whole file.
        long downloadLenth = 0L;
        Request request = new Request.Builder()
                .addHeader("RANGE","bytes=" + downloadLenth + "-")    //断点续传要用到的，指示下载的区间
                .url(url)
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, not the UI thread.
        DownloadUtil.get().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mLoadingDialog.dismiss();
                // On OkHttp's thread a toast throws (no Looper) and kills the thread: shown on the UI thread.
                runOnUiThread(() -> BaseToast.showToastNotRepeat(FilePreviewActivity.this,e.getMessage(),2000));
            }
            @Override
            public void onResponse(Call call, Response response)   {
                InputStream is = null;
                 byte[] buf = new byte[1024];
                int len = 0;
                RandomAccessFile savedFile = null;
                try {
                    // An error status (404, 500...) carries no document: it ends in the catch below
                    // as a failed download, and nothing is saved or opened.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("文件下载失败：" + response.code());
                    }
                    long total = downloadLenth;
                    is = response.body().byteStream();
                    long contentLength = response.body().contentLength();  //获得文件大小
                    File file = new File(BASE_PATH);
                    // For a fresh timestamped file the length is 0, so the seek starts writing at
                    // the beginning.
                    savedFile = new RandomAccessFile(file,"rw");
                    savedFile.seek(file.length());
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1){
                        savedFile.write(buf,0,len);
                        total += len;
                    }
                    try {
                        savedFile.close();
                    } catch (IOException e) {
                    }
                    response.body().close();
                    mLoadingDialog.dismiss();
                    // Opening is posted to the UI thread, after the file is fully written and
                    // closed, because the reader view is a UI component.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayFile(type);
                        }
                    });
                } catch (Exception e) {
                    mLoadingDialog.dismiss();
                    // As in onFailure: the toast goes to the UI thread.
                    runOnUiThread(() -> BaseToast.showToastNotRepeat(FilePreviewActivity.this,e.getMessage(),2000));
                } finally {
                    // Runs on both the success and error paths, so the stream is always released.
                    if (is != null){
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示文件
     */
    private void displayFile(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath",BASE_PATH);
        bundle.putString("tempPath", BASE_PATH);
        // preOpen reports whether the embedded view can show this type; both bundle paths point at
        // the same cached file.
        boolean result = mTbsReaderView.preOpen(type, false);
        if(result){
            mTbsReaderView.openFile(bundle);
        }else{
            // Otherwise QbSdk's own reader opens the file, and its callback string decides when
            // this screen closes.
            QbSdk.openFileReader(FilePreviewActivity.this, BASE_PATH, null, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.e("QbSdk-->", s);
                    // s is null-checked first. The exact value "TbsReaderDialogClosed", or any
                    // text containing "default" or "fileReaderClosed", finishes the activity.
                    if(s !=null && ("TbsReaderDialogClosed".equals(s) || s.contains("default") || s.contains("fileReaderClosed"))){
                        FilePreviewActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back_layout){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the reader view and dismisses a visible dialog before the base class tears the
        // activity down.
        if(mTbsReaderView != null){
            mTbsReaderView.onStop();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShow()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
