/*
 * Robolectric tests that each kind of task, when it fails, ends with a FAIL result and passes the
 * socket exception message to its feedback. A helper attaches a SimpleFeedback and a TaskAdapter
 * listener, runs the task, waits for onPostExecute, and returns what failed() received. The
 * failures come from three sources: a device with no active network, tasks built with the
 * application context, and paths whose replies the parsers don't expect.
 */
package tv.bangumi.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.task.detail.CalendarTask;
import tv.bangumi.task.detail.CollectionTask;
import tv.bangumi.task.detail.PrgTask;
import tv.bangumi.task.detail.SubjectTask;
import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.ui.activities.fragments.collection.CollectionDatas;
import tv.bangumi.ui.activities.fragments.collection.CollectionFragment;
import tv.bangumi.ui.activities.fragments.subject.PrgDatas;
import tv.bangumi.ui.module.SimpleFeedback;

/** Every task ends a failed run as FAIL with a message that reaches its feedback. */
@RunWith(RobolectricTestRunner.class)
public class TaskFailureTest {

	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	private Activity activity;
	private String error;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity is registered with the screen manager, whose AppExit in close finishes the
		// screens again after each test.
		AppContext.screenManager.addActivity(activity);
		// CollectionFragment.mDatas is static, so each test gets a fresh CollectionDatas instead
		// of one an earlier test filled.
		CollectionFragment.mDatas = new CollectionDatas();
		// Every failure, whatever its cause, must carry this one message.
		error = app.getString(R.string.socket_exception_error);
	}

	@After
	public void close() {
		AppContext.screenManager.AppExit(app);
	}

	/** Runs the task with a feedback and returns the message that its failure gave the feedback. */
	private String failure(BaseTask task) {
		// One-element arrays let the anonymous callbacks store results that this method reads
		// afterwards.
		final CharSequence[] failed = new CharSequence[1];
		final TaskResult[] done = new TaskResult[1];
		task.setFeedBack(new SimpleFeedback() {
			@Override
			public void failed(CharSequence msg) {
				failed[0] = msg;
			}
		});
		task.setListener(new TaskAdapter() {
			@Override
			public void onPostExecute(Context context, BaseTask t, TaskResult result) {
				done[0] = result;
			}
		});
		// TaskParams is empty because each task already got its id and path from its constructor.
		task.execute(new TaskParams());
		TestHelper.waitFor(() -> done[0] != null);
		assertEquals(TaskResult.STATE.FAIL, done[0].getState());
		// String.valueOf turns a feedback that was never called into "null", which then fails the
		// comparison instead of throwing.
		return String.valueOf(failed[0]);
	}

	@Test
	public void offlineTasksTellTheFeedback() {
		// Clearing the active network info makes the device look offline to every task below.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(error, failure(new GetTask(activity, 1, "/user/1")));
		assertEquals(error, failure(new PostTask(activity, 1, "/auth", new ArrayList<NameValuePair>())));
		assertEquals(error, failure(new CalendarTask(activity, 102, "/calendar", true)));
		assertEquals(error, failure(new CollectionTask(activity, 105, "/user/1/collection", true)));
		assertEquals(error, failure(new PrgTask(activity, new PrgDatas(), 109, "/user/1/progress", null, true)));
		assertEquals(error, failure(new SubjectTask(activity, 103, "/subject/101", 101, true)));
	}

	@Test
	public void otherExceptionsEndAsFailure() {
		// Built with the application context, which is no Activity.
		assertEquals(error, failure(new GetTask(app, 1, "/user/1")));
		assertEquals(error, failure(new PostTask(app, 1, "/auth", new ArrayList<NameValuePair>())));
		assertEquals(error, failure(new CalendarTask(app, 102, "/calendar", true)));
		assertEquals(error, failure(new SubjectTask(app, 103, "/subject/101", 101, true)));
		// Replies that the parsers do not expect: entries without a subject, and episodes whose
		// status is no object.
		assertEquals(error, failure(new CollectionTask(activity, 105, "/calendar", true)));
		assertEquals(error, failure(new PrgTask(activity, new PrgDatas(), 109, "/subject/101/ep", null, true)));
	}
}
