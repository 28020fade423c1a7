/*
 * Drives the launcher activity under Robolectric: each test works on its own freshly built main
 * activity, opens the sliding menu, taps rows through tap() and checks the path line, toasts and
 * the activities the launcher starts. Fake USB devices and storage volumes go into Robolectric's
 * shadow UsbManager and StorageManager before a tap, so the branch the USB row takes depends on
 * what the test registered. Rows are tapped by adapter position, so the positions follow the rows
 * that main_left_show leaves visible. Settings are changed through the real settings screen and
 * read back from IRPrefsClass.
 */
package com.norribex.ir.file.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.ir.file.imagepro.R;
import com.norribex.ir.file.image.tools.IRPrefsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/** The launcher, its sliding menu and the screens the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class StartMainScreenTest {

	/**
	 * JUnit makes a new test-class instance for each test method, so each test gets its own
	 * activity, taken through create, start and resume by setup().
	 */
	private final IRMainActivity a = Robolectric.buildActivity(IRMainActivity.class).setup().get();

	/** Opens the menu, taps the row at the position and runs what the tap posted. */
	private void tap(int position) {
		// The menu is opened first so the list is showing; the final assert checks that a tap
		// closes the menu again.
		a.menu.showMenu();
		ListView list = (ListView) a.menu.getMenu().findViewById(R.id.irMain_Left_menu);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling the main looper runs whatever the click handler posted, such as a toast or a
		// started activity, before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.menu.isMenuShowing());
	}

	private String pathLine() {
		return ((TextView) a.findViewById(R.id.ir_main_file_path)).getText().toString();
	}

	/**
	 * Builds a UsbDevice from a device name, vendor and product ids, class and subclass; its
	 * serial reader returns null.
	 */
	private static UsbDevice usb(String name, int vendor, int product, int cls, int subclass) {
		return new UsbDevice.Builder(name, vendor, product, cls, subclass, 0, null, null, "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return null;
					}
				});
	}

	/**
	 * Adds a mounted volume to the shadow StorageManager; the description is the label the
	 * launcher sees, and removable sets the removable flag.
	 */
	private void volume(String path, String description, boolean removable) {
		shadowOf(a.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(path, new File(path), description,
				UserHandle.getUserHandleForUid(0), "mounted").setIsRemovable(removable).build());
	}

	@Test
	public void j1_barAndSlidingMenu() {
		TextView title = (TextView) a.findViewById(R.id.actionbar_title);
		// The title is hidden only when the resources ask for the bar logo, yet the logo view
		// itself is expected to be gone either way.
		assertEquals(a.getResources().getBoolean(R.bool.showBarLogo) ? View.GONE : View.VISIBLE, title.getVisibility());
		assertEquals("IR Image", title.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.actionbar_Logo).getVisibility());
		assertTrue(a.findViewById(R.id.ir_main_file_path).isShown());

		ListView list = (ListView) a.menu.getMenu().findViewById(R.id.irMain_Left_menu);
		String[] names = a.getResources().getStringArray(R.array.leftMenuItem);
		String[] shown = a.getString(R.string.main_left_show).split(",");
		// Entry i of main_left_show decides whether name i gets a row: "1" shows it, any other
		// value hides it, and names past the end of that list are always shown. With five names
		// and "1,0,1", rows come from names 0, 2, 3 and 4, so the adapter holds four.
		int row = 0;
		for (int i = 0; i < names.length; i++) {
			if (i >= shown.length || shown[i].equals("1")) {
				View v = list.getAdapter().getView(row++, null, list);
				assertEquals(names[i], ((TextView) v.findViewById(R.id.left_menu_item_title)).getText().toString());
				assertNotNull(((ImageView) v.findViewById(R.id.left_menu_item_icon)).getDrawable());
			}
		}
		assertEquals(row, list.getAdapter().getCount());
		// The menu panel is 70% of the screen width, cut down to an int: a 480-pixel width gives
		// 336.
		assertEquals((int) (a.getResources().getDisplayMetrics().widthPixels * 0.7), ((View) list.getParent()).getLayoutParams().width);

		assertFalse(list.isShown());
		// The left bar button and the menu key each toggle the menu, so two presses in a row leave
		// it closed.
		View left = a.findViewById(R.id.actionbar_LeftButton);
		left.performClick();
		assertTrue(a.menu.isMenuShowing() && list.isShown());
		left.performClick();
		assertFalse(list.isShown());
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(list.isShown());
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(list.isShown());

		// touch mode 0: a drag from the left edge opens the menu, a touch beside it closes it
		a.menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 300, 0));
		// The drag runs from x=2 to x=200 at the same height; the touch that follows lands five
		// pixels in from the menu view's right edge.
		a.menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
		assertTrue(list.isShown());
		a.menu.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, a.menu.getWidth() - 5, 300, 0));
		assertFalse(list.isShown());
	}

	@Test
	public void j2_wifiItemPingsSettingThenSearchesOrToasts() throws Exception {
		// With the device address set to loopback but the Wi-Fi device setting still off, tapping
		// the first row shows the no-device toast and starts nothing.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString(IRPrefsClass.KEY_DEVICE_IP, "127.0.0.1").commit();
		tap(0);
		assertEquals(a.getString(R.string.wifi_noDevice), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Ping runs in the background; its first log line names the address.
		boolean pinged = false;
		// The ping is asynchronous, so the log is checked for up to 100 rounds of 50 ms, about
		// five seconds.
		for (int i = 0; i < 100 && !pinged; i++, Thread.sleep(50)) {
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				pinged |= item.msg.endsWith("ping 127.0.0.1");
			}
		}
		assertTrue(pinged);

		// Once the Wi-Fi device setting is on, the same row opens the Wi-Fi search screen for a
		// result with request code 12.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean(IRPrefsClass.KEY_WIFI_DEVICE, true).commit();
		tap(0);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(IRWIFIActivitySeek.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(12, started.requestCode);
	}

	@Test
	public void j3_usbItemBranches() {
		UsbManager usbManager = a.getSystemService(UsbManager.class);
		// A device with vendor 10397, product 16 and class 0, together with a removable USB
		// volume, leaves the path line empty and starts no screen.
		UsbDevice cem = usb("/dev/bus/usb/001/002", 10397, 16, 0, 0);
		shadowOf(usbManager).addOrUpdateUsbDevice(cem, true);
		volume("/storage/usb_storage", "USB drive", true);
		tap(1);
		assertEquals("", pathLine());
		assertNull(shadowOf(a).getNextStartedActivity());

		// With that device removed, the USB row puts the USB volume's path on the path line.
		shadowOf(usbManager).removeUsbDevice(cem);
		tap(1);
		assertEquals("/storage/usb_storage", pathLine());

		// A USB drive whose path does not name it: the last storage path is taken.
		shadowOf(a.getSystemService(StorageManager.class)).resetStorageVolumeList();
		volume("/storage/emulated/0", "Internal shared storage", false);
		volume("/storage/1234-ABCD", "SanDisk USB drive", true);
		tap(1);
		assertEquals("/storage/1234-ABCD", pathLine());

		// Only a removable SD card and a UVC camera: the camera screen opens.
		shadowOf(a.getSystemService(StorageManager.class)).resetStorageVolumeList();
		volume("/storage/5678-EF01", "SD card", true);
		// A class 239, subclass 2 device opens the camera screen; the path line keeps the drive
		// chosen by the previous tap.
		shadowOf(usbManager).addOrUpdateUsbDevice(usb("/dev/bus/usb/001/003", 0x1234, 0x5678, 239, 2), true);
		tap(1);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(IRUsbCamera_Activity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(12, started.requestCode);
		assertEquals("/storage/1234-ABCD", pathLine());
	}

	@Test
	public void j4_searchShowsDefaultFolderAndSettingsOpens() {
		// Row 2 puts the default folder on the path line, and that folder exists; row 3 and the
		// bar's right button each open the settings screen.
		tap(2);
		assertEquals(IRPrefsClass.getInstance().getDefaulPath(), pathLine());
		assertTrue(new File(pathLine()).isDirectory());
		tap(3);
		assertEquals(IRSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.actionbar_RightButton).performClick();
		assertEquals(IRSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j6_settingsChangeWhatPrefsReturn() {
		IRPrefsClass prefs = IRPrefsClass.getInstance();
		// Defaults before any change: temperature unit 0, Wi-Fi device off and device address
		// 192.168.100.1.
		assertEquals(0, prefs.getTempUnit());
		assertFalse(prefs.isWifiDevice());
		assertEquals("192.168.100.1", prefs.getDeviceIP());
		tap(3);
		// The settings screen is built from the intent the launcher started, as if it had been
		// opened from the menu.
		IRSettingActivity s = Robolectric.buildActivity(IRSettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		PreferenceScreen screen = s.getPreferenceScreen();
		// Item 0 opens a list dialog; choosing its entry at index 1 makes getTempUnit return 1.
		screen.onItemClick(null, null, 0, 0);
		AlertDialog units = (AlertDialog) ((android.preference.DialogPreference) screen.getPreference(0)).getDialog();
		units.getListView().performItemClick(null, 1, 1);
		// The choice posts its dismiss to the dialog's window, which Robolectric leaves unattached.
		units.dismiss();
		// Clicking item 1, which has no dialog, turns the Wi-Fi device setting on.
		screen.onItemClick(null, null, 1, 0);
		File folder = new File(a.getFilesDir(), "photos");
		String[] typed = { folder.getPath(), "127.0.0.1" };
		// Items 2 and 3 are text preferences for the default folder and the device address; each
		// gets its text and is confirmed with the positive button.
		for (int i = 0; i < 2; i++) {
			screen.onItemClick(null, null, 2 + i, 0);
			EditTextPreference edit = (EditTextPreference) screen.getPreference(2 + i);
			edit.getEditText().setText(typed[i]);
			((AlertDialog) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Posted preference work runs here before the reads; the typed folder is expected to exist
		// as a directory afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs.getTempUnit());
		assertTrue(prefs.isWifiDevice());
		assertEquals(folder.getPath(), prefs.getDefaulPath());
		assertTrue(folder.isDirectory());
		assertEquals("127.0.0.1", prefs.getDeviceIP());
	}

	/**
	 * The camera screen fills its content view with a TextView, so the text of the first child is
	 * what it shows.
	 */
	private static String screenText(IRUsbCamera_Activity u) {
		return ((TextView) ((ViewGroup) u.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void j7_usbCameraScreenShowsDeviceOrNone() {
		UsbManager usbManager = a.getSystemService(UsbManager.class);
		// Of the two devices, the camera screen names the one with class 239 and subclass 2,
		// showing its hex ids in decimal: 0x0bda is 3034 and 0x5830 is 22576.
		shadowOf(usbManager).addOrUpdateUsbDevice(usb("/dev/bus/usb/002/004", 0x046d, 0xc52b, 0, 0), true);
		UsbDevice uvc = usb("/dev/bus/usb/002/005", 0x0bda, 0x5830, 239, 2);
		shadowOf(usbManager).addOrUpdateUsbDevice(uvc, true);
		tap(1);
		ActivityController<IRUsbCamera_Activity> c = Robolectric.buildActivity(IRUsbCamera_Activity.class, shadowOf(a).getNextStartedActivity()).setup();
		assertEquals("USB camera /dev/bus/usb/002/005 (vendor 3034, product 22576)", screenText(c.get()));
		// After that screen is destroyed and the camera removed, a fresh camera screen started
		// without an intent shows the no-camera text.
		c.destroy();
		shadowOf(usbManager).removeUsbDevice(uvc);
		assertEquals(a.getString(R.string.usb_camera_none), screenText(Robolectric.buildActivity(IRUsbCamera_Activity.class).setup().get()));
	}
}
