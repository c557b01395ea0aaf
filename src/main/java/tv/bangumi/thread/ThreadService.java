/*
 * Runs queued tasks one at a time on a single background thread and hands each result back to the
 * page that asked for it. Pages call addTask; the worker started in onCreate takes the head of
 * allTask, runs it in doTask, and posts a map of page, key and result to a Handler that calls the
 * page's update. A static list of registered pages lets exitApp finish them all before stopping
 * the service and killing the process.
 */
package tv.bangumi.thread;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.util.DialogNormalUT;

/**
 *
 *         线程服务，通过接口回调来实现
 */
public class ThreadService extends Service implements Runnable {

  private static final boolean Debug = Configuration.getDebugMode();

  /**
   * Static so registe, remove and exitApp work without a service instance; registe keeps
   * duplicates out.
   */
  private static ArrayList<IBangumi> _allActivity = new ArrayList<IBangumi>();// 存放已打开的Activity
  public static List<ITask> allTask = Collections.synchronizedList(new ArrayList<ITask>());// 存放需要执行的任务
  /**
   * Cleared in onDestroy; the loop checks it once per pass, so the worker stops only after the
   * current task ends. A worker also stops once a newer one has been started.
   */
  public static volatile boolean isRun = false;// 线程是否需要继续运行
  /**
   * The thread started by the most recent onCreate; a worker whose thread no longer matches leaves
   * its loop.
   */
  private static volatile Thread worker;

  /**
   * Created with the service object on the main thread, so update callbacks run there, where views
   * may be touched.
   */
  private Handler hand = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (Debug) System.out.println("handleMessage is running");
      super.handleMessage(msg);
      @SuppressWarnings("unchecked")
      HashMap<String, Object> taskInfo = (HashMap<String, Object>) msg.obj;

      IBangumi curActivity = null;
      int taskKey = 0;
      Object o = null;
      // A message from a failed task carries no map, so curActivity stays null and no update is
      // sent.
      if (taskInfo != null) {
        curActivity = (IBangumi) taskInfo.get("activity");
        taskKey = (Integer) taskInfo.get("taskKey");
        o = taskInfo.get("result");
      }

      if (curActivity != null) {
        curActivity.update(taskKey, o);
      }
    }
  };

  /**
   * 添加activity
   * @param activity
   * @return boolean
   * */
  public static boolean registe(IBangumi activity) {
    boolean re = false;

    if (!_allActivity.contains(activity)) {
      _allActivity.add(activity);
      re = true;
    }
    return re;
  }

  /**
   * 移除activity
   * @param activity
   * @return boolean
   * */
  public static boolean remove(IBangumi activity) {
    boolean re = false;

    if (_allActivity.contains(activity)) {
      _allActivity.remove(activity);
      re = true;
    }

    return re;
  }

  /**
   * 添加任务
   * @param iTask
   * */
  public static synchronized void addTask(ITask iTask) {

    // contains uses the task's equals, so adding a task object that is still queued is ignored.
    if (!allTask.contains(iTask)) {
      allTask.add(iTask);
      if (Debug) System.out.println("allTask:" + allTask.size());
      for (int i = 0; i < allTask.size(); i++) {
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * 执行线程任务，通过handle进行回调
   * */
  @Override
  public void run() {
    if (Debug) System.out.println("线程 is run?");
    // Each pass runs at most one task; after a task the loop continues at once and sleeps only
    // when the queue is empty.
    while (isRun && worker == Thread.currentThread()) {
      try {
        if (allTask.size() > 0) {
          doTask(allTask.get(0));
          continue;
        }
      } catch (Exception e) {
        // Dropping the head keeps a task that throws here from being retried forever.
        if (allTask.size() > 0) {
          allTask.remove(allTask.get(0));
        }
        Log.d("error", "------------------" + e);
        continue;
      }

      // 防止过度占用CPU
      try {
        Thread.sleep(500);
      } catch (Exception e) {

      }
    }

  }

  /**
   * 真正执行任务
   * @param task
   * */
  private void doTask(ITask task) {
    // Obtained before the task runs so a message is sent whether the task succeeds or throws.
    Message mess = hand.obtainMessage();
    try {

      HashMap<String, Object> taskInfo = new HashMap<String, Object>();
      IBangumi curActivity = task.getCurActivity();
      int curTaskKey = task.getTaskKey();
      Object result = task.doTask(curTaskKey);
      taskInfo.put("activity", curActivity);
      taskInfo.put("taskKey", curTaskKey);
      taskInfo.put("result", result);
      mess.obj = taskInfo;

    } catch (Exception e) {
      e.printStackTrace();
      // obj stays null and what is -100; handleMessage never reads what, so the page gets no
      // callback.
      mess.what = -100;
    }
    hand.sendMessage(mess);
    // Removed only after the message is sent, so the task stays at the head, and addTask rejects
    // it, while it runs.
    allTask.remove(task);
    if (Debug) System.out.println("doTask finish");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before the thread starts so its first loop check passes; replacing worker makes any
    // older worker leave its loop.
    isRun = true;
    Thread t = new Thread(this);
    worker = t;
    t.start();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    isRun = false;
  }

  /**
   * 退出应用程序 逻辑 退出所有打开的activity 停止线程任务
   * 
   * @param con
   * */
  public static void exitApp(Context con) {
    for (IBangumi ac : _allActivity) {
      ac.finishByThread();
    }

    Intent it = new Intent(con, ThreadService.class);
    con.stopService(it);
    android.os.Process.killProcess(android.os.Process.myPid());

  }

  /**
   * 提示退出应用程序
   * 
   * @param activity
   * */
  public static void promptExitApp(final Activity activity) {

    String mTitle = activity.getString(R.string.really_exit);
    String mOk = activity.getString(R.string.exit);

    // Only OK acts, closing the dialog and then exiting; cancel and middle do nothing.
    DialogNormalUT dialogUT = new DialogNormalUT(activity, R.style.Dialog_wrap) {

      @Override
      public void okButton() {
        this.dismiss();
        exitApp(activity);
      }

      @Override
      public void cancelButton() {

      }

      @Override
      public void middleButton() {

      }

    };

    dialogUT.setTitle(mTitle);
    dialogUT.setOk(mOk);
    dialogUT.show();

  }
}
