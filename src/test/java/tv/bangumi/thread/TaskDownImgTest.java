/*
 * Checks that both image downloaders give up on a server that accepts connections but never sends
 * a reply.
 */
package tv.bangumi.thread;

import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDownImgTest {

	@Test
	public void aStalledImageServerDoesNotHoldTheWorker() throws Exception {
		// Port 0 picks a free port and backlog 5 lets connections queue without ever being
		// accepted, so each download connects but gets no answer.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/pic/cover/s/1.jpg";
			// Each downloader runs on its own daemon thread, so a hung download cannot keep the
			// JVM alive after the test.
			Thread small = new Thread(() -> new TaskDownImg(0, null, null).download(url));
			Thread zoom = new Thread(() -> new TaskDownImgZoom(0, null, null).download(url));
			small.setDaemon(true);
			zoom.setDaemon(true);
			small.start();
			zoom.start();
			// Waits up to 20 seconds per thread; both threads must have returned by then.
			small.join(20000);
			zoom.join(20000);
			assertFalse(small.isAlive() || zoom.isAlive());
		}
	}
}
