/*
 * Wraps an OkSocket TCP client for one address, with an optional reader protocol and an optional
 * pulse packet. Connect opens the connection manager, sets the reader protocol, falling back to
 * DefaulReaderProtocol, registers a receiver and then connects. The receiver turns library events
 * into calls on the callback fields: IO thread start and stop go to ioCallback, while connection
 * state and read, write and pulse data go to callbck. Replies equal to the pulse are fed to the
 * pulse manager instead of being reported. Send, pulse and disconnect calls do nothing until
 * Connect has created the manager.
 */
package com.velvonex.socket;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import org.json.JSONObject;

public class MyTcpSocketConnect {

    private ConnectionInfo info;                 //连接的设备
    private IConnectionManager manager;          //连接的设备管理
    /**
     * Set only when a Connected state arrives; disconnection and failure both clear it.
     */
    private boolean connect;                    //连接是否连接上
    private IReaderProtocol readerProtocol;      //协议格式
    private SocketIOCallback ioCallback;         //IO线程启动/关闭
    /**
     * Sent on a schedule once connected, and compared against every read body to spot pulse
     * replies; null turns off both.
     */
    private PulseData pulseData;                //心跳包
    private SocketStateCallbck callbck;          //socket状态监听

    /**
     * 不带心跳包
     * @param ip
     * @param port
     */
    public MyTcpSocketConnect(String ip, int port) {
        info = new ConnectionInfo(ip, port);
    }

    /**
     * 不带心跳包
     * @param ip
     * @param port
     */
    public MyTcpSocketConnect(String ip, int port, IReaderProtocol readerProtocol) {
        info = new ConnectionInfo(ip, port);
        this.readerProtocol = readerProtocol;
    }

    /**
     * 带心跳包
     * @param ip
     * @param port
     */
    public MyTcpSocketConnect(String ip, int port, PulseData pulseData) {
        info = new ConnectionInfo(ip, port);
        this.pulseData = pulseData;
    }

    /**
     * 带心跳包
     * @param ip
     * @param port
     */
    public MyTcpSocketConnect(String ip, int port, IReaderProtocol readerProtocol, PulseData pulseData) {
        info = new ConnectionInfo(ip, port);
        this.readerProtocol = readerProtocol;
        this.pulseData = pulseData;
    }

    /**
     * 连接服务端
     */
    public void Connect() {
        manager = OkSocket.open(info);
        OkSocketOptions okOptions = manager.getOption();
        // The builder starts from the manager's current options, and only the reader protocol is
        // changed before option() applies them.
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder(okOptions);
        if (readerProtocol != null) {
            builder.setReaderProtocol(readerProtocol);//设置数据包解析器
        } else {
            builder.setReaderProtocol(new DefaulReaderProtocol());//设置数据包解析器
        }

        manager.option(builder.build());

        //回调事件 TcpClient
        initCallback();

        manager.connect();
    }

    private void initCallback() {

        // Returns without registering if called before Connect has set the manager.
        if (manager == null) {
            return;
        }

        manager.registerReceiver(new SocketActionAdapter() {
            @Override
            public void onSocketIOThreadStart(String action) {
                super.onSocketIOThreadStart(action);

                // Callback fields are read when each event fires, so the setters may be called
                // before or after Connect.
                if (ioCallback != null) {
                    ioCallback.onSocketIOThreadStart(action);
                }
            }

            @Override
            public void onSocketIOThreadShutdown(String action, Exception e) {
                super.onSocketIOThreadShutdown(action, e);

                if (ioCallback != null) {
                    ioCallback.onSocketIOThreadShutdown(action, e);
                }
            }

            @Override
            public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                super.onSocketDisconnection(info, action, e);
                sendOnSocketState(SocketState.DisConnect, info, action, e);
            }

            @Override
            public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                super.onSocketConnectionSuccess(info, action);

                sendOnSocketState(SocketState.Connected, info, action, null);

                // Pulsing starts only after a successful connection and only when pulse data was
                // given.
                if (pulseData != null) {
                    //开始发送心跳包
                    manager.getPulseManager().setPulseSendable(pulseData).pulse();
                }
            }

            @Override
            public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                super.onSocketConnectionFailed(info, action, e);
                sendOnSocketState(SocketState.ConnectFailed, info, action, e);
            }

