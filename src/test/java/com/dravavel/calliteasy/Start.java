/*
 * Starts Main the way MainTest does, draws its whole window into a bitmap saved as
 * target/screen.png, and prints every slot's caption from arrtext.
 */
package com.dravavel.calliteasy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher: Robolectric is the Android host that starts Main. Run as mvn test -Dtest=Start; it
 * draws the screen to target/screen.png and prints each slot's caption.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Main main = MainTest.start();
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (int slot = 0; slot < main.arrtext.length; slot++) {
			// Slots print from 1, while arrtext indexes from 0.
			System.out.println("slot " + (slot + 1) + ": " + main.arrtext[slot]);
		}
	}
}
