/*
 * Fetches the daily broadcast schedule as a JSON array from the calendar endpoint; the parameter
 * map is unused and the task key is only printed.
 */
package tv.bangumi.thread;

import org.json.JSONArray;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.web.GetAPI;

/**
 * @title 获取每日放送
 *
 */
public class TaskCalendar extends BaseTask implements ITask {

  public TaskCalendar(int taskKey, IBangumi activity, ParamMap taskParam) {
    super(taskKey, activity, taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  
  @Override
  public Object doTask(int taskKey) {
    
    // Whatever GetAPI returns, including null, is passed back unchanged.
    JSONArray jsResult = GetAPI.getJSONArray("/calendar");
    System.out.println("taskKey is :" + taskKey);
    return jsResult;
  }

}
