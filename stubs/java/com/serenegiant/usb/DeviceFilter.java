/*
 * Stand-in for UVCCamera's com.serenegiant.usb.DeviceFilter (the UVCCamera library is not on
 * Maven Central). Only what the app calls: the <usb-device> entries of a filter xml, and the
 * match that USBMonitor uses.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {

	/** -1 matches any value. */
	private final int mVendorId;
	private final int mProductId;
	private final int mClass;
	private final int mSubclass;
	private final int mProtocol;

	private DeviceFilter(XmlResourceParser parser) {
		mVendorId = attr(parser, "vendor-id");
		mProductId = attr(parser, "product-id");
		mClass = attr(parser, "class");
		mSubclass = attr(parser, "subclass");
		mProtocol = attr(parser, "protocol");
	}

	private static int attr(XmlResourceParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? -1 : Integer.decode(value);
	}

	/** Every <usb-device> entry of the xml resource, in file order. */
	public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
		List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
		XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
					filters.add(new DeviceFilter(parser));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("device filter xml", e);
		} finally {
			parser.close();
		}
		return filters;
	}

	private boolean matches(int clazz, int subclass, int protocol) {
		return (mClass == -1 || mClass == clazz) && (mSubclass == -1 || mSubclass == subclass) && (mProtocol == -1 || mProtocol == protocol);
	}

	/** Vendor and product match, and the class triple matches the device or one of its interfaces. */
	boolean matches(UsbDevice device) {
		if ((mVendorId != -1 && device.getVendorId() != mVendorId) || (mProductId != -1 && device.getProductId() != mProductId)) {
			return false;
		}
		if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
			return true;
		}
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
				return true;
			}
		}
		return false;
	}
}
