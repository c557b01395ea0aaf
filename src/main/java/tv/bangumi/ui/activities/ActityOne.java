/*
 * Shows a list of test entries and runs a separate action for each tapped position. These include
 * hiding the progress spinner, starting user-info and login tasks, opening other activities,
 * fetching calendar days, wiping the calendar table, loading a subject, reading the third-party
 * player preference, playing a video with that player, and a Gson round trip. Positions with no
 * case do nothing. The row texts come from BehindActivity.getData("AFragment"), so what each
 * position means depends on that list's order.
 */
package tv.bangumi.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.bangumi.R;
import tv.bangumi.api.CalendarDataHelper;
import tv.bangumi.api.SubjectApi;
import tv.bangumi.api.SubjectDataHelper;
import tv.bangumi.db.dao.impl.CalendarDaoImpl;
import tv.bangumi.db.dao.impl.SubjectDaoImpl;
import tv.bangumi.db.model.Person;
import tv.bangumi.db.model.Subject;
import tv.bangumi.db.model.ThirdPlayer;
import tv.bangumi.preferences.ChooseThirdPlayerPreferences;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.task.detail.CommonTask;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;

public class ActityOne extends SherlockFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = ActityOne.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set only when the fragment is created; AboveActivity afterwards just shows
		// or hides it, which does not call onCreate again, so returning to this tab does not reset
		// the title.
		getSherlockActivity().setTitle("首页");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view; the
		// layout must give its list the id android.R.id.list for the lookup below.
		View view = inflater.inflate(R.layout.layout_one, container, false);
		ListView listview = (ListView)view.findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);

		listview.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_expandable_list_item_1,
				BehindActivity.getData("AFragment")));
		return view;
	}




	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// arg2 is the tapped row's position, counted from 0 in the order of the getData list.
		switch (arg2) {
		case 0:
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			break;
		case 1:
			CommonTask.taskGetUserInfo(getActivity(),9596);
			break;
		case 3:
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The credentials go to the login-check task as name-value pairs.
			nameValuePairs.add(new BasicNameValuePair("username","user@mail.example"));
			nameValuePairs.add(new BasicNameValuePair("password",""));
			CommonTask.taskCheckLogin(getActivity(),nameValuePairs);
			break;
		case 5:
			Intent intent = new Intent();
			intent.setClass(getActivity().getApplicationContext(), UiDemoAT.class);
			startActivity(intent);
			break;
		case 7:
			
			CalendarDataHelper.getCalendarMonday(getActivity());
			break;
		case 9:
			CalendarDataHelper.getCalendarTuesday(getActivity());
			break;
		case 10:
			CalendarDataHelper.getCalendarWednesday(getActivity());
			break;
		case 11:
			// Clears t_calendar and resets its id counter the same way as position 12.
			CalendarDaoImpl calendarDao2 = new CalendarDaoImpl(getActivity());
			calendarDao2.execSql("delete from t_calendar",null);
			calendarDao2.execSql("select * from sqlite_sequence",null);
			calendarDao2.execSql("update sqlite_sequence set seq=0 where name='t_calendar'",null);
			break;
		// Deleting rows leaves the AUTOINCREMENT counter in sqlite_sequence untouched; setting seq
		// to 0 makes the next inserted row get id 1 instead of continuing after the old highest
		// id.
		case 12:
			CalendarDaoImpl calendarDao = new CalendarDaoImpl(getActivity());
			calendarDao.execSql("delete from t_calendar",null);
			calendarDao.execSql("update sqlite_sequence set seq=0 where name='t_calendar'",null);
			break;
		case 13:
			CalendarDataHelper.getCalendarThursday(getActivity());
			break;
		case 15:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity().getApplicationContext(), SubjectFragmentActivity.class);
			startActivity(intent1);
			break;
		case 16:
			// Stored subjects are cleared before the single subject is requested.
			SubjectDataHelper.clearSubjectDb(getActivity());
			SubjectApi.taskGetSubjectInfo(getActivity(),52170,"large", false);
			break;
		case 17:
			SubjectDaoImpl subjectDao = new SubjectDaoImpl(getActivity());
			List<Subject> list = subjectDao.find();
			for(Subject subject : list){
			}
			break;
		case 18:
			ChooseThirdPlayerPreferences.getThirdPlayerList(getActivity());
			break;
		case 19:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity().getApplicationContext(), SettingPreference.class);
			startActivity(intent2);
			break;
		case 20:
			ChooseThirdPlayerPreferences.getThirdPlayerPref(getActivity());
			ChooseThirdPlayerPreferences.getThirdPlayerPref(getActivity()).getPackageName();
			ChooseThirdPlayerPreferences.getThirdPlayerPref(getActivity());
			
			break;
		case 21:
			ThirdPlayer mPlayer = ChooseThirdPlayerPreferences.getThirdPlayerPref(getActivity());
			// With no player chosen the package is null and any player may take the video. A missing
			// app for the URI throws; that is caught and only printed, so the tap has no visible effect.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("http://edge.v.iask.com/97571652.hlv?KID=sina,viask&Expires=1362240000&ssig=vFSX0zRt%2BR");
				i.setDataAndType(uri, "video/flv");
				i.setPackage(mPlayer.getPackageName());
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 22:
			List<Person> mlist1 = new ArrayList<Person>();
			// Twenty Person objects with ids 0 to 19 are built and serialised to a JSON array.
			for (int i = 0;i < 20;i++){
				Person star1 = new Person();
				star1.setId(i);
				mlist1.add(star1);
			}
			Gson gson = new Gson();
			String tmp = gson.toJson(mlist1);
			// The TypeToken subclass keeps the full List<Person> type that erasure would drop, so
			// Gson builds Person objects instead of generic maps.
			List<Person> plist = gson.fromJson(tmp, new TypeToken<List<Person>>(){}.getType());
			for(Person mStar : plist ){
				
			}
			break;
		}
	}
}
