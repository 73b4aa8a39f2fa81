package com.iflytek.plugin.download.ui;

/**
 * The buttons of a DownloadAdapter row, by the row's position.
 */
public interface OnButtonClickListener {

    void onItemStartClick(int position);

    void onItemPauseClick(int position);

    void onItemCancelClick(int position);
}
