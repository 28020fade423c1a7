package com.velvonex.myokhttp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.velvonex.myokhttp.callback.MyFileCallback;
import com.velvonex.myokhttp.callback.MyHttpCallback;
import com.velvonex.myokhttp.callback.myBitmapCallback;
import com.velvonex.myokhttp.utils.FileListParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpMyWebUnitTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * These lists are filled by the callbacks; errorCalls keeps each Call so a test can tell a
     * cancelled call from a failed one.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final List<Call> errorCalls = new ArrayList<>();
    private String base;

    @Before public void start() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Checks the condition every 10 ms for up to 30 s (30_000_000_000 ns), idling the main looper
     * each turn so work posted there can run. The final assert fails the test if the condition
     * never held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a MyWebUnit whose string callback records "url response" on success and the call and
     * exception on error.
     */
    private MyWebUnit unit() {
        MyWebUnit unit = new MyWebUnit();
        unit.setHttpStringCallback(new MyHttpCallback() {
            public void onError(Call call, Exception e) { errorCalls.add(call); errors.add(e); }
            public void onResponse(String response, String url) { replies.add(url + " " + response); }
        });
        return unit;
    }

    /** Sends one request form, checks that the server got it and that the reply reached the callback. */
    private RecordedRequest roundTrip(Runnable send, String path) throws Exception {
        // n is the number of replies so far, and the body "r" + n makes each reply unique, so the
        // check matches this call's own reply.
        int n = replies.size();
        server.enqueue(new MockResponse().setBody("r" + n));
        send.run();
        // takeRequest blocks until this request arrives.
        RecordedRequest r = server.takeRequest();
        await(() -> replies.size() == n + 1);
        assertEquals(base + path + " r" + n, replies.get(n));
        return r;
    }

    @Test public void eachRequestFormReachesServerAndReplyReachesCallback() throws Exception {
        MyWebUnit u = unit();
        List<HttpParams> p = Arrays.asList(new HttpParams("a", "1 2"), new HttpParams("b", "x"));
        List<HttpParams> h = Arrays.asList(new HttpParams("X-Tok", "t1"));
        File f = tmp.newFile("up.txt");
        Files.write(f.toPath(), "file body".getBytes());

        RecordedRequest r = roundTrip(() -> u.HttpGet(base + "/get", p, h), "/get");
        // Parameters go into the query with the space encoded as %20, so "1 2" becomes 1%202; the
        // header list becomes request headers.
        assertEquals("GET /get?a=1%202&b=x", r.getMethod() + " " + r.getPath());
        assertEquals("t1", r.getHeader("X-Tok"));

        r = roundTrip(() -> u.HttpPost(base + "/form", p, h), "/form");
        assertEquals("POST", r.getMethod());
        assertTrue(r.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The form POST sends the same encoding in its body instead of the query.
        assertEquals("a=1%202&b=x", r.getBody().readUtf8());
        assertEquals("t1", r.getHeader("X-Tok"));

        r = roundTrip(() -> u.HttpPost(base + "/json", new JSONObject(Map.of("k", "v"))), "/json");
        assertEquals("application/json; charset=utf-8", r.getHeader("Content-Type"));
        assertEquals("{\"k\":\"v\"}", r.getBody().readUtf8());

        r = roundTrip(() -> u.HttpPost(base + "/file", f), "/file");
        assertEquals("application/octet-stream", r.getHeader("Content-Type"));
        assertEquals("file body", r.getBody().readUtf8());

        r = roundTrip(() -> u.HttpPost(base + "/multi",
                Arrays.asList(new FileListParams("photo", "pic.txt", f)), p, h), "/multi");
        assertTrue(r.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = r.getBody().readUtf8();
        // The text part carries Content-Length 3, the byte length of "1 2"; the file part carries
        // the given field name and file name.
        assertTrue(body.contains("name=\"a\"\r\nContent-Length: 3\r\n\r\n1 2"));
        assertTrue(body.contains("name=\"photo\"; filename=\"pic.txt\"\r\nContent-Type: text/plain"));
        assertTrue(body.contains("file body"));
        assertEquals(0, errors.size());
    }

    @Test public void downloadsReportProgressFileAndBitmap() throws Exception {
        byte[] data = new byte[4096];
        // Bytes 0..255 repeat through the buffer, so any lost or reordered block would fail the
        // array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        List<Float> progress = new ArrayList<>();
        File[] got = new File[1];
        String[] urls = new String[2];
        MyWebUnit u = new MyWebUnit();
        u.setFileCallback(new MyFileCallback() {
            public void onError(Call call, Exception e) { errorCalls.add(call); errors.add(e); }
            public void inProgress(float pr, long total, String url) { progress.add(pr); }
            public void onResponse(File response, String url) { got[0] = response; urls[0] = url; }
        });
        // The folder sub does not exist beforehand, so a successful download also shows that it
        // gets created.
        File dest = new File(tmp.getRoot(), "sub/dl.bin");
        u.downLoadFile(base + "/dl", dest.getPath());
        await(() -> got[0] != null);
        assertEquals(dest, got[0]);
        assertEquals(base + "/dl", urls[0]);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        // Each progress value is the fraction read so far: 0.5 after 2048 of the 4096 bytes, then
        // 1 at the end.
        assertEquals(Arrays.asList(0.5f, 1f), progress);

        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        Bitmap[] bmp = new Bitmap[1];
        u.setBitmapCallback(new myBitmapCallback() {
            public void onError(Call call, Exception e) { errorCalls.add(call); errors.add(e); }
            public void inProgress(float pr, long total, String url) { }
            public void onResponse(Bitmap response, String url) { bmp[0] = response; urls[1] = url; }
        });
        // The query parameter n=1 is the only one given; the other arguments are null.
        u.DownLoadBitmap(base + "/img", null, Arrays.asList(new HttpParams("n", "1")), null);
        await(() -> bmp[0] != null);
        assertEquals(3, bmp[0].getWidth());
        assertEquals(base + "/img", urls[1]);
        // The first takeRequest returns the earlier /dl request, so the second is the bitmap
        // request.
        server.takeRequest();
        assertEquals("/img?n=1", server.takeRequest().getPath());
        assertEquals(0, errors.size());
    }

    @Test public void errorReplyAndCancelReachOnError() throws Exception {
        MyWebUnit u = unit();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // A 404 reaches onError rather than onResponse, which is why replies stays empty at the
        // end.
        u.HttpGet(base + "/none");
        await(() -> errors.size() == 1);
        // NO_RESPONSE leaves /slow unanswered, so it is still in flight when it is cancelled by
        // its URL.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        u.HttpGet(base + "/slow");
        server.takeRequest(); // /none
        server.takeRequest(); // /slow is in flight
        u.CancelRequest(base + "/slow");
        await(() -> errors.size() == 2);
        assertTrue(errorCalls.get(1).isCanceled()); // cancelled, not timed out
        assertEquals(0, replies.size());
    }

    @Test public void cleckNeedsMoreThan100BodyBytes() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                // /short gets a 100-character body and every other path 101 characters; /err also
                // gets status 500.
                char[] c = new char[r.getPath().equals("/short") ? 100 : 101];
                Arrays.fill(c, 'x');
                return new MockResponse().setResponseCode(r.getPath().equals("/err") ? 500 : 200).setBody(new String(c));
            }
        });
        Map<String, Boolean> states = new ConcurrentHashMap<>();
        // Results are stored by URL in a concurrent map, because the checks report from other
        // threads in any order.
        CleckClient.getInstance().setCleckClientCallback((state, url) -> states.put(url, state));
        CleckClient.getInstance().cleck(Arrays.asList(base + "/long", base + "/short", base + "/err",
                "http://127.0.0.1:1/refused", "no url"));
        await(() -> states.size() == 5);
        assertEquals(Boolean.TRUE, states.get(base + "/long"));
        assertEquals(Boolean.FALSE, states.get(base + "/short"));
        assertEquals(Boolean.FALSE, states.get(base + "/err"));
        assertEquals(Boolean.FALSE, states.get("http://127.0.0.1:1/refused"));
        assertEquals(Boolean.FALSE, states.get("no url"));
    }

    @Test public void cleckHandsBackItsConnectionAndTakesNewTimeouts() throws Exception {
        char[] c = new char[20000]; // more than the one read and its buffer take
        Arrays.fill(c, 'x');
        for (int i = 0; i < 3; i++) {
            // Only the third reply delays its headers, by 1 s, so only the check after the timeout
            // change is affected.
            server.enqueue(new MockResponse().setBody(new String(c)).setHeadersDelay(i == 2 ? 1000 : 0, TimeUnit.MILLISECONDS));
        }
        Map<String, Boolean> states = new ConcurrentHashMap<>();
        CleckClient.getInstance().setCleckClientCallback((state, url) -> states.put(url, state));
        CleckClient.getInstance().cleck(base + "/a");
        await(() -> states.size() == 1);
        Thread.sleep(100); // the body is closed just after the report
        CleckClient.getInstance().cleck(base + "/b");
        await(() -> states.size() == 2);
        // This first request is /a. MockWebServer numbers requests on each connection from 0, so
        // /b getting 1 means it shared /a's connection.
        server.takeRequest();
        assertEquals(1, server.takeRequest().getSequenceNumber()); // the second check reused the connection

        CleckClient.getInstance().setTimeOut(200, 1000); // read timeout below the reply's 1 s delay
        try {
            CleckClient.getInstance().cleck(base + "/slow");
            await(() -> states.size() == 3);
            assertEquals(Boolean.FALSE, states.get(base + "/slow"));
        } finally {
            // Puts back 2000 and 1000, so later checks on the shared singleton are not held to the
            // 200 ms read timeout.
            CleckClient.getInstance().setTimeOut(2000, 1000);
        }
    }
}
