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
 * Starts the app: runs the launcher activity and saves its screen to target/screen.png. Not part
 * of the test suite (the name ends in neither Test nor Tests); run it with
 * {@code mvn -B test -Dtest=StartScreenShot}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenShot {

	@Test
	public void saveLauncherScreen() throws Exception {
		IRMainActivity a = Robolectric.buildActivity(IRMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = a.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target", "screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
