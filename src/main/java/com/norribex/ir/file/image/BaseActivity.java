/*
 * Base screen that builds a custom action bar, sets the main layout and attaches a left sliding
 * menu whose entries come from a string array, filtered by an optional flags string. Subclasses
 * add their content through LoadCenterView and handle menu clicks by passing the clicked position
 * to PossLeft_menu. That method opens the WiFi search, USB camera or settings screen, or returns a
 * storage path for the caller to use. left_menu_listener is read once during onCreate, so a
 * subclass must assign it before super.onCreate runs, for example in a field initializer.
 * RightButtonClick is an empty hook reached from the action bar's right button and the settings
 * menu item.
 */
package com.norribex.ir.file.image;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.ir.file.image.adapter.Ir_main_left_menu_adapter;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.Ping;
import com.norribex.ir.file.image.tools.SD_tools;
import com.norribex.ir.object.Left_menu_object;
import com.ht.ir.file.imagepro.R;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.velvonex.Tools.log;
import com.velvonex.ui.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends Activity {

	private RelativeLayout ir_main_center_view;
	protected TextView ir_main_file_path;
	protected ActionBar actionBar;
	protected ImageView rightButton;
	protected SlidingMenu menu;
	private ListView leftmenulistview;
	/**
	 * Holds only the entries that showLeftItem lets through, so list positions can differ from the
	 * array indexes stored in each item.
	 */
	private List<Left_menu_object> listItems;
	private Ir_main_left_menu_adapter adaptrer;
	/**
	 * Request code shared by the WiFi search and USB camera screens.
	 */
	protected final int rescode = 12;

	protected AdapterView.OnItemClickListener left_menu_listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom bar is set up only above API 11; on older versions actionBar and rightButton
		// stay null.
		if (Build.VERSION.SDK_INT > 11) {
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(false);
			// Setting the options as a whole leaves only the custom view shown, hiding the default
			// title and home icon.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.actionbar_layout);
			actionBar.getCustomView().setBackground(getStyle());
			TextView ir_main_title = (TextView) this.findViewById(R.id.actionbar_title);
			ImageView barlogo = (ImageView) this.findViewById(R.id.actionbar_Logo);
			ImageView leftButton = (ImageView) this.findViewById(R.id.actionbar_LeftButton);
			rightButton = (ImageView) this.findViewById(R.id.actionbar_RightButton);
			// One listener class serves both buttons and switches on the view id.
			leftButton.setOnClickListener(new onViewClick());
			rightButton.setOnClickListener(new onViewClick());
			// A boolean resource chooses between showing the logo image and showing the activity
			// title.
			if (getResources().getBoolean(R.bool.showBarLogo)) {
				barlogo.setVisibility(View.VISIBLE);
				ir_main_title.setVisibility(View.GONE);
				barlogo.setImageResource(R.drawable.bar_ico);
			} else {
				barlogo.setVisibility(View.GONE);
				ir_main_title.setVisibility(View.VISIBLE);
				ir_main_title.setText(getTitle());
			}
		}
		// Must come before loadotherView and LoadCenterView, whose findViewById calls need this
		// layout.
		setContentView(R.layout.activity_irmain);
		loadotherView();
		loadSlidingmenu();
	}

	private Drawable getStyle() {
		// Reads the single background attribute of the bar style at index 0; the array is recycled
		// once the drawable is taken.
		TypedArray a = getTheme().obtainStyledAttributes(R.style.my_actionbar_style, new int[] { android.R.attr.background });
		Drawable d = a.getDrawable(0);
		a.recycle();
		return d;
	}

	private void loadotherView() {
		ir_main_file_path = (TextView) findViewById(R.id.ir_main_file_path);
	}

	/**
	 * Call only after onCreate. The inflated view is added at child index 0, so it is drawn first
	 * and later children of the centre layout draw over it.
	 */
	protected void LoadCenterView(int ViewID) {
		ir_main_center_view = (RelativeLayout) findViewById(R.id.ir_main_center_view);
		View view = RelativeLayout.inflate(this, ViewID, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ir_main_center_view.addView(view, 0, lp);
	}

	private void loadSlidingmenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(0);
		// The menu takes 70 % of the screen width, for example 756 px on a 1080 px screen.
		int menuwidth = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.7);
		menu.setBehindWidth(menuwidth);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		View v = menu.setMenu(R.layout.ir_main_activity_left_menu);
		menu.getMenu();
		leftmenulistview = (ListView) v.findViewById(R.id.irMain_Left_menu);
		// Stores whatever left_menu_listener holds at this moment; assigning the field later does
		// not reach the list.
		leftmenulistview.setOnItemClickListener(left_menu_listener);
		listItems = new ArrayList<Left_menu_object>();
		adaptrer = new Ir_main_left_menu_adapter(listItems);
		leftmenulistview.setAdapter(adaptrer);
		// Icons match the names by position, so the string array may have at most five entries.
		int[] menuicons = new int[] { R.drawable.ico_wifi, R.drawable.ico_usb, R.drawable.ico_search, R.drawable.ico_setting, R.drawable.ico_help };
		String[] menuNames = getResources().getStringArray(R.array.leftMenuItem);
		for (int i = 0; i < menuNames.length; i++) {
			if (showLeftItem(i)) {
				Left_menu_object item = new Left_menu_object();
				item.setTitle(menuNames[i]);
				item.setIamgeID(menuicons[i]);
				item.setIndex(i);
				listItems.add(item);
			}
		}
	}

	/**
	 * Looks the flags string up by name at runtime, so a build without it shows every item.
	 * Otherwise the comma-separated flags are read by index and only "1" shows an item. For
	 * example, "1,0,1" hides index 1 and shows 0 and 2, while indexes 3 and 4 fall past the list
	 * and are shown.
	 */
	private boolean showLeftItem(int index) {
		String ITEM_shows = "main_left_show";
		int id = getResources().getIdentifier(ITEM_shows, "string", getPackageName());
		if (id > 0) {
			if (index < getString(R.string.main_left_show).split(",").length) {
				return getString(R.string.main_left_show).split(",")[index].equals("1");
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (menu.isMenuShowing()) {
				menu.toggle();
			} else {
				menu.showMenu();
			}
			break;
		case R.id.action_settings:
			RightButtonClick();
			break;
		}
		// The event is always passed on to the superclass, even after it has been handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer. Any other key while the drawer is open closes it and is
		// consumed, so back closes the menu instead of the screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu.isMenuShowing()) {
				menu.toggle();
			} else {
				menu.showMenu();
			}
			return true;
		} else {
			if (menu.isMenuShowing()) {
				menu.toggle();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 点击左边item事件 */
	protected String PossLeft_menu(int position) {
		String path = null;
		switch (listItems.get(position).getIndex()) {
		case 0:
			try {
				// Pings the camera address from the settings. The result is not used: only the
				// saved preference decides whether the search screen opens.
				new Ping().execute(IRPrefsClass.getInstance().getDeviceIP());
			} catch (Exception e) {
				log.e("ping 错误：" + e.getMessage());
			}
			// The search screen opens only when the saved settings mark the device as WiFi.
			if (IRPrefsClass.getInstance().isWifiDevice()) {
				seekWIFI();
			} else {
				Toast.makeText(BaseActivity.this, R.string.wifi_noDevice, Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			boolean isHaveCEMCamera = false;
			UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
			for (String key : deviceList.keySet()) {
				UsbDevice device = deviceList.get(key);
				// When a device with this vendor and product id is attached, the rest of the USB
				// branch is skipped and the path stays null.
				if (device.getVendorId() == 10397 && device.getProductId() == 16) {
					isHaveCEMCamera = true;
					break;
				}
			}
			// Above API 14 the steps run in order: a storage path containing "usb" in any case,
			// with the last match winning; then, if isHaveUSB reports a drive, the last storage
			// path; and only then a camera lookup.
			if (!isHaveCEMCamera && Build.VERSION.SDK_INT > 14) {
				boolean isok = false;
				List<String> path_s = SD_tools.getsdPath();
				for (String file : path_s) {
					if (file.toLowerCase().contains("usb")) {
						path = file;
						isok = true;
					}
				}
				if (!isok) {
					isok = SD_tools.isHaveUSB();
					if (isok) {
						if (path_s.size() > 0) {
							path = path_s.get(path_s.size() - 1);
						}
					}
				}
				if (!isok) {
					USBMonitor use = new USBMonitor(this, null);
					List<DeviceFilter> filterlist = DeviceFilter
							.getDeviceFilters(BaseActivity.this,
									R.xml.device_filter);
					List<UsbDevice> familist = use
							.getDeviceList(filterlist.get(0));
					use.destroy();
					// The camera screen opens only if some attached device matches that first
					// filter.
					if (familist.size() > 0) {
						Intent intent = new Intent(this,
								IRUsbCamera_Activity.class);
						startActivityForResult(intent, rescode);
					}
				}
			}
			break;
		case 2:
			path = IRPrefsClass.getInstance().getDefaulPath();
			break;
		case 3:
			// Settings opens without a request code, so no result comes back here.
			Intent it = new Intent(this, IRSettingActivity.class);
			startActivity(it);
			break;
		case 4:
			break;
		}
		return path;
	}

	private class onViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_LeftButton:
				if (menu.isMenuShowing()) {
					menu.toggle();
				} else {
					menu.showMenu();
				}
				break;
			// Both right-button ids lead to the same hook.
			case R.id.actionbar_RightButton:
			case R.id.actionbar_RightButton_text:
				RightButtonClick();
				break;
			default:
				break;
			}
		}
	}

	private void seekWIFI() {
		Intent it = new Intent(this, IRWIFIActivitySeek.class);
		// Uses rescode, like the USB camera screen, so both screens report back under one request code.
		startActivityForResult(it, rescode);
	}

	/**
	 * Empty by default; subclasses override it to give the right button and the settings item an
	 * action.
	 */
	protected void RightButtonClick() {

	}

}
