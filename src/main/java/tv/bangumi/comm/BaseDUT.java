/*
 * Plain holder for an IBangumi callback, a returned value and a Context, with a helper that shows
 * a short Toast. Each constructor fills only its own fields and leaves the rest null until a
 * setter is called.
 */
package tv.bangumi.comm;

import android.content.Context;
import android.widget.Toast;

public class BaseDUT {
	private IBangumi iBangumi;
	private Object returnValue;
	private Context context;

	public BaseDUT() {
	}

	public BaseDUT(IBangumi iBangumi) {
		this.iBangumi = iBangumi;
	}

	public BaseDUT(Object returnValue, Context context) {
		this.returnValue = returnValue; // 外层返的参数
		this.context = context;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public IBangumi getiBangumi() {
		return iBangumi;
	}
	
	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 提示错误信息
	 * 
	 * @param content
	 *            need to display content
	 */
	public void toastWaring(String content, Context context) {
		// The Toast uses the context argument, not the stored context field.
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
