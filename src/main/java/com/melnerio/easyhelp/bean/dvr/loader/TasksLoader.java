/*
 * Runs queued tasks on background threads, with one list and one worker thread per string tag.
 * addTask appends to the tag's list and starts a TaskThread when none is alive; the thread takes
 * tasks from the front, passes each to the subclass's loadTask, and deregisters and exits once the
 * list is empty. runOnUiThread posts results through the Activity or a Handler, and cancel empties
 * the queues and stops the workers.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TasksLoader<Task> {
	
	private Context mContext = null;
	private Activity mActivity = null;
	private Handler mHandler = null;
	private HashMap<String, Thread> mThreads = null;
	private HashMap<String, ArrayList<Task>> mTaskLists = null;
	
	/**
	 * Built with no Looper argument, it binds to the constructing thread's Looper, so a
	 * non-Activity loader must be created on a thread that has one.
	 */
	private static class LoadHandler extends Handler {
		
	}

	public TasksLoader(Context context) {
		mContext = context;
		if (context instanceof Activity)
		{
			mActivity = (Activity)context;
		}
		else
		{
			mHandler = new LoadHandler();
		}
		mThreads = new HashMap<String, Thread>();
		mTaskLists = new HashMap<String, ArrayList<Task>>();
	}
	
	/**
	 * Creates and stores an empty list on first use of a tag, so it never returns null and even
	 * clearTask on a new tag leaves a list behind.
	 */
	private synchronized ArrayList<Task> getTaskList(String tag) {
		if (!mTaskLists.containsKey(tag))
		{
			ArrayList<Task> taskList = new AsyncList<Task>();
			mTaskLists.put(tag, taskList);
    		return taskList;
		}
		return mTaskLists.get(tag);
	}
	
	private synchronized Thread getThread(String tag) {
		if (!mTaskLists.containsKey(tag))
		{
			return null;
		}
		return mThreads.get(tag);
	}

	private boolean isThreadAlive(String tag) {
		Thread thread = getThread(tag);
		if (thread == null)
		{
			return false;
		}
		return thread.isAlive();
	}

	private void createThread(String tag) {
		Thread thread = new TaskThread<Task>(this, tag);
		mThreads.put(tag, thread);
		thread.start();
	}

	private void joinThread(String tag) throws InterruptedException {
		Thread thread = getThread(tag);
		if (thread != null && thread.isAlive())
		{
			thread.interrupt();
			thread.join();
		}
	}

	/**
	 * Remove-then-add moves an equal task to the back: queue [A, B] plus A2 equal to A gives [B,
	 * A2]. The loader lock is shared with the worker's empty check, so a worker that has just
	 * deregistered reads as gone and a new one is started.
	 */
	public synchronized void addTask(Task task, String tag) {
		ArrayList<Task> taskList = getTaskList(tag);
		if (taskList == null)
		{
			return;
		}
		taskList.remove(task);
		taskList.add(task);
		if (!isThreadAlive(tag))
		{
			createThread(tag);
		}
	}
	
	public void removeTask(Task task, String tag) {
		ArrayList<Task> taskList = getTaskList(tag);
		if (taskList != null)
	    taskList.remove(task);
	}
	
	public void clearTask(String tag) {
		ArrayList<Task> taskList = getTaskList(tag);
		taskList.clear();
	}
	
	public synchronized void clearAllTasks() {
		for(String tag : mThreads.keySet())
		{
			clearTask(tag);
		}
	}

	/**
	 * Tags are copied under the lock and joined outside it, because each worker needs the loader
	 * lock to reach its exit check.
	 */
	public void cancel() {
		ArrayList<String> tags;
		synchronized (this) {
			tags = new ArrayList<String>(mThreads.keySet());
		}
		for(String tag : tags)
		{
			clearTask(tag);
			try {
				joinThread(tag);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isThreadInterrupted(String tag) {
		Thread thread = getThread(tag);
		if (thread == null)
		{
			return true;
		}
		return thread.isInterrupted();
	}

	public void runOnUiThread(Runnable action) {
		if (mActivity != null)
		{
			mActivity.runOnUiThread(action);
		}
		else
		{
			mHandler.post(action);
		}
	}
	
	public abstract void loadTask(Task task, String tag);
	
	private static class TaskThread<Task> extends Thread {
		private TasksLoader<Task> mTasksLoader = null;
		private String mTag = null;
		
		public TaskThread(TasksLoader<Task> taskLoader, String tag) {
			mTasksLoader = taskLoader;
			mTag = tag;
		}
		
		/**
		 * Only the empty check and self-removal hold the loader lock; taking and loading a task
		 * run outside it so adds are not blocked. A failing task is printed and the loop moves on.
		 */
		public void run() {
			Task task = null;
			while (!this.isInterrupted())
			{
				if (mTasksLoader == null)
				{
					break;
				}
				ArrayList<Task> taskList = null;
				synchronized (mTasksLoader) {
					taskList = mTasksLoader.getTaskList(mTag);
					if (taskList == null || taskList.size() == 0)
				    {
				    	mTasksLoader.mThreads.remove(mTag);
				    	break;
				    }
				}
				try {
					task = taskList.remove(0);
					mTasksLoader.loadTask(task, mTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