            @Override
            public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                super.onSocketReadResponse(info, action, data);

                byte[] buf = data.getBodyBytes();

                // A body equal byte for byte to the pulse data counts as a pulse reply: it feeds
                // the pulse manager and is not passed to callbck. Any other body is reported as
                // Read.
                if (manager != null && pulseData != null && pulseData.isEquals(buf)) {
                    //回应心跳包
                    manager.getPulseManager().feed();
                } else {
                    sendOnSocketDataResponse(SocketDataType.Read, info, action, buf);
                }
            }

            @Override
            public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
                super.onSocketWriteResponse(info, action, data);
                // Written packets are reported with the bytes their parse() produces.
                sendOnSocketDataResponse(SocketDataType.Write, info, action, data.parse());
            }

            @Override
            public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
                super.onPulseSend(info, data);
                // Pulse sends carry no action string, so callbck receives null for it.
                sendOnSocketDataResponse(SocketDataType.Pulse, info, null, data.parse());
            }
        });
    }


    /**
     * 获取连接信息
     *
     * @return
     */
    public ConnectionInfo getInfo() {
        return info;
    }

    public IConnectionManager getManager() {
        return this.manager;
    }

    /**
     * Socket状态变化通知
     *
     * @param callback
     */
    public void setOnMsgCallback(SocketStateCallbck callback) {
        this.callbck = callback;
    }


    /**
     * IO线程启动/关闭通知
     *
     * @param callback
     */
    public void setOnSocketIOCallback(SocketIOCallback callback) {
        this.ioCallback = callback;
    }

    private void sendOnSocketState(SocketState state, ConnectionInfo info, String action, Exception e) {

        // The flag follows the latest state event and is set before the callback runs, so
        // isConnect already reflects it inside onSocketState.
        if (state == SocketState.Connected) {
            connect = true;
        } else {
            connect = false;
        }

        if (callbck != null) {
            callbck.onSocketState(state, info, action, e);
        }
    }

    private void sendOnSocketDataResponse(SocketDataType type, ConnectionInfo info, String action, byte[] buf) {
        if (callbck != null) {
            callbck.onSocketDataResponse(type, info, action, buf);
        }
    }


    public boolean isConnect() {
        return connect;
    }

    /**
     * 写发送数据
     *
     * @param buf
     */
    public void SendMsg(byte[] buf) {
        // Before Connect there is no manager and the bytes are dropped without notice; the other
        // SendMsg overloads behave the same.
        if (manager != null) {
            manager.send(new ByteSendData(buf));
        }
    }

    /**
     * 写发送字符串数据
     *
     * @param msg
     */
    public void SendMsg(String msg) {
        if (manager != null) {
            manager.send(new StringSendData(msg));
        }
    }

    /**
     * 发送JSON 数据
     *
     * @param object
     */
    public void SendMsg(JSONObject object) {
        if (manager != null) {
            manager.send(new JsonSendData(object));
        }
    }

    /**
     * 发送 ISendable
     *
     * @param data
     */
    public void SendMsg(ISendable data) {
        if (manager != null) {
            manager.send(data);
        }
    }

    /**
     * 发送心跳包
     */
    public void SendPulseData() {
        // Triggers the pulse manager only when pulse data was given and Connect has run.
        if (manager != null && pulseData != null) {
            manager.getPulseManager().trigger();
        }
    }

    /**
     * 关闭连接
     */
    public void DisConnect() {
        // Has no effect before Connect.
        if (manager != null) {
            manager.disconnect();
        }
    }

}
