// Stand-in for OkSocket's connection manager (library not on Maven Central): a small TCP client on
// java.net.Socket with one read thread, one write thread and one event thread.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

/**
 * Connects to the server of a ConnectionInfo, writes the queued data and reads packets framed by
 * the options' reader protocol. Receivers get every event in order on one event thread.
 */
public class ConnectionManager implements IConnectionManager {

    static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    static final String ACTION_DISCONNECTION = "action_disconnection";
    static final String ACTION_READ_RESPONSE = "action_read_response";
    static final String ACTION_WRITE_RESPONSE = "action_write_response";
    static final String ACTION_READ_THREAD_START = "action_read_thread_start";
    static final String ACTION_READ_THREAD_SHUTDOWN = "action_read_thread_shutdown";
    static final String ACTION_WRITE_THREAD_START = "action_write_thread_start";
    static final String ACTION_WRITE_THREAD_SHUTDOWN = "action_write_thread_shutdown";

    /**
     * The connect timeout is fixed at three seconds in this stub and ignores the options, unlike
     * OkSocket, which takes the connect timeout from OkSocketOptions (three seconds by default).
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_BUFFER_SIZE = 4096;

    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "oksocket-events");
        t.setDaemon(true);
        return t;
    });
    private final PulseManager pulseManager = new PulseManager(this);
    private OkSocketOptions options = new OkSocketOptions();
    private Socket socket;                      // set from connect until the connection ends
    private BlockingQueue<ISendable> writeQueue; // set while connected
    private Thread writer;

    public ConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public void option(OkSocketOptions options) {
        this.options = options;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        receivers.add(receiver);
    }

    @Override
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        final Socket s = new Socket();
        socket = s;
        new Thread(() -> open(s), "oksocket-connect").start();
    }

    private void open(Socket s) {
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            synchronized (this) {
                if (socket == s) {
                    socket = null;
                }
            }
            close(s);
            dispatch(r -> r.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e));
            return;
        }
        synchronized (this) {
            if (socket != s) {
                close(s);   // disconnected while connecting
                return;
            }
            BlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
            writeQueue = queue;
            writer = new Thread(() -> write(s, queue), "oksocket-write");
            dispatch(r -> r.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS));
            writer.start();
        }
        new Thread(() -> read(s, options.getReaderProtocol()), "oksocket-read").start();
    }

    private void read(Socket s, IReaderProtocol protocol) {
        dispatch(r -> r.onSocketIOThreadStart(ACTION_READ_THREAD_START));
        Exception error;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int headerLength = protocol == null ? 0 : protocol.getHeaderLength();
                byte[] body;
                if (headerLength == 0) {
                    byte[] buf = new byte[READ_BUFFER_SIZE];
                    int n = in.read(buf);
                    if (n < 0) {
                        throw new EOFException("connection closed by the server");
                    }
                    body = Arrays.copyOf(buf, n);
                } else {
                    byte[] header = new byte[headerLength];
                    in.readFully(header);
                    // The body length is always decoded as big-endian here, unlike OkSocket, which
                    // passes the read byte order set in OkSocketOptions.
                    body = new byte[protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN)];
                    in.readFully(body);
                }
                OriginalData data = new OriginalData(body);
                dispatch(r -> r.onSocketReadResponse(info, ACTION_READ_RESPONSE, data));
            }
        } catch (Exception e) {
            error = end(s, e) ? e : null;
        }
        Exception cause = error;
        dispatch(r -> r.onSocketIOThreadShutdown(ACTION_READ_THREAD_SHUTDOWN, cause));
    }

    private void write(Socket s, BlockingQueue<ISendable> queue) {
        dispatch(r -> r.onSocketIOThreadStart(ACTION_WRITE_THREAD_START));
        Exception error = null;
        try {
            OutputStream out = s.getOutputStream();
            while (true) {
                ISendable data = queue.take();
                out.write(data.parse());
                out.flush();
                if (data instanceof IPulseSendable) {
                    dispatch(r -> r.onPulseSend(info, (IPulseSendable) data));
                } else {
                    dispatch(r -> r.onSocketWriteResponse(info, ACTION_WRITE_RESPONSE, data));
                }
            }
        } catch (InterruptedException e) {
            // ended by disconnect
        } catch (IOException e) {
            error = end(s, e) ? e : null;
        }
        Exception cause = error;
        dispatch(r -> r.onSocketIOThreadShutdown(ACTION_WRITE_THREAD_SHUTDOWN, cause));
    }

    @Override
    public synchronized void send(ISendable data) {
        if (writeQueue != null) {
            writeQueue.add(data);
        }
    }

    @Override
    public void disconnect() {
        end(null);
    }

    /**
     * Ends the connection of s once: closes it, stops the IO threads and the heartbeat and
     * reports the disconnection with its cause.
     *
     * @return false when the connection had already ended
     */
    boolean end(Socket s, Exception cause) {
        synchronized (this) {
            if (socket != s) {
                return false;
            }
            socket = null;
            writeQueue = null;
            if (writer != null) {
                writer.interrupt();
                writer = null;
            }
        }
        pulseManager.stop();
        close(s);
        if (s.isConnected()) {
            dispatch(r -> r.onSocketDisconnection(info, ACTION_DISCONNECTION, cause));
        }
        return true;
    }

    /**
     * Ends the current connection, if any, with the given cause (null when asked for).
     */
    void end(Exception cause) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            end(s, cause);
        }
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        events.execute(() -> {
            for (SocketActionAdapter r : receivers) {
                event.accept(r);
            }
        });
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
