package com.norribex.seek.socket;

/**
 * 实时温度数据回调
 */
public interface WifiSerialCallback {
    /**
     * Receives each real-time frame parsed by SEEKWIFI.
     */
    void onRealTime(IrRealtimeData realtimeData);
}
