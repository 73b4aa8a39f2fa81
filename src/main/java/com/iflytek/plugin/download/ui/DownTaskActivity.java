package com.iflytek.plugin.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.iflytek.plugin.download.R;
import com.iflytek.plugin.download.downloader.FileDownloader;
import com.iflytek.plugin.download.entity.DownloadResponse;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.listener.DownloadTaskCallback;
import com.iflytek.plugin.download.manager.DownLoaderManger;
import com.iflytek.plugin.download.storage.DbHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The download list opened by DownloadPlugin.downloadTask: downloads every url of the extra
 * "urllist" into "mDownloadDir" ("overrideFile": replace a file of the same name) and shows one
 * row per download, in the order of the list, with its start, pause and delete buttons.
 */
public class DownTaskActivity extends Activity implements OnButtonClickListener {

    private final Map<String, DownloadResponse> mResponses = new LinkedHashMap<String, DownloadResponse>();
    private DownloadAdapter mAdapter;

    private final DownloadTaskCallback mTaskCallback = new DownloadTaskCallback() {
        @Override
        public void callback(DownloadResponse entity) {
            // A cancelled download leaves the list.
            if (entity.getStatus() == 4) {
                mResponses.remove(entity.getUrl());
            } else {
                mResponses.put(entity.getUrl(), entity);
            }
            mAdapter.updateDatas(mResponses);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_task);
        DbHelper.init(getApplicationContext());

        ArrayList<String> urls = getIntent().getStringArrayListExtra("urllist");
        String downloadDir = getIntent().getStringExtra("mDownloadDir");
        boolean overrideFile = getIntent().getBooleanExtra("overrideFile", false);

        ListView listView = (ListView) findViewById(R.id.lv_down_task);
        mAdapter = new DownloadAdapter(mResponses, this);
        mAdapter.setOnButtonClickListener(this);
        listView.setAdapter(mAdapter);

        if (urls != null) {
            for (String url : urls) {
                // A url already downloading is left to its running task, which now reports to
                // this list as well.
                if (DownLoaderManger.getInstance().isExist(url)) {
                    DownLoaderManger.getInstance().getTasks().get(url).addDownloadTaskCallback(mTaskCallback);
                    continue;
                }
                FileDownloader downloader = new FileDownloader(new FileInfo(url, downloadDir), mTaskCallback);
                DownLoaderManger.getInstance().addTask(downloader, overrideFile);
            }
        }
    }

    @Override
    public void onItemStartClick(int position) {
        DownLoaderManger.getInstance().resumeDownloadTask(mAdapter.getItem(position).getUrl());
    }

    @Override
    public void onItemPauseClick(int position) {
        DownLoaderManger.getInstance().pauseDownloadTask(mAdapter.getItem(position).getUrl());
    }

    @Override
    public void onItemCancelClick(int position) {
        String url = mAdapter.getItem(position).getUrl();
        DownLoaderManger.getInstance().cancelDownloadTask(url);
        mResponses.remove(url);
        mAdapter.updateDatas(mResponses);
    }
}
