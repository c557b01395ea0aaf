/*
 * Reports whether `mSid` appears in `list`, treating a null list as no match.
 */
package tv.bangumi.util;

import java.util.List;

public class CompareUtils {

    public static boolean isCollection(int mSid, List<Integer> list) {
        if (list == null)
            return false;
        else {
            return list.contains(mSid);
        }
    }

}
