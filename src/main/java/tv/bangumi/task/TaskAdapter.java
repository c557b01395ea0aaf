/*
 * Implements each TaskListener callback as a no-op, so a listener can extend it and override only
 * the callbacks it needs.
 */
package tv.bangumi.task;

import android.content.Context;

public  class TaskAdapter implements TaskListener {

	
	@Override
	public void onPreExecute(BaseTask task) {}

	@Override
	public void onPostExecute(Context context, BaseTask task, TaskResult result) {}

	@Override
	public void onProgressUpdate(BaseTask task, Object param) {}

	@Override
	public void onCancelled(BaseTask task) {}
	
}
