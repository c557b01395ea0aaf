/*
 * Binds the generic ahibernate base DAO to the Calendar model, opening a new DBHelper on the given
 * Context for each DAO instance.
 */
package tv.bangumi.db.dao.impl;

import android.content.Context;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;

import tv.bangumi.db.model.Calendar;
import tv.bangumi.util.DBHelper;

public class CalendarDaoImpl extends BaseDaoImpl<Calendar> {

    public CalendarDaoImpl(Context context) {
        super(new DBHelper(context), Calendar.class);
    }

}
