package tv.bangumi.db.dao.impl;

import android.content.Context;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;

import tv.bangumi.db.model.User;
import tv.bangumi.util.DBHelper;

/**
 * Built the same way as CalendarDaoImpl, but bound to the User class and its table.
 */
public class UserDaoImpl extends BaseDaoImpl<User> {

    public UserDaoImpl(Context context) {
        super(new DBHelper(context), User.class);
    }

}
