/*
 * The start: Robolectric, the host here, creates and resumes ShisenPro from the project's manifest
 * and resources, then the window (with any dialog over it) is drawn to target/start.png and the
 * texts on screen are printed. Run by `mvn -B test -Dtest=Start`; the plain test run leaves it out.
 * The media store stand-in is registered first; -Dpictures=DIR gives it a folder of pictures, and
 * -Daccept=true presses the EULA's Accept, and -Dmenu=ID then chooses that menu item.
 */
package com.prilelix.shisenpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import mediastore.PictureFolderProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(PictureFolderProvider.class, "media");
		ShisenPro app = Robolectric.buildActivity(ShisenPro.class).setup().get();
		if (Boolean.getBoolean("accept"))
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String menu = System.getProperty("menu");
		if (menu != null)
			app.onOptionsItemSelected(new RoboMenuItem(Integer.parseInt(menu)));
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		View window = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		window.draw(canvas);
		printTexts(window);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((window.getWidth() - view.getWidth()) / 2f, (window.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
			printTexts(view);
		}
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
