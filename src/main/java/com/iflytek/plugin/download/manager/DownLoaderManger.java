/*
 * Keeps one process-wide manager that tracks download tasks by URL, runs each FileDownloader on a
 * fixed-size thread pool and mirrors each task's FileInfo into the DbHelper store. addTask
 * registers a downloader under its info's URL in mCurrentTaskList and records its info in
 * dowmloadinfomap and the database. submitTask then keeps the returned Future under the same URL.
 * Pausing writes status 5, saves it and cancels the Future but keeps the task, so resume can
 * resubmit it through addTask. Cancelling writes status 4 and drops the URL from both maps, the
 * database and the Future list, while destory shuts down the pool and clears the singleton so the
 * next getInstance builds a new manager.
 */
package com.iflytek.plugin.download.manager;

import com.iflytek.logger.UnicLog;
import com.iflytek.plugin.download.config.Config;
import com.iflytek.plugin.download.downloader.FileDownloader;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.storage.DbHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 下载管理类
 * 单例
 */

public class DownLoaderManger {

	/**
	 * Volatile so that double-checked getInstance sees a fully built instance; destory resets it
	 * to null.
	 */
	private volatile static DownLoaderManger manger;

	/**存储当前内嵌下载器中的下载任务**/
	
	private Map<String,FileInfo> dowmloadinfomap = new HashMap<String,FileInfo>();
	
	
	private DbHelper helper;

	/**
	 * Returns the field itself, so callers see later additions and removals made by addTask and
	 * cancelDownloadTask.
	 */
	public Map<String, FileInfo> getDowmloadinfomap() {
		return dowmloadinfomap;
	}

	private ExecutorService mExecutor;
	
	/**存储已存在队列中的的下载任务**/
	
	private Map<String, FileDownloader> mCurrentTaskList;
	
	/**
	 * Keyed by the same URL as mCurrentTaskList; holds the handle of the latest submission so it
	 * can be interrupted.
	 */
	private Map<String, Future> mFutureTaskList;



	private DownLoaderManger() {
		helper = DbHelper.getInstance();
		// At most Config.getMaxChannel() downloads run at once; further submissions wait in the
		// pool's queue.
		mExecutor = Executors.newFixedThreadPool(Config.getMaxChannel());
		// Linked map keeps insertion order, which getTasks callers and the bulk pause, resume and
		// cancel loops iterate in.
		mCurrentTaskList = new LinkedHashMap<String, FileDownloader>();
		mFutureTaskList = new HashMap<String, Future>();
	}

	public static DownLoaderManger getInstance() {
		if (manger == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building an instance.
			synchronized (DownLoaderManger.class) {
				if (manger == null) {
					manger = new DownLoaderManger();
				}
			}
		}

		return manger;
	}

	/**
	 * 获取url对应任务的下载状态
	 * @param url
	 * @return
	 */
	public int getCurrentState(String url) {
			FileDownloader fileDownloader =  mCurrentTaskList.get(url);
			if (fileDownloader == null) {
				// An untracked URL reports 4, the same value cancelDownloadTask writes, so missing
				// and cancelled tasks look alike.
				return 4;
			}
			return fileDownloader.getDownloadStatus();
	}

	/**
	 * 向对列提交消息
	 * @param id
	 * @param task
	 */
	public void submitTask(String id,FileDownloader task) {
		// destory calls shutdownNow, so a new pool of the same size is built to let submissions
		// work again.
		if(mExecutor.isShutdown())
			mExecutor = Executors.newFixedThreadPool(Config.getMaxChannel());
		// Any earlier run for this id is interrupted before its Future is replaced, so each id
		// keeps one live handle.
		if(mFutureTaskList.containsKey(id))
			mFutureTaskList.get(id).cancel(true);
		mFutureTaskList.put(id, mExecutor.submit(task));
	}

	/**
	 * 添加下载任务
	 * @param fileDownloader
	 * @param overrideFile
	 */
	public void addTask(FileDownloader fileDownloader,boolean overrideFile) {
		
		// Null is ignored, and a downloader that is already downloading is not submitted a second
		// time.
		if( fileDownloader == null || fileDownloader.isDownloading()){
			return;
		}
		fileDownloader.setDownloadStatus(0);
		fileDownloader.getInfo().setStatus(0);
		if(overrideFile)
			fileDownloader.setOverrideFile(true);
		FileInfo info  = fileDownloader.getInfo();
		
			
			// A new URL is inserted into the database and cached; for a known URL the stored row
			// is loaded, and it is cached only if the URL is absent, so an existing cache entry
			// wins.
			if(!helper.isExist(info)){
				helper.insertData(info);
				dowmloadinfomap.put(info.getUrl(),info);
			}else{
				FileInfo temp = helper.queryData(info.getUrl());
				if(!dowmloadinfomap.containsKey(info.getUrl()))
					dowmloadinfomap.put(info.getUrl(),temp);
			}

		// The task is registered before it is submitted, so getCurrentState and cancel can find it
		// once it may start running.
		mCurrentTaskList.put(info.getUrl(),fileDownloader);
		submitTask(info.getUrl(),fileDownloader);
	}

