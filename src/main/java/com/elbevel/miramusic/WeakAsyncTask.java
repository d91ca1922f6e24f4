/*
 * Wraps AsyncTask so that each callback first resolves a weakly held target and, only if it still
 * exists, forwards to an overload that receives it; otherwise the callback does nothing.
 * Subclasses must implement the background overload and may override the others.
 */
package com.elbevel.miramusic;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An asynctask that uses weak references to the owning object to avoid leaking with the static task
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
		extends AsyncTask<Params, Progress, Result> {

	// the owner of the task must be specified
	protected WeakReference<WeakTarget> mTarget;

	public WeakAsyncTask(WeakTarget target) {
		// Holding the target weakly lets it be garbage collected while the task is still running.
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected void onPreExecute() {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPreExecute(target);
		}
	}

	protected void onPreExecute(WeakTarget target) {
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onProgressUpdate(target, values);
		}
	}

	protected void onProgressUpdate(WeakTarget target, Progress... values) {
	}

	@Override
	protected Result doInBackground(Params... params) {
		WeakTarget target = mTarget.get();
		if (target != null) {
			return doInBackground(target, params);
		} else {
            // The target was already collected, so no work runs and null reaches onPostExecute.
            return null;
		}
	}

	abstract protected Result doInBackground(WeakTarget target, Params... params);

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// The target is looked up again because it may have been collected during the background
		// work.
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	protected void onPostExecute(WeakTarget target, Result result) {
	}
	
}
