/*
 * Checks a plain first start with no media store registered. The Activity must reach the intro
 * status, show introLayout as its content and open the license dialog with its title. The Activity
 * is torn down at the end.
 */
package com.prilelix.shisenpro;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsToIntroWithEula() {
		ActivityController<ShisenPro> c = Robolectric.buildActivity(ShisenPro.class).setup();
		ShisenPro app = c.get();
		assertEquals(GameConstants.IN_INTRO, GameConstants.gameStatus);
		assertSame(app.introLayout, ((android.view.ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		assertEquals("License agreement", shadowOf(eula).getTitle().toString());
		c.pause().stop().destroy();
	}

	/**
	 * Returns Robolectric's ShadowAlertDialog type, so the dialog's title can be read.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
