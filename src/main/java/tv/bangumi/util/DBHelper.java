/*
 * Configures the database helper by passing the database name "Bangumi", version 1 and the
 * Calendar, Subject and User model classes to the `MyDBHelper` superclass.
 */
package tv.bangumi.util;

import android.content.Context;

import com.zenlenix.lk.ahibernate.util.MyDBHelper;

import tv.bangumi.db.model.Calendar;
import tv.bangumi.db.model.Subject;
import tv.bangumi.db.model.User;

public class DBHelper extends MyDBHelper {
    private static final String DBNAME = "Bangumi";
    private static final int DBVERSION = 1;
    /**
     * Model classes handed to `MyDBHelper`; their order and membership decide which types the
     * helper is given.
     */
    private static final Class<?>[] clazz = {Calendar.class, Subject.class, User.class};

    public DBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