	/**
	 * 添加下载任务
	 * @param fileDownloader
	 */
	public void addTask(FileDownloader fileDownloader) {
		addTask(fileDownloader,false);
	}

	/**
	 * 获取当前任务的列表
	 * @return
	 */
	public Map<String, FileDownloader> getTasks() {
		return mCurrentTaskList;
	}
	
	/**
	 * 判断是否已在下载消息中
	 * @param url
	 * @return
	 */
	public boolean isExist(String url) {
		if(mCurrentTaskList.containsKey(url)) {
			FileDownloader fileDownloader = mCurrentTaskList.get(url);
			// True only for a tracked task whose status is 1; any other status gives false.
			return fileDownloader != null && fileDownloader.getDownloadStatus()==1;
		}else {
			return false;
		}
	}

	/**
	 * 取消下载
	 *  @param url
	 */
	public void cancelDownloadTask(String url) {
		 cancelDownloadTask(url,true);
	}

	
	/**
	 * 批量取消下载任务
	 * @param urls
	 * @param isDeletefile 是否删除多余的文件  
	 */
	public void cancelDownloadTasks(List<String> urls,boolean isDeletefile) {
		for(String url:urls){
			cancelDownloadTask(url,isDeletefile);
		}
	}
	
	public void cancelAllTask(boolean isDeletefile) {
		// 取消任务会从列表中移除，每次重新获取迭代器
		Iterator<String> iterator;
		while((iterator = mCurrentTaskList.keySet().iterator()).hasNext()){
			String url = iterator.next();
			cancelDownloadTask(url,isDeletefile);
		}
	}

	/**
	 * 取消下载任务
	 * @param url
	 * @param isDeletefile 是否删除多余的文件
	 */
	public void cancelDownloadTask(String url,boolean isDeletefile) {
		FileDownloader task = mCurrentTaskList.get(url);
		if (task != null) {
			// Writes status 4 first, then asks the downloader to stop, deleting its file when
			// isDeletefile is true.
			task.setDownloadStatus(4);
				task.cancel(isDeletefile);
			mCurrentTaskList.remove(url);
			dowmloadinfomap.remove(url);
			// A database IllegalStateException is logged and swallowed so that the Future below is
			// still cancelled.
			try {
				helper.deleteData(url);
			} catch (IllegalStateException e) {
				UnicLog.e("DownLoaderManager",e.getMessage());
			}
			Future future = mFutureTaskList.get(url);
			if(future != null) {
				future.cancel(true);
				mFutureTaskList.remove(url);
			}
		}
	}

	/**
	 * Unlike cancel, the task stays in mCurrentTaskList and its database row is updated to status
	 * 5 instead of deleted, so resumeDownloadTask can find it.
	 */
	public void pauseDownloadTask(String url) {
		FileDownloader task = mCurrentTaskList.get(url);
		if (task != null) {
			task.setDownloadStatus(5);

			FileInfo info = task.getInfo();
		        info.setStatus(5);
				try {
					helper.updateData(info);
				} catch (IllegalStateException e) {
					UnicLog.e("DownLoaderManager",e.getMessage());
				}
			
		}else{
			UnicLog.i("DownLoaderManager","\u4efb\u52a1\u4e3a\u7a7a");
		}
		// The Future is cancelled even when no task is tracked but stays in mFutureTaskList; the
		// next submitTask for this URL cancels and replaces it.
		Future future = mFutureTaskList.get(url);
		if(future != null) {
			future.cancel(true);
		}

	}
	
	/**
	 * 批量暂停下载任务
	 * @param urls
	 */
	public void pauseDownloadTasks(Map<String,FileDownloader> urls) {
		// Only the keys are used; each tracked task is looked up again by URL.
		for(String item : urls.keySet()) {
			pauseDownloadTask(item);
		}
	}
	
	public void pauseAllTasks() {
		for(String item : mCurrentTaskList.keySet()) {
			pauseDownloadTask(item);
		}
	}
	
	/**
	 * Resubmits through addTask, which resets status to 0; an unknown URL yields null and addTask
	 * returns at once.
	 */
	public void resumeDownloadTask(String url) {
		FileDownloader task =mCurrentTaskList.get(url);
		addTask(task);
	}
	
     /**
   * 恢复所有下载任务
   */
   public void resumeAllTask(){
	   for(String item : mCurrentTaskList.keySet()) {
			resumeDownloadTask(item);
	   }
   }
   
   /**
    * Only the map's keys are used; its FileDownloader values are ignored in favour of the tracked
    * tasks.
    */
   public void resumeDownloadTasks(Map<String, FileDownloader> urls) {
	   for(String item : urls.keySet()) {
		   resumeDownloadTask(item);
	   }
   }

	/**
	 * Futures are interrupted first, then the pool is shut down, the maps cleared and the
	 * singleton dropped.
	 */
	public void destory() {
		for(Future future : mFutureTaskList.values())
			future.cancel(true);
		if(helper != null)
		helper = null;
		mExecutor.shutdownNow();
		mFutureTaskList.clear();
		mCurrentTaskList.clear();
		manger = null;
	}
}
