/*
 * Tests the download library at two levels. First, DownThread runs to completion against the stub
 * while a listener records its callbacks. Second, DownLoadMng stops downloads in flight, served by
 * a local socket server. That server holds each response half-sent until the path's latch is
 * released, so each stop lands while the transfer is open. It records a path once the client has
 * closed its side, and at the end no notification may remain and both files must be gone.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.TestMyApplication;
import com.obnerel.reader.TestUtil;
import com.sybera.download.DownListener;
import com.sybera.download.DownLoadMng;
import com.sybera.download.DownThread;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download library's rules: end of stream reports success, a bad url failure, and stop ends a running download and drops its file. */
@RunWith(RobolectricTestRunner.class)
public class CommonDownTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void downThreadReportsEndOfStreamAndFailure() throws Exception {
		// The callbacks run on the download threads while the asserts read on the test thread,
		// hence the synchronized list.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		DownListener l = new DownListener() {
			public void onSuccess(String url, String path) {
				// The length is taken when success is reported, so the later assert proves the
				// file was complete at that moment.
				calls.add("ok " + new File(path).length());
			}

			public void onProgress(String url, long down, long all, String path) {
			}

			public void onFailed(String url, String path) {
				calls.add("failed");
			}

			public void onBeginDownload(String url, String path) {
			}
		};
		DownThread ok = new DownThread(mApp, TestMyApplication.STUB_HOST + "/apk/t3.apk", ".apk", l);
		ok.start();
		// Joining after each start keeps the recorded calls in order: the good URL's success
		// first, then the failure.
		ok.join();
		// The stub does not serve this path, so the thread ends in the failed state and calls
		// onFailed.
		DownThread bad = new DownThread(mApp, TestMyApplication.STUB_HOST + "/apk/none.txt", ".apk", l);
		bad.start();
		bad.join();
		assertTrue(ok.getDownloadFile().length() > 0);
		assertEquals(Arrays.asList("ok " + ok.getDownloadFile().length(), "failed"), calls);
		assertEquals(DownThread.DOWN_STATE_FAILED, bad.getDownloadState());
	}

	@Test
	public void stopEndsRunningDownloads() throws Exception {
		Field f = DownLoadMng.class.getDeclaredField("mDownLoadMng");
		f.setAccessible(true);
		f.set(null, null); // the singleton keeps the first test's Application
		// a server that sends 5000 of 100000 bytes, then 5000 more once released, then ends the stream early
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// One latch per path lets the test release each response separately.
		final Map<String, CountDownLatch> release = new ConcurrentHashMap<String, CountDownLatch>();
		final Set<String> closed = ConcurrentHashMap.newKeySet();
		for (String p : new String[] { "/a.apk", "/b.apk" }) {
			release.put(p, new CountDownLatch(1));
		}
		new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						new Thread() {
							public void run() {
								try {
									InputStream in = s.getInputStream();
									StringBuilder head = new StringBuilder();
									// The request head is read byte by byte up to the blank line,
									// and the path is the second token of the request line.
									while (!head.toString().endsWith("\r\n\r\n")) {
										head.append((char) in.read());
									}
									String path = head.toString().split(" ")[1];
									OutputStream out = s.getOutputStream();
									// Content-Length promises 100000 bytes but only 10000 are ever
									// sent, so a download that is not stopped gets a short stream.
									out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
									out.write(new byte[5000]);
									out.flush();
									// The response waits here until the test counts down this
									// path's latch.
									release.get(path).await();
									out.write(new byte[5000]);
									// After output is closed, reading until -1 waits for the
									// client to drop the connection, and only then is the path
									// marked closed.
									s.shutdownOutput();
									while (in.read() >= 0) {
									}
									closed.add(path);
								} catch (Exception e) {
								}
							}
						}.start();
					}
				} catch (Exception e) {
				}
			}
		}.start();
		String base = "http://localhost:" + server.getLocalPort();
		DownLoadMng mng = DownLoadMng.instance(mApp);
		mng.startDownload(base + "/a.apk", ".apk", "a", null);
		mng.startDownload(base + "/b.apk", ".apk", "b", null);
		final File a = new File(MyFilesManager.getCacheImgDir(mApp) + "a.apk");
		final File b = new File(MyFilesManager.getCacheImgDir(mApp) + "b.apk");
		// Both files must have bytes already, so the stops hit running downloads.
		TestUtil.waitFor("both downloading", () -> a.length() > 0 && b.length() > 0);
		// The stop comes before the release, so the second chunk reaches a download that is
		// already stopped.
		mng.stopDownload(base + "/a.apk");
		release.get("/a.apk").countDown();
		TestUtil.waitFor("a stopped", () -> closed.contains("/a.apk"));
		mng.stopAllDownload();
		release.get("/b.apk").countDown();
		TestUtil.waitFor("b stopped", () -> closed.contains("/b.apk"));
		server.close();
		// The condition is already true; the call only lets queued callbacks run, as its label
		// says, before the notifications are read.
		TestUtil.waitFor("posted calls", () -> true);
		// without the stop the short stream fails: 下载失败
		assertFalse(AdTest.notified(mApp, "下载完成") || AdTest.notified(mApp, "下载失败"));
		// Stopping removes each partial file.
		assertFalse(a.exists() || b.exists());
	}
}
