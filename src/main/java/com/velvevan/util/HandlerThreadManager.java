/*
 * Owns one started HandlerThread and a Handler on its looper. post queues a runnable to run on
 * that thread, and stop ends the thread.
 */
package com.velvevan.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread with a queue of runnables.
 */
public class HandlerThreadManager
{
	private final HandlerThread mThread;
	private final Handler mHandler;

	public HandlerThreadManager(String name) {
		mThread = new HandlerThread(name);
		mThread.start();
		// start must come first, because getLooper waits for the started thread to create its
		// looper.
		mHandler = new Handler(mThread.getLooper());
	}

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * Drops what is still queued and ends the thread.
	 */
	public void stop() {
		mThread.quit();
	}
}
