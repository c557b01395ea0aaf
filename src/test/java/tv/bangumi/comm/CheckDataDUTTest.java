/*
 * Checks CheckDataDUT.checkData's status codes: a JSON object reply gives 200, and an HTML error
 * page gives 504 rather than success.
 */
package tv.bangumi.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckDataDUTTest {

	@Test
	public void aReplyThatIsNotJsonIsNotReportedAsSuccess() {
		assertEquals(200, CheckDataDUT.checkData("{\"id\":1}"));
		assertEquals(504, CheckDataDUT.checkData("<html>Bad Gateway</html>"));
	}
}
