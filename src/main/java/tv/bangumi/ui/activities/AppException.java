package tv.bangumi.ui.activities;

import android.content.Context;
import android.widget.Toast;

import tv.bangumi.R;

/**
 * A failed request: the server answered with another HTTP status than 200, or could not be
 * reached.
 */
public class AppException extends Exception {

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_HTTP_CODE = 0x02;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception e) {
		super(e);
		this.type = type;
		this.code = code;
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/** An AppException is kept as it is; any other exception becomes a network failure. */
	public static AppException network(Exception e) {
		if (e instanceof AppException) {
			return (AppException) e;
		}
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public String getErrorMessage(Context context) {
		if (type == TYPE_HTTP_CODE) {
			return context.getString(R.string.http_status_code_error, code);
		}
		return context.getString(R.string.socket_exception_error);
	}

	public void makeToast(Context context) {
		Toast.makeText(context, getErrorMessage(context), Toast.LENGTH_LONG).show();
	}
}
