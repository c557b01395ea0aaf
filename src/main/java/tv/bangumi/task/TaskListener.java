/*
 * Callbacks BaseTask calls from its lifecycle methods; each gets the task, so one listener can
 * serve several.
 */
package tv.bangumi.task;

import android.content.Context;

public interface TaskListener {
	public void onPreExecute(BaseTask task);
	public void onPostExecute(Context context,BaseTask task, TaskResult result);
	public void onProgressUpdate(BaseTask task, Object param);
	public void onCancelled(BaseTask task);
}
