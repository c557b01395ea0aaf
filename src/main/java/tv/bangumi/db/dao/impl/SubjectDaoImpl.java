/*
 * Binds the generic ahibernate base DAO to the Subject model, opening a new DBHelper on the given
 * Context for each DAO instance.
 */
package tv.bangumi.db.dao.impl;

import android.content.Context;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;

import tv.bangumi.db.model.Subject;
import tv.bangumi.util.DBHelper;

public class SubjectDaoImpl extends BaseDaoImpl<Subject> {

    public SubjectDaoImpl(Context context) {
        super(new DBHelper(context), Subject.class);
    }

}
