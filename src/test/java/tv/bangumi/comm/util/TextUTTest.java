/*
 * Checks TextUT.TimeFormat.format: a full timestamp becomes a date with a two-digit year, and
 * input the format does not fit comes back unchanged.
 */
package tv.bangumi.comm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUTTest {

	@Test
	public void datesFormatWithTheCalendarYearAndBadInputComesBackUnchanged() {
		assertEquals("13-12-30",
				TextUT.TimeFormat.format("2013-12-30 19:40:20", TextUT.TimeFormat.YY_MM_dd));
		assertEquals("2013-12-30",
				TextUT.TimeFormat.format("2013-12-30", TextUT.TimeFormat.MM_dd));
	}
}
