/*
 * Checks that PrgMgtDUT.getData joins a subject's episode rows with the user's progress rows by
 * eps_id. It returns one Prg per episode, in the episodes' order, whatever order the progress rows
 * come in.
 */
package tv.bangumi.subject;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.bangumi.datahelp.Prg;

@RunWith(RobolectricTestRunner.class)
public class PrgMgtDUTTest {

	/**
	 * Builds one row from alternating keys and values, so an odd-length argument fails with an
	 * index out of bounds on the last key.
	 */
	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void mergesProgressIntoEpisodesInEpisodeOrder() {
		List<HashMap<String, String>> eps = new ArrayList<HashMap<String, String>>();
		eps.add(map("eps_id", "11", "sort", "1", "name", "a", "name_cn", "", "airdate", "", "status", "Air"));
		eps.add(map("eps_id", "12", "sort", "2", "name", "b", "name_cn", "", "airdate", "", "status", "Air"));
		eps.add(map("eps_id", "13", "sort", "3", "name", "c", "name_cn", "", "airdate", "", "status", "NA"));
		List<HashMap<String, String>> prg = new ArrayList<HashMap<String, String>>();
		prg.add(map("eps_id", "12", "status_id", "3"));
		prg.add(map("eps_id", "11", "status_id", "2"));

		// Progress lists episode 12 before 11, so a result in progress order would fail the next
		// two checks.
		List<Prg> result = new PrgMgtDUT().getData(eps, prg);

		// There is one entry per episode, not per progress row: three results, though only two
		// have progress.
		assertEquals(3, result.size());
		assertEquals(2, result.get(0).getStatus_id());
		assertEquals(3, result.get(1).getStatus_id());
		// Episode 13 has no progress row but is still listed, with its sort value 3 as its order.
		assertEquals(3, result.get(2).getOrder());
		assertEquals(13, result.get(2).getEps_id());
		// No progress: the air status decides the cell (12 not yet aired).
		assertEquals(0, result.get(2).getStatus_id());
		assertEquals(12, Prg.statusToStatusId(result.get(2)).getStatus_id());
	}
}
