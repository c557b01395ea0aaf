/*
 * Saves a small image through FileUT and checks it fifty times, comparing the process's open file
 * descriptor count before and after to catch streams left open.
 */
package tv.bangumi.comm.util;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUTTest {

	private static int openFiles() {
		// Counts the entries in /proc/self/fd, one per open descriptor of this process; this needs
		// a /proc file system.
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void savingAndCheckingImagesLeavesNoFileOpen() {
		FileUT files = new FileUT();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		int before = openFiles();
		for (int i = 0; i < 50; i++) {
			files.saveImg(208, "file-ut-test.jpg", bitmap);
			assertTrue(files.isImgNonEmpty("file-ut-test.jpg", 208));
		}
		// Under 20 extra descriptors are allowed for unrelated ones the JVM may open, well below
		// the 50 that one leak per save would leave.
		assertTrue(openFiles() - before < 20);
	}
}
