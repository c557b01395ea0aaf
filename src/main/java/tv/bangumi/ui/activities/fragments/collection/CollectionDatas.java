/*
 * Holds a locally loaded list of Collection records in a public field with a plain getter and
 * setter.
 */
package tv.bangumi.ui.activities.fragments.collection;

import java.util.ArrayList;

import tv.bangumi.db.model.Collection;

public class CollectionDatas {
	public ArrayList<Collection> localCollectionList;

	public ArrayList<Collection> getLocalCollectionList() {
		return localCollectionList;
	}

	public void setLocalCollectionList(ArrayList<Collection> localCollectionList) {
		this.localCollectionList = localCollectionList;
	}

}
