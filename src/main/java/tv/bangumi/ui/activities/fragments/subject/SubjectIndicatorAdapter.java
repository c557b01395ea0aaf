/*
 * Supplies the seven tabs of a subject page to a pager. Each position gets a SubjectFragment whose
 * arguments carry the position, the subject id and the collected flag, and getPageTitle names each
 * tab. As a FragmentStatePagerAdapter, it can drop off-screen fragments and recreate them later,
 * so each fragment has to rebuild itself from those arguments.
 */
package tv.bangumi.ui.activities.fragments.subject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SubjectIndicatorAdapter<T> extends FragmentStatePagerAdapter
{	
	/**
	 * Tab positions, where EPS to BLOG equal the kind codes SubjectFragmentAdapter switches on.
	 */
	final static public int INTRO = 0;
	final static public int PRG = 1;
	final static public int EPS = 2;
	final static public int CRT = 3;
	final static public int STAFF = 4;
	final static public int TOPIC = 5;
	final static public int BLOG = 6;

	/**
	 * 6 + 1 = 7 pages, tied to the last position, so a tab added after BLOG needs this changed
	 * too.
	 */
	final static public int NUM_ITEMS = BLOG + 1;
	private int mSid = -9;
	private boolean mIsColl = false;

	public SubjectIndicatorAdapter(FragmentManager fm, int sid, boolean isColl)
	{
		super(fm);
		mSid = sid;
		mIsColl = isColl;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment result = null;
		Bundle b = new Bundle();
		b.putInt("tag", position);//传给fragment position（作tag）
		b.putInt("sid", mSid);//传给fragment sid
		b.putBoolean("iscoll", mIsColl);//传给fragment iscoll（是否收藏）
		// Every branch, default included, builds the same SubjectFragment; the fragment tells the
		// tabs apart only by its tag argument.
		switch (position)
		{
		case INTRO:
			result = new SubjectFragment<T>();
			result.setArguments(b);	
			break;
			
		case PRG:
			result = new SubjectFragment<T>();
			result.setArguments(b);			
			break;
			
		case EPS:
			result = new SubjectFragment<T>();
			result.setArguments(b);
			break;
			
		case CRT:
			result = new SubjectFragment<T>();
			result.setArguments(b);
			break;
			
		case STAFF:
			result = new SubjectFragment<T>();
			result.setArguments(b);
			break;
			
		case TOPIC:
			result = new SubjectFragment<T>();
			result.setArguments(b);
			break;
			
		case BLOG:
			result = new SubjectFragment<T>();
			result.setArguments(b);
			break;
			
		default:
			result = new SubjectFragment<T>();
			result.setArguments(b);
			break;
		}

		return result;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		String mTabTitle = "";
		switch (position)
		{
		case INTRO:
			mTabTitle = "概览";
			break;
		case PRG:
			mTabTitle = "格子";
			break;
		case EPS:
			mTabTitle = "章节";
			break;
		case CRT:
			mTabTitle = "角色";
			break;
		case STAFF:
			mTabTitle = "制作人";
			break;
		case TOPIC:
			mTabTitle = "讨论";
			break;
		case BLOG:
			mTabTitle = "日志";
			break;
		default:
			// Shown for any position outside 0 to 6.
			mTabTitle = "错误";
			break;
		}
		return mTabTitle;
	}

	@Override
	public int getCount()
	{
		return NUM_ITEMS;
	}

}
