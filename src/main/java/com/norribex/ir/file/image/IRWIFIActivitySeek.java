package com.norribex.ir.file.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ht.ir.file.imagepro.R;
import com.norribex.seek.socket.SEEKWIFI;
import com.norribex.udp.SeekIRUDP;
import com.norribex.udp.UdpNetCallback;

/**
 * Wi-Fi camera search: starts the SDK, broadcasts the discovery, connects the device that answers
 * and returns its address as the result (extra {@link #EXTRA_DEVICE_IP}).
 */
public class IRWIFIActivitySeek extends Activity implements UdpNetCallback {

	/** Result extra: the address of the connected camera. */
	public static final String EXTRA_DEVICE_IP = "deviceIP";

	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stateText = new TextView(this);
		stateText.setText(R.string.wifi_searching);
		setContentView(stateText);
		SEEKWIFI.getInstance().InitSDK(getApplicationContext());
		SeekIRUDP.getInstance().setUdpNetCallback(this);
		SeekIRUDP.getInstance().sendUdp();
	}

	/**
	 * Comes on the discovery thread, so the outcome is shown on the UI thread.
	 */
	@Override
	public void onUdpDeviceConnect(final String IP, final boolean success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					stateText.setText(getString(R.string.wifi_connected, IP));
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_IP, IP));
					finish();
				} else {
					stateText.setText(IP.isEmpty() ? getString(R.string.wifi_not_found) : getString(R.string.wifi_not_connected, IP));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		SeekIRUDP.getInstance().setUdpNetCallback(null);
		super.onDestroy();
	}
}
