/*
 * Checks two static helpers of Prg on episodes that the prg helper builds from an episode id, a
 * status id and an air status string.
 */
package tv.bangumi.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PrgTest {

	private static Prg prg(int epsId, int statusId, String status) {
		Prg prg = new Prg();
		prg.setEpsId(epsId);
		prg.setStatusId(statusId);
		prg.setStatus(status);
		return prg;
	}

	@Test
	public void compareTakesTheStatusOfTheSameEpisodeOnly() {
		Prg episode = prg(10501, 0, "Air");
		Prg other = prg(10502, 3, null);
		// The episode ids differ (10501 and 10502), so compare returns the first argument itself
		// and its status id stays 0.
		assertSame(episode, Prg.compare(episode, other));
		assertEquals(0, episode.getStatusId());

		Prg progress = prg(10501, 2, null);
		progress.setCnName("看过");
		// With the same episode id, the progress entry's status id 2 and its name are copied onto
		// the episode.
		Prg.compare(episode, progress);
		assertEquals(2, episode.getStatusId());
		assertEquals("看过", episode.getCnName());
	}

	@Test
	public void statusToStatusIdKeepsTheUsersStatusElseUsesTheAirStatus() {
		// A nonzero user status id is kept. With 0, the air status string picks the id: Air gives
		// 10, Today 11 and NA 12.
		assertEquals(1, Prg.statusToStatusId(prg(1, 1, "NA")).getStatusId());
		assertEquals(10, Prg.statusToStatusId(prg(1, 0, "Air")).getStatusId());
		assertEquals(11, Prg.statusToStatusId(prg(1, 0, "Today")).getStatusId());
		assertEquals(12, Prg.statusToStatusId(prg(1, 0, "NA")).getStatusId());
	}
}
