/*
 * Supplies a three-page pager: getItem builds a fresh fragment for each position, getPageTitle
 * gives the matching tab label, and getCount keeps the pager to positions 0 through 2.
 */
package tv.bangumi.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class IndicatorAdp extends FragmentStatePagerAdapter {
    /**
     * getCount reports three tabs, one for each case below.
     */
    final static int NUM_ITEMS = 3; //文件tab 个数
    public IndicatorAdp(FragmentManager fm) {
        super(fm);
    }
    /**
     * A new instance is built on every call, so no page state is kept here; any position other
     * than 1 or 2 yields an ActityOne page.
     */
    @Override
    public Fragment getItem(int position) {
 
            Fragment fragment = null ;
            switch(position){
                case 0:
                    fragment = new ActityOne();
                    break;
                case 1:
                    fragment = new ActityTwo();
                    break;
                case 2:
                    fragment = new ActityThree();
                    break;
                    default:
                        fragment = new ActityOne();
                       break;
            }
            return fragment;
 
    }
 
 
    /**
     * Positions 0 to 2 map to the labels "one" to "three"; any other position shows "no title".
     */
    @Override
    public CharSequence getPageTitle(int position) {
 
        String mTabTitle = "no title";
        switch(position){
            case 0:
                mTabTitle = "one";
                break;
            case 1:
                mTabTitle = "two";
                break;
            case 2:
                mTabTitle = "three";
                break;
        }
        return mTabTitle; //文件标题
    }
 
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
 
}
