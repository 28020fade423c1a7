/*
 * Tests DownFileForWeb and the IR_ImageDown library dialog against a MockWebServer. The DownFile
 * tests check that a PNG is saved under its given name in IRPrefsClass's default folder, with a
 * decodable .jpg beside it, and that overlapping downloads each finish. The library tests serve an
 * HTML index at /library/ on port 18080 and answer the dialog's notice. They then check the saved
 * files, the progress dialog, the request counts, and that files which were cut off or cancelled
 * are removed. await idles the main looper, so dialogs and callbacks posted there get to run.
 */
package com.velvonex.irimage.download;

import static com.velvonex.myokhttp.HttpMyWebUnitTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ProgressBar;

import com.ht.ir.file.imagepro.R;
import com.norribex.ir.file.image.tools.IRPrefsClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTest {
    private final MockWebServer server = new MockWebServer();

    @After public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Encodes a blank bitmap of the given size as PNG, so files can be told apart by their decoded
     * width.
     */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test public void downFileSavesIntoDefaultFolderWithJpgBeside() throws Exception {
        byte[] data = png(4, 3);
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        File dir = new File(IRPrefsClass.getInstance().getDefaulPath());
        DownFileForWeb.getInstance().DownFile("http://127.0.0.1:" + server.getPort() + "/DCIM/IR_5.png", "IR_5.png");
        File jpg = new File(dir, "IR_5.jpg");
        // The .jpg can exist before it is fully written, so the wait also requires that it
        // decodes.
        await(() -> jpg.exists() && BitmapFactory.decodeFile(jpg.getPath()) != null);
        assertEquals(4, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "IR_5.png").toPath()));
        // Only the path part of the URL is requested from the server.
        assertEquals("/DCIM/IR_5.png", server.takeRequest().getPath());
    }

    /** A download that ends first does not end another one still running. */
    @Test public void downFilesRunningTogetherEachComplete() throws Exception {
        byte[] slow = png(40, 30), fast = png(4, 3);
        // The slow reply sends 10 bytes every 100 ms, so its download is still running when the
        // fast one starts and ends.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                return r.getPath().equals("/slow.png")
                        ? new MockResponse().setBody(new Buffer().write(slow)).throttleBody(10, 100, TimeUnit.MILLISECONDS)
                        : new MockResponse().setBody(new Buffer().write(fast));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        File dir = new File(IRPrefsClass.getInstance().getDefaulPath());
        String base = "http://127.0.0.1:" + server.getPort();
        DownFileForWeb.getInstance().DownFile(base + "/slow.png", "IR_6.png");
        // Waiting for IR_6.png to appear makes sure the slow download has begun before the second
        // one is started.
        await(() -> new File(dir, "IR_6.png").exists());
        DownFileForWeb.getInstance().DownFile(base + "/fast.png", "IR_7.png");
        await(() -> new File(dir, "IR_7.jpg").exists());
        File jpg = new File(dir, "IR_6.jpg");
        await(() -> jpg.exists() && BitmapFactory.decodeFile(jpg.getPath()) != null);
        assertArrayEquals(slow, Files.readAllBytes(new File(dir, "IR_6.png").toPath()));
    }

    /** Shows the library dialog and answers its notice with download. */
    private static void startLibrary(IR_ImageDown down) throws Exception {
        // Keeps the current dialog so the wait ends only when show has opened a new one, even if
        // an earlier step left a dialog behind.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        down.show();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** app_library_url is http://127.0.0.1:18080/library/. */
    @Test public void imageLibraryFetchesIndexAsksAndDownloadsEachFile() throws Exception {
        byte[] a = png(16, 12), b = new byte[3000];
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                switch (r.getPath()) {
                    // The index links a parent ../, an absolute /library/lib_160.png and a
                    // relative lib_320.dat. The final count of 3 requests (index plus two files)
                    // shows that ../ is never fetched.
                    case "/library/": return new MockResponse().setBody(
                            "<a href='../'>up</a> <a href='/library/lib_160.png'>a</a> <a href='lib_320.dat'>b</a>");
                    case "/library/lib_160.png": return new MockResponse().setBody(new Buffer().write(a));
                    case "/library/lib_320.dat": return new MockResponse().setBody(new Buffer().write(b));
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
        File dir = new File(IRPrefsClass.getInstance().getDefaulPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] folder = new String[1];
        IR_ImageDown down = new IR_ImageDown(activity);
        down.setOnDownCallback(path -> folder[0] = path);
        down.show();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is downloaded before the notice is answered.
        assertFalse(new File(dir, "lib_160.png").exists());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> folder[0] != null);
        assertEquals(dir.getPath(), folder[0]);
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "lib_160.png").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "lib_320.dat").toPath()));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // A progress above 90 and a title ending in "2/2 lib_320.dat" show that the dialog
        // followed both files to the last one; it is closed at the end.
        assertTrue(((ProgressBar) progress.findViewById(R.id.progress)).getProgress() > 90);
        assertTrue(shadowOf(progress).getTitle().toString().endsWith("2/2 lib_320.dat"));
        assertFalse(progress.isShowing());
        assertEquals(3, server.getRequestCount());
    }

    /** No part of a file stays behind to be skipped later: not of one cut off, nor of one cancelled. */
    @Test public void imageLibraryRemovesCutAndCancelledFilesAndCancelEndsTheList() throws Exception {
        AtomicInteger index = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                switch (r.getPath()) {
                    // The first index request lists only cut_1, and every later one lists slow_1
                    // and then next_1.
                    case "/library/": return new MockResponse().setBody(index.getAndIncrement() == 0
                            ? "<a href='cut_1.dat'>c</a>" : "<a href='slow_1.dat'>s</a> <a href='next_1.dat'>n</a>");
                    // cut_1 arrives in 500-byte chunks and the connection drops during the body,
                    // so the download fails partway through.
                    case "/library/cut_1.dat": return new MockResponse().setChunkedBody(new Buffer().write(new byte[3000]), 500)
                            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                    // Other files send 100 bytes every 100 ms, so 3000 bytes take about 3 s, which
                    // leaves time to cancel.
                    default: return new MockResponse().setBody(new Buffer().write(new byte[3000]))
                            .throttleBody(100, 100, TimeUnit.MILLISECONDS);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
        File dir = new File(IRPrefsClass.getInstance().getDefaulPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] folder = new String[1];
        IR_ImageDown cut = new IR_ImageDown(activity);
        cut.setOnDownCallback(path -> folder[0] = path);
        startLibrary(cut);
        await(() -> folder[0] != null);
        assertFalse(new File(dir, "cut_1.dat").exists());

        startLibrary(new IR_ImageDown(activity));
        File slow = new File(dir, "slow_1.dat");
        // Waits until slow_1 has bytes on disk, then presses the negative button of the latest
        // dialog to cancel mid-file.
        await(() -> slow.length() > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !slow.exists());
        // Cancelling ends the whole list, so next_1 is never requested.
        assertFalse(new File(dir, "next_1.dat").exists());
        assertEquals(4, server.getRequestCount()); // two index pages, cut_1 and slow_1
    }
}
