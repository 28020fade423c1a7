package com.norribex.ir.file.image;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: runs the launcher activity and saves its screen to target/screen.png, and the
 * screen with the left menu open to target/screen-menu.png. Not part of the test suite (the name
 * ends in neither Test nor Tests); the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenShot {

	private static void save(View decor, String name) throws Exception {
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target", name);
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}

	@Test
	public void saveLauncherScreen() throws Exception {
		IRMainActivity a = Robolectric.buildActivity(IRMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(a.getWindow().getDecorView(), "screen.png");
		a.menu.showMenu();
		save(a.getWindow().getDecorView(), "screen-menu.png");
	}
}
