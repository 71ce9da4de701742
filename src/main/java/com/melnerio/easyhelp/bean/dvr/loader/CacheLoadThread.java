/*
 * Runs two background worker threads that drain queues of items: the cache thread passes each
 * queued item to loadCache and the load thread passes each to loadTask. Outcomes go back through
 * mHandler, which calls onLoadFinish or onLoadFailed on the thread that created this object; a
 * null result is reported as a failure carrying the item, an available result as a finish, and an
 * unavailable result is dropped. addCacheItem and addLoadItem queue an item and start the matching
 * worker if it is not running. pause stops the workers, and resume restarts them for queued items.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.os.Handler;
import android.os.Message;

public abstract class CacheLoadThread<LoadType,LoadResult extends CacheLoadResult> {

	/**
	 * These codes are passed on as the type argument, so subclasses can tell a cache-pass event
	 * from a load-pass event.
	 */
	protected static final int MSG_LOAD_CACHE_FINISH = 0x100;
	protected static final int MSG_LOAD_TASK_FINISH = 0x101;
	protected static final int MSG_LOAD_CACHE_FAILED = 0x110;
	protected static final int MSG_LOAD_TASK_FAILED = 0x111;

	private Thread mCacheThread = null;
	private Thread mLoadThread = null;
	private AsyncArrayList<LoadType> mCacheTaskList = null;
	private AsyncArrayList<LoadType> mLoadTaskList = null;
	/**
	 * The ended flags start true so nothing counts as running before the first start; each worker
	 * sets its flag under this object's monitor just before it exits.
	 */
	private volatile boolean mLoadThreadEnded = true;
	private volatile boolean mCacheThreadEnded = true;
	/**
	 * Number of consecutive empty polls the cache thread tolerates, each followed by a 1 ms sleep.
	 * With 3, keepTimes goes 1, 2, 3 with a sleep each time, and on the fourth empty poll it
	 * reaches 4 and the thread exits.
	 */
	private int mCacheThreadKeepTimes = 3;

	@SuppressWarnings("unchecked")
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_LOAD_CACHE_FINISH:
					onLoadFinish(MSG_LOAD_CACHE_FINISH,(LoadResult)msg.obj);
					break;
				case MSG_LOAD_TASK_FINISH:
					onLoadFinish(MSG_LOAD_TASK_FINISH,(LoadResult)msg.obj);
					break;
				case MSG_LOAD_CACHE_FAILED:
					onLoadFailed(MSG_LOAD_CACHE_FAILED,(LoadType)msg.obj);
					break;
				case MSG_LOAD_TASK_FAILED:
					onLoadFailed(MSG_LOAD_TASK_FAILED,(LoadType)msg.obj);
					break;
			}
		}
		
	};
	
	public CacheLoadThread() {
		super();
		mCacheTaskList = new AsyncArrayList<LoadType>();
		mLoadTaskList = new AsyncArrayList<LoadType>();
	}
	
	/**
	 * Counts as interrupted when no cache thread has been created yet.
	 */
	public boolean isCacheInterrupted(){
		if(mCacheThread == null){ return true; }
		return mCacheThread.isInterrupted();
	}
	
	private boolean isCacheThreadAvaible(){
		if(mCacheThread == null){ return false; }
		return mCacheThread.isAlive() && !mCacheThreadEnded;
	}
	
	private boolean isLoadThreadAvaible(){
		if(mLoadThread == null){ return false; }
		return mLoadThread.isAlive() && !mLoadThreadEnded;
	}
	
	public boolean isLoadThreadInterrupted(){
		if(mLoadThread == null){ return true; }
		return mLoadThread.isInterrupted();
	}

	public void setCacheThreadKeepTimes(int times){
		mCacheThreadKeepTimes = times;
	}
	
	private synchronized void initCacheThread(){
		// Leaves a live worker that has not marked itself ended in place instead of starting a
		// second one.
		if(isCacheThreadAvaible()){ return; }
		mCacheThread = new Thread(){

			@Override
			public void run() {
				LoadResult result = null;
				LoadType item = null;
				int keepTimes = 0;
				while(true){
					if(mCacheThread.isInterrupted()){ break; }
					if(mCacheTaskList.size() == 0){
						// exit once the queue stayed empty for mCacheThreadKeepTimes polls in a row
						keepTimes++;
						if(keepTimes > mCacheThreadKeepTimes){
							// addCacheItem enqueues before checking whether the worker runs, so
							// rechecking the size under the same monitor as initCacheThread means
							// a just-added item is either seen here or makes the caller start a
							// new worker.
							synchronized(CacheLoadThread.this){
								if(mCacheTaskList.size() == 0){ mCacheThreadEnded = true; break; }
							}
						}
						else{
							try {
								sleep(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else{
						item = null;
						try {
							item = mCacheTaskList.remove(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null item stops the loop without setting mCacheThreadEnded; isAlive()
						// then turns false, so the next add still starts a new worker.
						if(item == null){ break; }
						result = loadCache(item);
						if(result == null){
							Message.obtain(mHandler, MSG_LOAD_CACHE_FAILED, item).sendToTarget();
						}
						else if(result.isAvailable()){
							Message.obtain(mHandler, MSG_LOAD_CACHE_FINISH, result).sendToTarget();
						}
						// Any processed item resets the idle count, so the exit countdown starts
						// over.
						keepTimes = 0;
					}
				}
			}
		};
		// Cleared before start() so a caller checking right after this sees the worker as running.
		mCacheThreadEnded = false;
		mCacheThread.start();
	}
	
	private synchronized void initLoadThread(){
		if(isLoadThreadAvaible()){ return; }
		mLoadThread = new Thread(){
			
			@Override
			public void run() {
				LoadResult result = null;
				LoadType item = null;
				while(true){
					if(mLoadThread.isInterrupted()){ break; }
					synchronized(CacheLoadThread.this){
						// Unlike the cache thread, the load thread exits as soon as its queue is
						// empty, without idle polls.
						if(mLoadTaskList.size() == 0){ mLoadThreadEnded = true; break; }
					}
					item = null;
					try {
						item = mLoadTaskList.remove(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(item == null){ break; }
					result = loadTask(item);
					if(result == null){
						Message.obtain(mHandler, MSG_LOAD_TASK_FAILED, item).sendToTarget();
					}
					else if(result.isAvailable()){
						Message.obtain(mHandler, MSG_LOAD_TASK_FINISH, result).sendToTarget();
					}
				}
			}
		};
		mLoadThreadEnded = false;
		mLoadThread.start();
	}
	
	protected abstract LoadResult loadCache(LoadType source);
	
	protected abstract LoadResult loadTask(LoadType task);
	
	protected abstract void onLoadFinish(int type,LoadResult result);
	
	protected abstract void onLoadFailed(int type,LoadType item);
	
	public void addCacheItem(LoadType source){
		// Removing an equal item first means a re-added item appears once, at the tail of the
		// queue.
		mCacheTaskList.remove(source);
		mCacheTaskList.add(source);
		if(isCacheThreadAvaible() == false){
			initCacheThread();
		}
	}
	
	public void addLoadItem(LoadType source){
		mLoadTaskList.remove(source);
		mLoadTaskList.add(source);
		if(isLoadThreadAvaible() == false){
			initLoadThread();
		}
	}
	
	/**
	 * Restarts only the workers whose queues still hold items, for example after pause(false).
	 */
	public void resume(){
		if(mLoadTaskList.size() > 0){
			initLoadThread();
		}
		if(mCacheTaskList.size() > 0){
			initCacheThread();
		}
	}
	
	/**
	 * Both queues are emptied first, then each running worker is interrupted and joined, so this
	 * call blocks the caller until both workers have ended.
	 */
	public void pause(){
		try {
			clear();
			if(isLoadThreadAvaible()){
				mLoadThread.interrupt();
				mLoadThread.join();
			}
			if(isCacheThreadAvaible()){
				mCacheThread.interrupt();
				mCacheThread.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps queued items so resume can continue them; with isJoinThread false it returns without
	 * waiting for the workers to end.
	 */
	public void pause(boolean isJoinThread){
		try {
			if(isLoadThreadAvaible()){
				mLoadThread.interrupt();
				if(isJoinThread){
					mLoadThread.join();
				}
			}
			if(isCacheThreadAvaible()){
				mCacheThread.interrupt();
				if(isJoinThread){
					mCacheThread.join();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clear(){
		mLoadTaskList.clear();
		mCacheTaskList.clear();
	}
}
