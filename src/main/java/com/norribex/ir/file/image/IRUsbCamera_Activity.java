/*
 * Creates a USBMonitor in onCreate and asks it for the attached devices matching the first filter
 * of the device_filter XML resource; the result becomes the text of a single TextView that is the
 * whole screen, and onDestroy releases the monitor.
 */
package com.norribex.ir.file.image;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.widget.TextView;

import com.ht.ir.file.imagepro.R;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;

import java.util.List;

/**
 * USB camera screen: shows the camera that matches the first filter of xml/device_filter, or
 * that none is attached.
 */
public class IRUsbCamera_Activity extends Activity {

	private USBMonitor monitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		monitor = new USBMonitor(this, null);
		// Only filters.get(0) is used, so the resource must hold at least one filter; any later
		// filters are ignored.
		List<DeviceFilter> filters = DeviceFilter.getDeviceFilters(this, R.xml.device_filter);
		List<UsbDevice> devices = monitor.getDeviceList(filters.get(0));
		TextView text = new TextView(this);
		if (devices.size() > 0) {
			UsbDevice device = devices.get(0);
			// Only the first matching device is shown, with its name, vendor id and product id as
			// the format arguments of usb_camera_found.
			text.setText(getString(R.string.usb_camera_found, device.getDeviceName(), device.getVendorId(), device.getProductId()));
		} else {
			text.setText(R.string.usb_camera_none);
		}
		setContentView(text);
	}

	@Override
	protected void onDestroy() {
		// Releases the monitor made in onCreate before the activity itself is torn down.
		monitor.destroy();
		super.onDestroy();
	}
}
