/*
 * A fragment that sets the activity title on creation and lists the strings BehindActivity.getData
 * returns for "BFragment"; its rows have no click handling.
 */
package tv.bangumi.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import tv.bangumi.R;

public class ActityTwo extends SherlockFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSherlockActivity().setTitle("BBBB");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in ActityOne, layout_two must declare a list with the id android.R.id.list for this
		// lookup to find it.
		View view = inflater.inflate(R.layout.layout_two, container, false);

		ListView listview = (ListView)view.findViewById(android.R.id.list);
		listview.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_expandable_list_item_1,
				BehindActivity.getData("BFragment")));
		return view;
	}
}
