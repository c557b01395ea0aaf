/*
 * Local task that runs nothing yet: its switch has only a default branch, so doTask prints the key
 * and returns null.
 */
package tv.bangumi.thread;

import org.json.JSONObject;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;

/**
 * @title 本地任务
 *
 */
public class LocalTask extends BaseTask implements ITask {

  public LocalTask(int taskKey, IBangumi iBangumi, ParamMap taskParam) {
    super(taskKey,iBangumi,taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  /*
   * 执行实际任务
   */
  @Override
  public Object doTask(int taskKey) {
    
    // Stays null for every key, so the page's update always receives null from this task.
    JSONObject jsResult = null;
    switch (taskKey) {
    default:
      break;
    }
    
    System.out.println("taskKey is :" + taskKey);
    return jsResult;
  }

}
