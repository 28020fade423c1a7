package com.norribex.ir.file.image;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norribex.ir.file.image.tools.IRPrefsClass;

/**
 * The application: gives IRPrefsClass its context and starts Universal Image Loader, which
 * LoadLocalImageUtil uses.
 */
public class IRApplication extends Application {

	private static IRApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		IRPrefsClass.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** The running application, for tools that have no context of their own. */
	public static IRApplication getApp() {
		return app;
	}
}
