/*
 * Checks for an app update under key TASK_UPDATE by sending a GET to a fixed update address and
 * parsing the reply as a JSON object.
 */
package tv.bangumi.thread;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.GetPostUtil;

/**
 * @title 用于更新
 *
 */
public class TaskUpdate extends BaseTask implements ITask {

  public TaskUpdate(int taskKey, IBangumi activity, ParamMap taskParam) {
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
    // 114 检查更新
    case Preference.TASK_UPDATE:
      System.out.println("taskKey is :" + taskKey);
      String result = GetPostUtil.sendGet("http://updates.example/update.php");
      // A reply that is not valid JSON is only printed; jsResult stays null and the page receives
      // null.
      try {
        jsResult = new JSONObject(result);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      break;
    default:
      break;
    }
    return jsResult;
  }

}
