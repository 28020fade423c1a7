package com.norribex.ir.file.image;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Launcher: the main screen of BaseActivity. A tapped menu item runs PossLeft_menu, a returned
 * folder is shown in the path line, and the menu closes. The bar's right button opens the settings.
 */
public class IRMainActivity extends BaseActivity {

	{
		// Assigned in the constructor, before BaseActivity.onCreate hands it to the menu list.
		left_menu_listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = PossLeft_menu(position);
				if (path != null) {
					ir_main_file_path.setText(path);
				}
				if (menu.isMenuShowing()) {
					menu.toggle();
				}
			}
		};
	}

	@Override
	protected void RightButtonClick() {
		startActivity(new Intent(this, IRSettingActivity.class));
	}
}
