/*
 * The text view used on every screen. setContent may be called from any thread (GameThread calls
 * it every 100 ms from its own): on the UI thread the text is set at once, from another thread it
 * is handed to the main looper, which shows the last content set.
 */
package com.prilelix.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class animatedText extends TextView {
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	private volatile String content = "";

	private final Runnable showContent = new Runnable() {
		public void run() {
			setText(content);
		}
	};

	public animatedText(Context context) {
		super(context);
	}

	public void setContent(String text) {
		content = text;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setText(text);
		} else {
			uiHandler.removeCallbacks(showContent);
			uiHandler.post(showContent);
		}
	}
}
