/*
 * Runs work through a callback in three steps. onStartLoading asks isEnableTask whether to start;
 * when allowed, loadInBackground runs on a worker thread, and deliverResult asks again before
 * handing the result to onFinishTask. Whenever the task is not enabled, or the load is canceled,
 * onCancelTask is called with the loader's id instead. Calling exec starts the sequence.
 */
package com.velvevan.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Runs the callback's loadInBackground off the main thread and hands the result to onFinishTask on
 * the main thread, or calls onCancelTask when the task is no longer enabled.
 */
public class SimpleBackgroundAsyncTaskLoader<T> extends AsyncTaskLoader<T>
{
	public interface IBackgroundTaskCallback<T> {
		T loadInBackground(int id);
		boolean isEnableTask();
		void onCancelTask(int id);
		void onFinishTask(int id, T result);
	}

	private final IBackgroundTaskCallback<T> mCallback;

	public SimpleBackgroundAsyncTaskLoader(Context context, IBackgroundTaskCallback<T> callback) {
		super(context);
		mCallback = callback;
	}

	public void exec() {
		startLoading();
	}

	@Override
	protected void onStartLoading() {
		// When the task is disabled, no background work is started at all.
		if (mCallback.isEnableTask()) {
			forceLoad();
		} else {
			mCallback.onCancelTask(getId());
		}
	}

	@Override
	public T loadInBackground() {
		return mCallback.loadInBackground(getId());
	}

	@Override
	public void deliverResult(T data) {
		// The check is repeated here because the state can change while the background load is
		// running. A result that arrives after the task was disabled is reported as a cancel, not
		// delivered.
		if (mCallback.isEnableTask()) {
			mCallback.onFinishTask(getId(), data);
		} else {
			mCallback.onCancelTask(getId());
		}
	}

	@Override
	public void onCanceled(T data) {
		// A canceled load's result is never passed to onFinishTask.
		mCallback.onCancelTask(getId());
	}
}
