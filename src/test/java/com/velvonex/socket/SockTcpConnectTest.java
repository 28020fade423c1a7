/*
 * Tests MyTcpSocketConnect against a real ServerSocket bound to loopback. Recorder registers
 * itself for both callbacks and turns each state, data and IO-thread event into a string in one of
 * three blocking queues. next() waits up to five seconds for an event, so events raised on other
 * threads are checked in the order they arrive. One test covers connect, sends, a read, the
 * heartbeat and disconnect; the other covers a refused connect, reads framed by a given reader
 * protocol, and a peer that closes.
 */
package com.velvonex.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * MyTcpSocketConnect against a plain ServerSocket peer on 127.0.0.1.
 */
public class SockTcpConnectTest {

    /** Records what the callbacks report, as text. */
    private static class Recorder implements SocketStateCallbck, SocketIOCallback {
        /**
         * Blocking queues are used because the callbacks add from the connection's threads while
         * the test thread polls.
         */
        final BlockingQueue<String> states = new LinkedBlockingQueue<>();
        final BlockingQueue<String> data = new LinkedBlockingQueue<>();
        final BlockingQueue<String> io = new LinkedBlockingQueue<>();
        final MyTcpSocketConnect conn;

        Recorder(MyTcpSocketConnect conn) {
            this.conn = conn;
            conn.setOnMsgCallback(this);
            conn.setOnSocketIOCallback(this);
        }

        @Override
        public void onSocketState(SocketState state, ConnectionInfo info, String action, Exception e) {
            // Every state must carry the very ConnectionInfo the connection exposes; this
            // assertion runs on the callback's thread.
            assertTrue(info == conn.getInfo());
            // A state that comes with an exception gets ":error" added, e.g. "DisConnect:error"
            // when the peer closes.
            states.add(state + (e == null ? "" : ":error"));
        }

        @Override
        public void onSocketDataResponse(SocketDataType type, ConnectionInfo info, String action, byte[] buf) {
            // The event type and the bytes as UTF-8 make the entry, e.g. "Write:AB".
            data.add(type + ":" + new String(buf, StandardCharsets.UTF_8));
        }

        @Override
        public void onSocketIOThreadStart(String action) {
            io.add("start");
        }

        @Override
        public void onSocketIOThreadShutdown(String action, Exception e) {
            io.add("shutdown");
        }
    }

    private static String next(BlockingQueue<String> q) throws InterruptedException {
        // A null after five seconds means the event never came, and the test fails with "event
        // expected".
        String s = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("event expected", s);
        return s;
    }

    private static String readFrom(Socket peer, int n) throws Exception {
        byte[] buf = new byte[n];
        // readFully blocks until exactly n bytes have arrived, so separate writes are read as one
        // string; n counts UTF-8 bytes, not characters.
        new DataInputStream(peer.getInputStream()).readFully(buf);
        return new String(buf, StandardCharsets.UTF_8);
    }

    private static ServerSocket server() throws Exception {
        // Port 0 lets the system pick a free port; the backlog is 1 and only loopback is bound.
        return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    @Test
    public void connectSendReceiveHeartbeatDisconnect() throws Exception {
        try (ServerSocket server = server()) {
            MyTcpSocketConnect conn = new MyTcpSocketConnect("127.0.0.1", server.getLocalPort(), new PulseData("PING"));
            Recorder rec = new Recorder(conn);
            conn.Connect();
            // accept runs before waiting for "Connected", so the peer's socket is ready when the
            // client reports it.
            Socket peer = server.accept();
            peer.setSoTimeout(5000);
            assertEquals("Connected", next(rec.states));
            assertTrue(conn.isConnect());

            conn.SendMsg(new byte[]{'A', 'B'});
            conn.SendMsg("é");
            conn.SendMsg(new JSONObject().put("t", 1));
            // 11 bytes: 2 for AB, 2 for é in UTF-8 and 7 for {"t":1}.
            assertEquals("ABé{\"t\":1}", readFrom(peer, 11));
            assertEquals("Write:AB", next(rec.data));
            assertEquals("Write:é", next(rec.data));
            assertEquals("Write:{\"t\":1}", next(rec.data));

            OutputStream out = peer.getOutputStream();
            out.write("hi".getBytes(StandardCharsets.UTF_8));
            assertEquals("Read:hi", next(rec.data));

            // the heartbeat goes out and is reported as such; the peer's echo is its answer, not data
            conn.SendPulseData();
            assertEquals("PING", readFrom(peer, 4));
            assertEquals("Pulse:PING", next(rec.data));
            out.write("PING".getBytes(StandardCharsets.UTF_8));
            // A Read event for the echoed PING would show up within this 300 ms window if it were
            // handed on as data.
            assertNull(rec.data.poll(300, TimeUnit.MILLISECONDS));

            conn.DisConnect();
            assertEquals("DisConnect", next(rec.states));
            assertFalse(conn.isConnect());
            // -1 is end of stream: the client has closed its side.
            assertEquals(-1, peer.getInputStream().read());
            // Both starts come before both shutdowns, so exactly two IO threads are reported.
            assertEquals("start start shutdown shutdown", next(rec.io) + " " + next(rec.io) + " "
                    + next(rec.io) + " " + next(rec.io));
            peer.close();
        }
    }

    @Test
    public void failedConnectFramingAndLostServer() throws Exception {
        int closedPort;
        try (ServerSocket s = server()) {
            // Closing the server at once leaves a port with no listener, so the later connect is
            // refused.
            closedPort = s.getLocalPort();
        }
        MyTcpSocketConnect failed = new MyTcpSocketConnect("127.0.0.1", closedPort);
        // before Connect there is no manager: sends, heartbeat and disconnect do nothing
        failed.SendMsg("x");
        failed.SendPulseData();
        failed.DisConnect();
        Recorder rf = new Recorder(failed);
        failed.Connect();
        // A refused connect arrives as a state that carries an exception.
        assertEquals("ConnectFailed:error", next(rf.states));
        assertFalse(failed.isConnect());

        // a given reader protocol frames the reads: one length byte, then the body
        IReaderProtocol lengthByte = new IReaderProtocol() {
            @Override
            public int getHeaderLength() {
                return 1;
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                // The header byte's value is the body length, e.g. 2 for {2, 'a', 'b'}.
                return header[0];
            }
        };
        try (ServerSocket server = server()) {
            MyTcpSocketConnect conn = new MyTcpSocketConnect("127.0.0.1", server.getLocalPort(), lengthByte);
            Recorder rec = new Recorder(conn);
            conn.Connect();
            Socket peer = server.accept();
            assertEquals("Connected", next(rec.states));
            OutputStream out = peer.getOutputStream();
            // The second frame declares 3 bytes but only 2 follow, so it is incomplete.
            out.write(new byte[]{2, 'a', 'b', 3, 'c', 'd'});
            out.flush();
            assertEquals("Read:ab", next(rec.data));
            // The partial frame is held back: only the complete frame "ab" has been delivered.
            assertNull(rec.data.poll(200, TimeUnit.MILLISECONDS));
            out.write('e');
            // The 'e' completes the 3-byte body, and the frame is delivered as one read.
            assertEquals("Read:cde", next(rec.data));

            // the server going away is a disconnection with its cause
            peer.close();
            assertEquals("DisConnect:error", next(rec.states));
            assertFalse(conn.isConnect());
        }
    }
}
