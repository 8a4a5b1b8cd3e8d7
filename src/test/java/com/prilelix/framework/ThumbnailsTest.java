/*
 * Checks that Thumbnails, refreshed when no content provider answers its query, reports zero
 * images and a null bitmap rather than failing.
 */
package com.prilelix.framework;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** Thumbnails on a device without a media store, where the query gives no cursor. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {
	@Test
	public void noMediaStoreGivesNoThumbnails() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Reset after the Activity is built and before Thumbnails is made, so no provider is left
		// to answer the refresh.
		ShadowContentResolver.reset();
		Thumbnails thumbnails = new Thumbnails(activity);
		thumbnails.RefreshFromThumbnails(activity);
		assertEquals(0, thumbnails.NUMBER_OF_IMAGES);
		assertNull(thumbnails.BITMAP);
	}
}
