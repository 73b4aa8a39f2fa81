/*
 * Process-wide download manager that runs FileDownloader tasks on a fixed pool and tracks them by
 * URL. addTask records the file in DbHelper and dowmloadinfomap, registers the downloader in
 * mCurrentTaskList, and submits it, keeping its Future in mFutureTaskList. Pause writes status 5
 * to the task and database but keeps the task registered, so resume can re-add it. Cancel writes
 * status 4 and removes the task from every map and the database. destory cancels all work, shuts
 * the pool and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.iflytek.zhdj.plugin;

import com.iflytek.logger.UnicLog;
import com.iflytek.plugin.download.config.Config;
import com.iflytek.plugin.download.entity.FileInfo;
import com.iflytek.plugin.download.storage.DbHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownLoaderManger {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile DownLoaderManger manger;
	private ExecutorService mExecutor;
	private Map<String, FileDownloader> mCurrentTaskList;
	/** 记录下载任务 **/
	private Map<String, Future> mFutureTaskList;
	private DbHelper helper;
	private DownLoaderManger() {
		helper = DbHelper.getInstance();
		// At most Config.getMaxChannel() downloads run at once; further submissions wait in the
		// pool's queue.
		mExecutor = Executors.newFixedThreadPool(Config.getMaxChannel());// 创建可重用的、指定个数的线程集
		// Insertion order keeps getTasks and the bulk pause and resume loops in the order tasks
		// were first added.
		mCurrentTaskList = new LinkedHashMap<String, FileDownloader>();
		mFutureTaskList = new HashMap<String, Future>();
		dowmloadinfomap = new HashMap<String,FileInfo>();
	}
	private Map<String, FileInfo> dowmloadinfomap ; 
   public Map<String, FileInfo> getDowmloadinfomap() {
		return dowmloadinfomap;
	}
	
	public static DownLoaderManger getInstance(){
		
		if (manger == null) {
			synchronized (DownLoaderManger.class) {
				if (manger == null) {
					manger = new DownLoaderManger();
				}
			}
		}
	  	return manger;
	}
	
	
	public int getCurrentState(String url){
		
		// An unknown URL reports 4, the same value cancelDownloadTask writes, so a canceled task
		// and one never added look alike.
		FileDownloader fileDownloader = mCurrentTaskList.get(url);
		if (fileDownloader == null) {
			return 4;
		}
		return fileDownloader.getDownloadStatus();
	}
	
	/** 提交下载任务 **/
	public void submitTask(String id, FileDownloader task) {
		// A pool shut down by destory would reject submissions, so a new pool of the same size
		// replaces it.
		if (mExecutor.isShutdown())// 判断是否销毁
			mExecutor = Executors.newFixedThreadPool(Config.getMaxChannel());
		// 判断任务队列里是否有该任务id有就先取消后添加
		if (mFutureTaskList.containsKey(id)) {

			// Resubmitting an id interrupts its previous run first, so only one Future per id is
			// tracked.
			mFutureTaskList.get(id).cancel(true);
		}
		mFutureTaskList.put(id, mExecutor.submit(task));
	}
	
	/** 添加下载任务 **/
	public void addTask(FileDownloader fileDownloader,boolean overrideFile) {
		// A null or already running downloader is ignored, so resuming a task that is still
		// running does nothing.
		if (fileDownloader != null && !fileDownloader.isDownloading()) {
			// 设置任务状态
			fileDownloader.setDownloadStatus(0);
			fileDownloader.getInfo().setStatus(0);
			// 重载文件
			if (overrideFile) {
				fileDownloader.setOverrideFile(true);
			}
			FileInfo info = fileDownloader.getInfo();
			// 数据库中没有该url的任务
			if (!helper.isExist(info)) {
				helper.insertData(info);
				dowmloadinfomap.put(info.getUrl(), info);
			} else {
				FileInfo o = helper.queryData(info.getUrl());
				if (!dowmloadinfomap.containsKey(info.getUrl())) {
					dowmloadinfomap.put(info.getUrl(), o);
				}
			}
			// The downloader is registered before submission so that getCurrentState and isExist
			// see it as soon as it runs.
			mCurrentTaskList.put(info.getUrl(), fileDownloader);
			submitTask(info.getUrl(), fileDownloader);
		}
	}

	public void addTask(FileDownloader fileDownloader) {
		addTask(fileDownloader, false);
	}
	
	/** 获取下载中的任务 **/
	public Map<String, FileDownloader> getTasks() {
		return mCurrentTaskList;
	}


	/** 判断任务是否存在 并且为下载中 **/
	public boolean isExist(String id) {
		// True only for a registered task whose status is 1; paused, new and canceled tasks give
		// false.
		if (!mCurrentTaskList.containsKey(id))
			return false;
		FileDownloader fileDownloader = mCurrentTaskList.get(id);
		if (fileDownloader != null
				&& fileDownloader.getDownloadStatus() == 1) {
			return true;
		}
		return false;
	}


	
	/** 取消单个下载任务 **/
	public void cancelDownloadTask(String id) {
		cancelDownloadTask(id, true);
	}

	/** 取消下载任务 是否删除文件 **/
	public void cancelDownloadTasks(List<String> tasks, boolean isDeletefile) {
		for (String id : tasks) {
		   cancelDownloadTask(id, isDeletefile);
		}
	}
	/**删除所有进度***/
	public void cancelAllTask(boolean isDeletefile){
		// 取消会移除任务，每次重新获取迭代器
		Iterator<String> iterator;
		// cancelDownloadTask removes the key, which would break a live iterator, so a fresh
		// iterator is taken each pass until the map is empty.
		while ((iterator = mCurrentTaskList.keySet().iterator()).hasNext()) {
			String id = iterator.next();
			cancelDownloadTask(id, isDeletefile);
		}
	}

	/** 取消下载任务 是否删除文件 **/
	public void cancelDownloadTask(String id,boolean isDeletefile) {
		
		FileDownloader task = mCurrentTaskList.get(id);
		// An unknown id is ignored entirely, including any Future still stored for it.
		if(task != null){
		   task.setDownloadStatus(4);
		   task.cancel(isDeletefile);
		   mCurrentTaskList.remove(id);
		   dowmloadinfomap.remove(id);
		   // An IllegalStateException from the database delete is logged so the in-memory cleanup
		   // still finishes.
		   try {
			   helper.deleteData(id);
		   } catch (IllegalStateException e) {
			   UnicLog.e("DownLoaderManager",e.getMessage());
		   }
			Future future = mFutureTaskList.get(id);
			if (future != null) {
				future.cancel(true);
				mFutureTaskList.remove(id);
			}
		}
	}



	/** 暂停下载任务 **/
	public void pauseDownloadTask(String id) {
		FileDownloader task = mCurrentTaskList.get(id);
		if (task != null) {
			// The task stays in mCurrentTaskList so resumeDownloadTask can find it again.
			task.setDownloadStatus(5);
			FileInfo info = task.getInfo();
			info.setStatus(5);
			try {
				helper.updateData(info);
			} catch (IllegalStateException e) {
				UnicLog.e("DownLoaderManager",e.getMessage());
			}
		}else {
			UnicLog.i("DownLoaderManager","任务为空");
		}
			
		// The Future is cancelled even when no task is registered, but it is left in
		// mFutureTaskList; a later submitTask for the id cancels it again.
		Future future = mFutureTaskList.get(id);
		if (future != null) {
			future.cancel(true);
		}
	}

	public void pauseDownloadTasks(Map<String, FileDownloader> tasks) {
		Iterator<String> iterator = tasks.keySet().iterator();
		while (iterator.hasNext()) {
			String id = iterator.next();
			pauseDownloadTask(id);
		}
	}
	public void pauseAllTasks(){
		
		// pauseDownloadTask never removes entries, so iterating the live key set is safe here.
		Iterator<String> iterator = mCurrentTaskList.keySet().iterator();
		while (iterator.hasNext()) {
			String id = iterator.next();
			pauseDownloadTask(id);
		}
	}
	/** 继续下载任务 **/
	public void resumeDownloadTask(String id) {
		FileDownloader task = mCurrentTaskList.get(id);
		// Resuming runs addTask without overriding the file. An unknown id yields a null task,
		// which addTask ignores.
		addTask(task);
	}
	
	/**继续下载所有任务**/
	public void resumeAllTask(){
		// addTask puts under an existing URL key, which does not structurally change the
		// LinkedHashMap, so this iteration continues safely.
		Iterator<String> iterator = mCurrentTaskList.keySet().iterator();
		while (iterator.hasNext()) {
			String id = iterator.next();

			resumeDownloadTask(id);
		}
	}

	/** 继续下载任务 **/
	public void resumeDownloadTasks(Map<String, FileDownloader> tasks) {
		Iterator<String> iterator = tasks.keySet().iterator();
		while (iterator.hasNext()) {
			String id = iterator.next();
			resumeDownloadTask(id);
		}
	}



	/** 资源释放 **/
	public void destory() {
		// cancel(true) interrupts running downloads before the pool is shut down and the maps are
		// cleared.
		Collection<Future> futureList = mFutureTaskList.values();
		for (Future task : futureList) {
			task.cancel(true);
		}
		if (helper != null) {
			helper = null;
		}
		mExecutor.shutdown();
		mFutureTaskList.clear();
		mCurrentTaskList.clear();
		// Clearing the singleton makes the next getInstance build a new manager with a new pool
		// and DbHelper reference.
		manger = null;
	}
}
