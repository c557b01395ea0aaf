/*
 * Holds a list of Prg items in a public field with a matching getter and setter, and prints that
 * list in toString.
 */
package tv.bangumi.ui.activities.fragments.subject;

import java.util.ArrayList;

import tv.bangumi.db.model.Prg;

public class PrgDatas {
	private static final String TAG = PrgDatas.class.getSimpleName();

	public ArrayList<Prg> localPrgList;

	public ArrayList<Prg> getLocalPrgList() {
		return localPrgList;
	}

	public void setLocalPrgList(ArrayList<Prg> mPrgList) {
		this.localPrgList = mPrgList;
	}

	@Override
	public String toString() {
		return "PrgDatas [localPrgList=" + localPrgList + "]";
	}
}
