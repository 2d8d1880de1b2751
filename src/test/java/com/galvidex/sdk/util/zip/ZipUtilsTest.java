/*
 * Drives ZipUtils through its static entry points under Robolectric, using archives from the test
 * assets' Android folder and archives built in memory. ZipUtils keeps static state and extracts on
 * background threads, so each test polls isOnDecompression or waits on latches before it asserts.
 * What went to the game is read back from the log that UnityPlayer writes under the tag Unity.
 * HeldZip freezes extraction in the middle of a read, so a test can inspect progress or stop it.
 */
package com.galvidex.sdk.util.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/** A zip of a.txt and b.txt whose first read waits until the test releases it. */
	private static class HeldZip extends FilterInputStream {
		/**
		 * Counted down by the first read, which tells the test that extraction has started.
		 */
		final CountDownLatch reading = new CountDownLatch(1);
		/**
		 * Every read blocks until the test counts this down; after that, reads go straight
		 * through.
		 */
		final CountDownLatch release = new CountDownLatch(1);

		HeldZip() throws IOException {
			super(new ByteArrayInputStream(zipOf("a.txt", "b.txt")));
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			reading.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				// Interruption is turned into an IOException so it fits read's signature and
				// surfaces as a read failure.
				throw new InterruptedIOException();
			}
			return super.read(b, off, len);
		}
	}

	private static byte[] zipOf(String... names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : names) {
			zip.putNextEntry(new ZipEntry(name));
			// Each entry holds its own name, so a.txt contains "a.txt"; the expected
			// sizeDecompressed of 10 comes from "a.txtb.txt".
			zip.write(name.getBytes("UTF-8"));
		}
		zip.close();
		return bytes.toByteArray();
	}

	private String newDescDir() throws IOException {
		// Tests build paths as dir + name, so the directory must end in a slash.
		return tmp.newFolder().getPath() + "/";
	}

	private static void waitForDecompression() throws InterruptedException {
		// Polls every 10 ms for about 10 s at most, then fails if extraction is still running.
		for (int n = 0; ZipUtils.isOnDecompression() && n < 1000; n++) {
			Thread.sleep(10);
		}
		assertFalse(ZipUtils.isOnDecompression());
	}

	/** What the UnityPlayer stand-in received for this method. */
	private static List<String> sentToUnity(String method) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Log lines have the shape gameObject.method: message; the text after the first ": "
			// is kept, since neither the object name nor the method name contains one.
			if (item.msg.contains("." + method + ": ")) {
				messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
			}
		}
		return messages;
	}

	/** The callback is sent just after the last thread unregisters, so it may come a little later. */
	private static List<String> awaitSentToUnity(String method) throws InterruptedException {
		// Polls every 10 ms for about 10 s at most; returns an empty list if nothing arrives.
		for (int n = 0; sentToUnity(method).isEmpty() && n < 1000; n++) {
			Thread.sleep(10);
		}
		return sentToUnity(method);
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void extractAllReportsTheWholeBatchOnce() throws Exception {
		String dir = newDescDir();
		long archiveBytes = 0;
		// Sums the size of every asset under Android whose name contains .zip, broken.zip
		// included, because inputSize is expected to count all of them.
		for (String name : context.getAssets().list("Android")) {
			if (name.contains(".zip")) {
				archiveBytes += context.getAssets().open("Android/" + name).readAllBytes().length;
			}
		}

		ZipUtils.decompressionAllZips(context, dir);
		waitForDecompression();

		assertEquals("base root\n", read(dir + "root.txt"));
		assertTrue(new File(dir + "data/level1.txt").isFile());
		assertEquals("extra b\n", read(dir + "extra/sub/b.txt"));
		// Exactly one finish message for the whole batch, although it holds several archives.
		List<String> finished = awaitSentToUnity("onDecompressFinished");
		assertEquals(1, finished.size());
		JSONObject progress = new JSONObject(finished.get(0));
		assertTrue(progress.getBoolean("finished"));
		assertEquals(archiveBytes, progress.getLong("inputSize"));
		// errorZips lists each failed archive followed by "+".
		assertEquals("Android/broken.zip+", progress.getString("errorZips"));
	}

	@Test
	public void extractAllWithNoArchiveReportsAtOnce() throws Exception {
		// An empty AssetManager gives an empty listing, so the finish report is read at once, with
		// no waiting.
		Context noAssets = new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				return new Resources(new AssetManager(), null, null);
			}
		};
		ZipUtils.decompressionAllZips(noAssets, newDescDir());

		JSONObject progress = new JSONObject(sentToUnity("onDecompressFinished").get(0));
		assertTrue(progress.getBoolean("finished"));
		assertEquals(0, progress.getLong("inputSize"));
	}

	@Test
	public void extractAllReportsEvenIfItsThreadsEndBeforeTheLoop() throws Exception {
		// base.zip opens; the next archive can't, and is looked up only once base.zip had time to end.
		Context slowAssets = new ContextWrapper(context) {
			int calls;

			@Override
			public Resources getResources() {
				// Calls 1–2 get the real assets. Call 3 waits up to 50 × 10 ms for running
				// extraction to end. Every later call sees no assets.
				if (++calls < 3) {
					return super.getResources();
				}
				for (int n = 0; calls == 3 && ZipUtils.isOnDecompression() && n < 50; n++) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				return new Resources(new AssetManager(), null, null);
			}
		};
		ZipUtils.decompressionAllZips(slowAssets, newDescDir());

		// Exactly one report, even when the running threads all end before the batch loop does.
		assertEquals(1, awaitSentToUnity("onDecompressFinished").size());
	}

	@Test
	public void extractOneReportsMissingAndTruncatedArchives() throws Exception {
		String dir = newDescDir();
		ZipUtils.decompressionAsync(context, "Android/missing.zip", dir);
		// A missing asset is reported through onException before the call returns.
		assertTrue(sentToUnity("onException").get(0).startsWith("Error UnZip:Android/missing.zip"));

		ZipUtils.decompressionAsync(context, "Android/broken.zip", dir);
		waitForDecompression();
		JSONObject progress = new JSONObject(ZipUtils.getDecompressionProgress());
		// errorCode 100 marks the truncated archive; errorZips then names only broken.zip, not the
		// missing one.
		assertEquals(100, progress.getInt("errorCode"));
		assertEquals("Android/broken.zip+", progress.getString("errorZips"));
		assertTrue(sentToUnity("onException").get(2).startsWith("ZipName:Android/broken.zip"));
	}

	@Test
	public void entryLeavingDescDirIsSkipped() throws Exception {
		// Output goes into a subfolder, so an entry that escapes to the temp root (as x) can be
		// detected.
		String dir = tmp.newFolder("out").getPath() + "/";
		ZipUtils.decompressionAsync(context.getAssets().open("Android/escape.zip"), dir, "escape.zip");
		waitForDecompression();

		assertEquals("inside\n", read(dir + "inside.txt"));
		assertFalse(new File(tmp.getRoot(), "x").exists());
		// A skipped entry does not count as an error.
		assertEquals(0, new JSONObject(ZipUtils.getDecompressionProgress()).getInt("errorCode"));
	}

	@Test
	public void progressFollowsABatchUntilItIsDone() throws Exception {
		String dir = newDescDir();
		HeldZip held = new HeldZip();
		ZipUtils.decompressionAsync(held, dir, "held.zip");
		// Waits until the worker is blocked in its first read, so the batch is surely in progress.
		assertTrue(held.reading.await(10, TimeUnit.SECONDS));

		assertTrue(ZipUtils.isOnDecompression());
		assertFalse(new JSONObject(ZipUtils.getDecompressionProgress()).getBoolean("finished"));

		held.release.countDown();
		waitForDecompression();
		JSONObject progress = new JSONObject(ZipUtils.getDecompressionProgress());
		assertTrue(progress.getBoolean("finished"));
		assertEquals("a.txtb.txt".length(), progress.getLong("sizeDecompressed"));
	}

	@Test
	public void stopRunsItsCallbackOnceTheLastThreadLeaves() throws Exception {
		CountDownLatch idleStop = new CountDownLatch(1);
		// With nothing running, the callback runs before stopDecompression returns.
		ZipUtils.stopDecompression(idleStop::countDown);
		assertEquals(0, idleStop.getCount());

		String dir = newDescDir();
		HeldZip held = new HeldZip();
		ZipUtils.decompressionAsync(held, dir, "held.zip");
		assertTrue(held.reading.await(10, TimeUnit.SECONDS));
		// A full batch is started while held.zip is stuck; after the stop, neither batch may
		// report finished.
		ZipUtils.decompressionAllZips(context, newDescDir());

		CountDownLatch stopped = new CountDownLatch(1);
		ZipUtils.stopDecompression(stopped::countDown);
		// The callback is held back while the held thread is still inside a read.
		assertEquals(1, stopped.getCount());

		held.release.countDown();
		assertTrue(stopped.await(10, TimeUnit.SECONDS));
		// The entry in progress completes, but no further entry is started after the stop.
		assertEquals("a.txt", read(dir + "a.txt"));
		assertFalse(new File(dir + "b.txt").exists());
		assertTrue(sentToUnity("onDecompressFinished").isEmpty());
	}
}
