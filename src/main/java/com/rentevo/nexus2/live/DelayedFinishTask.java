/*
 * AsyncTask that sleeps 80 ms on a background thread and then, back on the UI thread, finishes the
 * activity it was given.
 */
package com.rentevo.nexus2.live;

import android.os.AsyncTask;
import android.os.SystemClock;

 final class DelayedFinishTask extends AsyncTask
{

	private RentevoLiveActivity activity;

	public DelayedFinishTask(RentevoLiveActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		SystemClock.sleep(80L);
		// The returned value is never read; onPostExecute only needs the task to have finished.
		return Integer.valueOf(1);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		activity.finish();
	}
}
