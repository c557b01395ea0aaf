/*
 * Contract the worker thread uses to run a task and route its result.
 */
package tv.bangumi.thread;

import tv.bangumi.comm.IBangumi;

/**
 * 执行任务的接口
 *
 */
public interface ITask {
  public Object doTask(int taskKey);
  public int getTaskKey();
  public IBangumi getCurActivity();
}
