package tv.bangumi.task;

/**
 * What a task hands to its listener: how it ended and the data it got.
 */
public class TaskResult {

	public static enum STATE {
		SUCESS, FAIL, CANCLE
	}

	private STATE state;
	private Object data;

	public STATE getState() {
		return state;
	}

	public void setState(STATE state) {
		this.state = state;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "TaskResult [state=" + state + ", data=" + data + "]";
	}
}
