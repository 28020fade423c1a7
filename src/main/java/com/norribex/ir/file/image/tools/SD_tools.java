package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.norribex.ir.file.image.IRApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes as the system's StorageManager reports them.
 */
public class SD_tools {

	private static List<StorageVolume> mountedVolumes() {
		StorageManager sm = (StorageManager) IRApplication.getApp().getSystemService(Context.STORAGE_SERVICE);
		List<StorageVolume> mounted = new ArrayList<StorageVolume>();
		for (StorageVolume v : sm.getStorageVolumes()) {
			if (Environment.MEDIA_MOUNTED.equals(v.getState())) {
				mounted.add(v);
			}
		}
		return mounted;
	}

	/** The folders of the mounted storage volumes, in the order the system lists them. */
	public static List<String> getsdPath() {
		List<String> paths = new ArrayList<String>();
		for (StorageVolume v : mountedVolumes()) {
			paths.add(v.getDirectory().getPath());
		}
		return paths;
	}

	/** Whether a mounted removable volume is a USB drive, as the system describes it. */
	public static boolean isHaveUSB() {
		for (StorageVolume v : mountedVolumes()) {
			if (v.isRemovable() && v.getDescription(IRApplication.getApp()).toLowerCase().contains("usb")) {
				return true;
			}
		}
		return false;
	}
}
