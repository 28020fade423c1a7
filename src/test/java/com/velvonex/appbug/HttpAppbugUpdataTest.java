package com.velvonex.appbug;

import static com.velvonex.myokhttp.HttpMyWebUnitTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** app_bug_url is http://127.0.0.1:18080/appbug. */
@RunWith(RobolectricTestRunner.class)
public class HttpAppbugUpdataTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void uploadsNewestLogAndDeletesItOnOk() throws Exception {
        File dir = tmp.newFolder("crash");
        File older = new File(dir, "crash-2024-01-02.log"), newest = new File(dir, "crash-2024-03-04.log");
        Files.write(older.toPath(), "old\n".getBytes());
        Files.write(newest.toPath(), "boom\nat x".getBytes());
        Files.write(new File(dir, "crash-2024-05-06.txt").toPath(), "notes".getBytes());
        AppbugUpdata.BugConfig_Path = dir.getPath() + "/";
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("OK"));
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
        try {
            AppbugUpdata bug = AppbugUpdata.getInstance();
            bug.init(RuntimeEnvironment.getApplication());
            bug.UploadBug();
            bug.upload();
            // takeRequest blocks until the upload's request reaches the server.
            RecordedRequest r = server.takeRequest();
            assertEquals("POST /appbug", r.getMethod() + " " + r.getPath());
            String body = URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
            assertTrue(body, body.contains("filename=crash-2024-03-04.log"));
            // The expected body ends each line with a newline, the last line too, so "boom\nat x"
            // is sent as "boom\nat x\n".
            assertTrue(body, body.contains("buginfo=boom\nat x\n"));
            // The file is removed off the calling thread, so await polls, idling the main looper,
            // until it is gone.
            await(() -> !newest.exists());
            assertTrue(older.exists());
            bug.DeleteFiles();
            assertEquals(0, dir.list().length);
        } finally {
            // Shutting down in finally frees the fixed port 18080 even when an assertion fails.
            server.shutdown();
        }
    }
}
