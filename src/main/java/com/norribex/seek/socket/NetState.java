package com.norribex.seek.socket;

/**
 * Connection state of the Wi-Fi camera, as SEEKWIFI.NetWorkState reports it.
 */
public enum NetState {
    None,
    Connect,
    DisConnect
}
