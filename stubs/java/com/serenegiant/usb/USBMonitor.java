/*
 * Stand-in for UVCCamera's com.serenegiant.usb.USBMonitor (the UVCCamera library is not on Maven
 * Central). Only what the app calls: the attached devices that UsbManager reports, filtered by a
 * DeviceFilter, and destroy.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public final class USBMonitor {

	private UsbManager usbManager;

	/**
	 * @param listener connect events; the app passes null and only lists devices, so it is not
	 *                 kept.
	 */
	public USBMonitor(Context context, Object listener) {
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/** The attached devices that match the filter. */
	public List<UsbDevice> getDeviceList(DeviceFilter filter) {
		if (usbManager == null) {
			throw new IllegalStateException("USBMonitor already destroyed");
		}
		List<UsbDevice> result = new ArrayList<UsbDevice>();
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (filter.matches(device)) {
				result.add(device);
			}
		}
		return result;
	}

	/** Releases the monitor; it lists no devices after this. */
	public void destroy() {
		usbManager = null;
	}
}
