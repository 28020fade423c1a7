// Stand-in for OkSocket's pulse manager (library not on Maven Central): sends the heartbeat.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the heartbeat packet every FREQUENCY_MS once pulse() is called. Each periodic heartbeat
 * not answered by feed() counts as lost; after LOSE_TIMES lost heartbeats the next one ends the
 * connection instead.
 */
public class PulseManager {

    static final long FREQUENCY_MS = 5000;
    static final int LOSE_TIMES = 5;

    private final ConnectionManager manager;
    private IPulseSendable sendable;
    private ScheduledExecutorService timer;
    private int lost;

    PulseManager(ConnectionManager manager) {
        this.manager = manager;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /**
     * Starts sending the heartbeat periodically.
     */
    public synchronized void pulse() {
        stop();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "oksocket-pulse");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::beat, FREQUENCY_MS, FREQUENCY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends one heartbeat now. Only the periodic ones count towards the lost heartbeats.
     */
    public void trigger() {
        IPulseSendable data;
        synchronized (this) {
            data = sendable;
        }
        if (data != null) {
            manager.send(data);
        }
    }

    /**
     * The periodic heartbeat, or the end of the connection when too many went unanswered.
     */
    private void beat() {
        IPulseSendable data;
        synchronized (this) {
            if (sendable == null) {
                return;
            }
            data = lost++ < LOSE_TIMES ? sendable : null;
        }
        if (data != null) {
            manager.send(data);
        } else {
            manager.end(new IOException("heartbeat not answered " + LOSE_TIMES + " times"));
        }
    }

    /**
     * The server answered: the lost heartbeats count starts again.
     */
    public synchronized void feed() {
        lost = 0;
    }

    synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        lost = 0;
    }
}
