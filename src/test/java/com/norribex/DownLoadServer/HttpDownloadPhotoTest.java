/*
 * Serves 5000 known bytes from a local MockWebServer and checks that DownloadPhoto.downLoadFile
 * writes exactly those bytes to the target file. The file is polled with the shared await helper
 * until its contents match, and the server is shut down whatever the outcome.
 */
package com.norribex.DownLoadServer;

import static com.velvonex.myokhttp.HttpMyWebUnitTest.await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadPhotoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void downLoadFileWritesTheBodyToTheFile() throws Exception {
        byte[] data = new byte[5000];
        // A varying pattern rather than zeros, so a shifted or cut-short write would not match.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        // Port 0 takes any free port, which getPort supplies for the url below.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            File file = new File(tmp.getRoot(), "photo.jpg");
            new DownloadPhoto().downLoadFile(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getPort() + "/photo.jpg", file);
            // A read error while the file is absent or partly written counts as a mismatch instead
            // of failing the test.
            await(() -> { try { return Arrays.equals(data, Files.readAllBytes(file.toPath())); } catch (Exception e) { return false; } });
        } finally {
            server.shutdown();
        }
    }
}
