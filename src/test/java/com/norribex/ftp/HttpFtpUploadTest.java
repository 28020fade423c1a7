/*
 * Runs CEMFTPClient.upFile against an embedded Apache FtpServer whose anonymous user may write to
 * a temp root, then checks what arrived there. Each upFile call reports one result through the
 * state callback. The results are gathered in a queue and taken with a timeout, so the test waits
 * for each upload in turn. It covers a pair uploaded whole, a pair whose missing first file stops
 * the second, and two calls started together.
 */
package com.norribex.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** CEMFTPClient against an in-process FTP server on 127.0.0.1 port 21, the port the client uses. */
@RunWith(RobolectricTestRunner.class)
public class HttpFtpUploadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void upFileSendsBothFilesAndAFailedFirstStopsTheSecond() throws Exception {
        // The server's home directory; uploaded files are looked for here by name.
        File root = tmp.newFolder("ftproot");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(root.getPath());
        // Without WritePermission the anonymous user could only read, and every store would be
        // refused.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            File a = tmp.newFile("IR_1.jpg"), b = tmp.newFile("IR_1.ir"), c = tmp.newFile("IR_2.ir");
            // The bytes include CR LF and high values, so a text-mode transfer that rewrote line
            // ends would fail the byte comparison.
            Files.write(a.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 0, 13, 10, 1});
            Files.write(b.toPath(), new byte[]{13, 10, 0, 2, (byte) 0x80});
            // poll waits up to 20 seconds for each state, so a callback that never comes fails the
            // assertion with null instead of hanging.
            BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
            CEMFTPClient client = CEMFTPClient.getInstance();
            client.setServer("127.0.0.1");
            client.setFtpStateCallback(states::add);

            client.upFile(a.getPath(), b.getPath());
            assertEquals(Boolean.TRUE, states.poll(20, TimeUnit.SECONDS));
            // Both files of the pair arrive under their own names with identical bytes.
            assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(root, "IR_1.jpg").toPath()));
            assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(root, "IR_1.ir").toPath()));

            // The first file does not exist, so false is reported and IR_2.ir is never stored.
            client.upFile(new File(tmp.getRoot(), "missing.jpg").getPath(), c.getPath());
            assertEquals(Boolean.FALSE, states.poll(20, TimeUnit.SECONDS));
            assertFalse(new File(root, "IR_2.ir").exists());

            // two uploads started together each send their own pair
            File d = tmp.newFile("IR_3.jpg"), e = tmp.newFile("IR_3.ir");
            // d and e are empty files; the second call sends c first, then a again.
            client.upFile(d.getPath(), e.getPath());
            client.upFile(c.getPath(), a.getPath());
            // Two true states, one per call, in whichever order they finish.
            assertEquals(Boolean.TRUE, states.poll(20, TimeUnit.SECONDS));
            assertEquals(Boolean.TRUE, states.poll(20, TimeUnit.SECONDS));
            // IR_2.ir now exists because c went up as the first file of the second pair.
            for (String name : new String[]{"IR_3.jpg", "IR_3.ir", "IR_2.ir"}) {
                assertTrue(name, new File(root, name).exists());
            }
        } finally {
            // Stopped in finally so the listener on port 21 is released even when an assertion
            // fails.
            server.stop();
        }
    }
}
