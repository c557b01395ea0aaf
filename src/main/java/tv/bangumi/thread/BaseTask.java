/*
 * Holds the three values every task is built with: a task key, the page that receives the result,
 * and the parameter list; subclasses read them back through the getters.
 */
package tv.bangumi.thread;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;

/**
 * @title 线程内部任务基类
 *
 */
public class BaseTask {
  private ParamMap _taskParamMap;//任务参数类实例
  private int _taskKey;//任务KEY
  private IBangumi _activity;//调用的页面
  
  public BaseTask(int taskKey, IBangumi activity, ParamMap taskInfo) {
    _activity = activity;
    _taskParamMap = taskInfo;
    _taskKey = taskKey;
  }
  
  public int getTaskKey() {
    return _taskKey;
  }
  
  public ParamMap getTaskParam() {
    return _taskParamMap;
  }
  
  public IBangumi getIBangumi() {
    return _activity;
  }
  
}
