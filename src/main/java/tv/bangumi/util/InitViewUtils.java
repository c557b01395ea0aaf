/*
 * Finds a view by id and attaches a click or checked-change listener in one call, returning the
 * view with its concrete type. One family searches the activity's content through
 * `activity.findViewById`. The "ByOtherLayout" family and the last radio-button overload search
 * inside a given view, such as an inflated header or dialog layout. If the id is missing,
 * `findViewById` returns null and the listener call fails. An id whose view has another type fails
 * on the cast.
 */
package tv.bangumi.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 初始化View及监听
 */
public class InitViewUtils {

	public static Button initButtonAndAddListener(View.OnClickListener listener,
			Activity activity, int ID) {
		// The cast assumes the id belongs to a `Button` or a subclass.
		Button bt = (Button) activity.findViewById(ID);
		bt.setOnClickListener(listener);
		return bt;
	}

	public static CheckBox initCheckBoxAndAddListener(
			CompoundButton.OnCheckedChangeListener listener, Activity activity, int ID) {
		CheckBox cb = (CheckBox) activity.findViewById(ID);
		cb.setOnCheckedChangeListener(listener);
		return cb;
	}

	/**
	 * Returns the plain `View` for ids whose concrete type the caller doesn't need.
	 */
	public static View initViewAndAddListener(View.OnClickListener listener,
			Activity activity, int ID) {
		View view = activity.findViewById(ID);
		view.setOnClickListener(listener);
		return view;
	}

	public static TextView initTextViewAndAddListener(View.OnClickListener listener,
			Activity activity, int ID) {
		TextView tv = (TextView) activity.findViewById(ID);
		tv.setOnClickListener(listener);
		return tv;
	}

	public static ImageButton initImageButtonAndAddListener(
			View.OnClickListener listener, Activity activity, int ID) {
		ImageButton ibt = (ImageButton) activity.findViewById(ID);
		ibt.setOnClickListener(listener);
		return ibt;
	}

	public static ImageView initImageViewAndAddListener(View.OnClickListener listener,
			Activity activity, int ID) {
		ImageView iv = (ImageView) activity.findViewById(ID);
		iv.setOnClickListener(listener);
		return iv;
	}
	
	public static RadioButton initRadioButtonAndAddListener(View.OnClickListener listener,
			Activity activity, int ID) {
		RadioButton iv = (RadioButton) activity.findViewById(ID);
		iv.setOnClickListener(listener);
		return iv;
	}

	/**
	 * Searches only within `view` and its children, not the whole activity, so ids in separately
	 * inflated layouts can be found.
	 */
	public static Button initButtonAndAddListenerByOtherLayout(
			View.OnClickListener listener, int ID, View view) {
		Button bt = (Button) view.findViewById(ID);
		bt.setOnClickListener(listener);
		return bt;
	}

	public static CheckBox initCheckBoxAndAddListenerByOtherLayout(
			CompoundButton.OnCheckedChangeListener listener, int ID, View view) {
		CheckBox cb = (CheckBox) view.findViewById(ID);
		cb.setOnCheckedChangeListener(listener);
		return cb;
	}

	public static View initViewAndAddListenerByOtherLayout(View.OnClickListener listener,
			int ID, View view) {
		View view0 = view.findViewById(ID);
		view0.setOnClickListener(listener);
		return view0;
	}

	public static TextView initTextViewAndAddListenerByOtherLayout(
			View.OnClickListener listener, int ID, View view) {
		TextView tv = (TextView) view.findViewById(ID);
		tv.setOnClickListener(listener);
		return tv;
	}

	public static ImageButton initImageButtonAndAddListenerByOtherLayout(
			View.OnClickListener listener, int ID, View view) {
		ImageButton ibt = (ImageButton) view.findViewById(ID);
		ibt.setOnClickListener(listener);
		return ibt;
	}
	
	public static ImageView initImageViewAndAddListenerByOtherLayout(View.OnClickListener listener,
			int ID, View view) {
		ImageView iv = (ImageView) view.findViewById(ID);
		iv.setOnClickListener(listener);
		return iv;
	}
	
	/**
	 * Overloads the activity version by parameter order: here the int id comes before the `View`
	 * to search, instead of an `Activity` after the listener.
	 */
	public static RadioButton initRadioButtonAndAddListener(View.OnClickListener listener,
			int ID, View view) {
		RadioButton iv = (RadioButton) view.findViewById(ID);
		iv.setOnClickListener(listener);
		return iv;
	}

}
