/*
 * Test hook that ignores parameters: key 999 sets Configuration's test code to "OK", and every key
 * returns null.
 */
package tv.bangumi.thread;

import org.json.JSONObject;

import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;

/**
 * @title 用于随机测试输入
 *
 */
public class TaskTest extends BaseTask implements ITask {

  public TaskTest(int taskKey, IBangumi activity, ParamMap taskParam) {
    super(taskKey, activity, taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  
  @Override
  public Object doTask(int taskKey) {
    
    JSONObject jsResult = null;
    switch (taskKey) {
    // Only this key has an effect; the page still receives null, so a test must read the test code
    // instead.
    case 999:
      Configuration.setTestCode("OK");
      break;
    default:
      break;
    }
    System.out.println("taskKey is :" + taskKey);
    return jsResult;
  }

}
