/*
 * Tests a round trip through SubjectDaoImpl under Robolectric: insert a subject, read it back by
 * raw query, update its timestamp, then delete every row. The checks show that stored fields,
 * including a JSON string, survive unchanged, and that a field never set reads back as null.
 */
package com.zenlenix.lk.ahibernate.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.db.dao.impl.SubjectDaoImpl;
import tv.bangumi.db.model.Subject;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoImplTest {

	@Test
	public void subjectRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		SubjectDaoImpl dao = new SubjectDaoImpl(context);
		Subject subject = new Subject();
		subject.setSid(105);
		subject.setName("Yoru no Toshokan");
		subject.setNameCn("夜之图书馆");
		subject.setEps("[{\"id\":10501}]");
		long id = dao.insert(subject);

		// get(0) throws if the query finds no row with s_id 105, so a failed insert shows up here.
		Subject stored = dao.rawQuery("select * from t_subject where s_id in (?) ",
				new String[] { "105" }).get(0);
		assertEquals(id, stored.getId());
		assertEquals("夜之图书馆", stored.getNameCn());
		assertEquals("[{\"id\":10501}]", stored.getEps());
		assertNull(stored.getBlog());

		stored.setTimestamp(1736345600);
		dao.update(stored);
		// The long id from insert is narrowed to int for get.
		assertEquals(1736345600, dao.get((int) id).getTimestamp());

		// Clearing the whole table is what makes the final find return zero rows.
		dao.execSql("delete from t_subject", null);
		List<Subject> left = dao.find();
		assertEquals(0, left.size());
	}
}
