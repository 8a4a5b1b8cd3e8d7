/*
 * Drives the whole game through Robolectric. Each test starts ShisenPro and presses Accept on the
 * license dialog. It then plays by menu ids, cursor clicks, touches and keys, and checks the info
 * text, which layout is on screen and the board's cells. A picture-folder media store is
 * registered before each test, and the game thread is joined after it. Helpers build boards by
 * hand, click cells and draw frames so that tile explosions can finish.
 */
package com.prilelix.shisenpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.prilelix.framework.TextEntryDialog;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.PictureFolderProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the game, each run from the started Activity as its host runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	/**
	 * Each test gets a fresh empty folder, so pictures made by one test never show up in another.
	 */
	@Rule
	public TemporaryFolder pictures = new TemporaryFolder();

	/**
	 * Set by start; stop checks it for null, so a test that never started the Activity skips the
	 * teardown.
	 */
	private ActivityController<ShisenPro> controller;
	private ShisenPro app;
	/**
	 * Filled only by startAccepted, so choose works only after it.
	 */
	private Menu menu;

	@Before
	public void registerMediaStore() {
		// Must be set before the Activity starts, because the provider reads this property on
		// every query.
		System.setProperty("pictures", pictures.getRoot().getPath());
		Robolectric.setupContentProvider(PictureFolderProvider.class, "media");
	}

	@After
	public void stop() throws InterruptedException {
		// Skipped when the test has already destroyed the Activity itself.
		if (controller != null && !app.isDestroyed())
			controller.pause().stop().destroy();
		// A destroyed Activity's thread reads the shared game status until it ends, so it must
		// not live on into the next test (it would play a step of that test's tutorial).
		if (controller != null)
			playfield().gameThread.join();
		System.clearProperty("pictures");
	}

	private ShisenPro start(Bundle icicle) {
		controller = Robolectric.buildActivity(ShisenPro.class);
		// A non-null bundle goes to setup as saved state, as it would for an Activity being
		// recreated.
		controller = icicle == null ? controller.setup() : controller.setup(icicle);
		app = controller.get();
		return app;
	}

	private ShisenPro startAccepted() {
		start(null);
		// The license dialog opens on every start until it is accepted; its positive button
		// accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before the menu is built.
		ShadowLooper.idleMainLooper();
		// The options menu is built here and filled by onCreateOptionsMenu, so that items can be
		// found by their game ids.
		menu = new MenuBuilder(app);
		app.onCreateOptionsMenu(menu);
		return app;
	}

	private boolean choose(int id) {
		MenuItem item = menu.findItem(id);
		return app.onOptionsItemSelected(item);
	}

	private Playfield playfield() {
		// Looked up on each call, so after a restart it follows the current Activity.
		return (Playfield) app.gameLayout.getChildAt(0);
	}

	private View screen() {
		// The layout currently set as content; tests compare it with introLayout or gameLayout.
		return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws frames of the window as the host would, until the animations have run out. */
	private void drawFrames() {
		ShadowLooper.idleMainLooper();
		View window = app.getWindow().getDecorView();
		// At least one pixel each way, since createBitmap rejects a zero size and the window may
		// not have been measured yet.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			// Set before each of the twenty draws. The tests read cleared cells only after this,
			// because exploding pairs empty only as frames are drawn.
			GraphicsConstants.paintRequestValid = true;
			window.draw(canvas);
		}
		// Runs whatever the drawing posted, such as the switch to the intro once the board is
		// cleared.
		ShadowLooper.idleMainLooper();
	}

	/** An empty board but for the given pairs, each {type, x1, y1, x2, y2}, and single tiles {type, x, y}. */
	private Playfield board(int[]... pairs) {
		Playfield pf = playfield();
		// Drops any selection or hint highlight, so none survives on the rebuilt board.
		pf.downlightAll();
		// Empties every cell, so only the listed tiles remain; cells are indexed [x][y].
		for (Field[] column : pf.playfield)
			for (Field field : column)
				field.reset();
		for (int[] p : pairs) {
			pf.playfield[p[1]][p[2]].setType(p[0]);
			if (p.length > 3)
				pf.playfield[p[3]][p[4]].setType(p[0]);
		}
		return pf;
	}

	private String click(Playfield pf, int x, int y) {
		pf.moveCursorAbsolute(x, y);
		pf.actionClick();
		// The info text names the outcome: a prompt, a mismatch or the kind of line found.
		return app.infoTextView.getText().toString();
	}

	private String pair(Playfield pf, int x1, int y1, int x2, int y2) {
		click(pf, x1, y1);
		// Only the second click's text is returned, which is the verdict on the pair.
		return click(pf, x2, y2);
	}

	@Test
	public void eulaAcceptIsKeptAndRefuseFinishes() {
		startAccepted();
		assertFalse(app.isFinishing());
		// Kept to show that the next start opens no new dialog, because the latest dialog is still
		// this object.
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		controller.pause().stop().destroy();
		start(null);
		assertSame("accepted once, not asked again", eula, ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().stop().destroy();
		// Clearing the Activity's preferences forgets the acceptance, so the third start asks
		// again, and refusing then finishes the Activity.
		app.getPreferences(0).edit().clear().commit();
		start(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.isFinishing());
	}

	@Test
	public void introShowsHighscoresAndCyclesText() throws Exception {
		startAccepted();
		assertSame(app.introLayout, screen());
		// Sets the thread's tick count and then sleeps so the thread runs with it; idling shows
		// the caption it posted.
		playfield().gameThread.ticksRun = 60;
		Thread.sleep(400);
		ShadowLooper.idleMainLooper();
		assertEquals("Select a new game from the menu", app.introTextView.getText().toString());
		assertTrue(((TextView) ((ViewGroup) app.highscoreLayout).getChildAt(0)).getText().toString().endsWith("12x8"));
	}

	@Test
	public void newGameAtEachLevelHasItsBoardSize() {
		startAccepted();
		// Each row is a menu id with its columns and rows: ids 100 to 103 give 10x8, 12x8, 12x12
		// and 18x8.
		int[][] sizes = {{100, 10, 8}, {101, 12, 8}, {102, 12, 12}, {103, 18, 8}};
		for (int[] size : sizes) {
			assertTrue(choose(size[0]));
			assertSame(app.gameLayout, screen());
			// toString writes two characters per cell, so 10x8 gives 160.
			assertEquals(size[1] * size[2] * 2, playfield().toString().length());
			assertFalse(playfield().isEmpty());
		}
	}

	@Test
	public void playExplodesValidPairsAndTellsWhyOthersFail() {
		startAccepted();
		choose(100);
		// Pairs of types 1, 2 and 3; (9,7) stays empty.
		Playfield pf = board(new int[] {1, 0, 0, 1, 0}, new int[] {2, 5, 5, 5, 6}, new int[] {3, 3, 3, 7, 3});
		assertEquals("Select a tile", click(pf, 9, 7));
		assertEquals("Now find the matching tile", click(pf, 0, 0));
		// (5,5) holds type 2, which does not match the selected type 1.
		assertEquals("Tiles don't match", click(pf, 5, 5));
		click(pf, 5, 5);
		// (5,4) is empty, so the message goes back to asking for a tile.
		assertEquals("Select a tile", click(pf, 5, 4));
		// (3,3) is walled in by four single tiles, so no line reaches its twin.
		pf.playfield[2][3].setType(6);
		pf.playfield[4][3].setType(7);
		pf.playfield[3][2].setType(8);
		pf.playfield[3][4].setType(9);
		click(pf, 3, 3);
		assertEquals("No valid line", click(pf, 7, 3));
		assertEquals("Straight line", pair(pf, 0, 0, 1, 0));
		// The pair is emptied only once the explosion frames are drawn.
		drawFrames();
		assertTrue(pf.playfield[0][0].isEmpty());
		assertTrue(pf.playfield[1][0].isEmpty());
	}

	/** Each route ends in its message; {9, 0, 7, 1, 7} stays as a pair that can still be played. */
	@Test
	public void lineSearchTakesTheFewestBendsAroundTheBorderButNeverThree() {
		startAccepted();
		choose(100);
		// Without this pair, clearing the tested pair would empty the board, and an emptied board
		// leaves the game for the intro.
		int[] spare = {9, 0, 7, 1, 7};
		Playfield pf = board(spare, new int[] {1, 2, 0, 5, 0});
		// Row 0 is empty between x 2 and x 5, so a straight line joins them.
		assertEquals("Straight line", pair(pf, 2, 0, 5, 0));
		pf = board(spare, new int[] {1, 2, 2, 4, 4}, new int[] {11, 3, 2});
		assertEquals("(3,2) blocks the bend at (4,2), so it goes through (2,4)", "One bend", pair(pf, 2, 2, 4, 4));
		// Both corners taken: the route steps down from (6,2) to (6,3), across and down.
		pf = board(spare, new int[] {1, 6, 2, 8, 4}, new int[] {11, 8, 2}, new int[] {12, 6, 4});
		assertEquals("Two bends", pair(pf, 6, 2, 8, 4));
		// (0,4) blocks the left column, so the route leaves the board at x = -1.
		pf = board(spare, new int[] {1, 0, 3, 0, 6}, new int[] {11, 0, 4}, new int[] {12, 1, 3}, new int[] {13, 1, 6});
		assertEquals("Two bends", pair(pf, 0, 3, 0, 6));
		// The explosion at (0,6) shows that the route outside the board was accepted.
		assertTrue(pf.playfield[0][6].inExplosion());
		// (3,2) opens only downwards and (5,5) only to the right: three bends are not allowed.
		pf = board(spare, new int[] {1, 3, 2, 5, 5}, new int[] {11, 2, 2}, new int[] {12, 3, 1}, new int[] {13, 4, 2},
				new int[] {14, 4, 5}, new int[] {15, 5, 4}, new int[] {16, 5, 6});
		assertEquals("No valid line", pair(pf, 3, 2, 5, 5));
		// A refused pair stays on the board.
		assertFalse(pf.playfield[3][2].isEmpty());
	}

	@Test
	public void solvableBoardsAreFullAndTheHintPlayerClearsThem() {
		startAccepted();
		for (int level = 100; level <= 103; level++) {
			choose(level);
			Playfield pf = playfield();
			for (int x = 0; x < GameConstants.COLUMNS; x++)
				for (int y = 0; y < GameConstants.ROWS; y++)
					assertTrue(pf.playfield[x][y].getType() > 0);
			int pairs = 0;
			// Each call plays one connectable pair and returns false once none is left, so the
			// count is the number of pairs cleared: 40 on a 10x8 board.
			while (pf.getHint(true, false))
				pairs++;
			assertEquals(GameConstants.COLUMNS * GameConstants.ROWS / 2, pairs);
			assertTrue(pf.isEmpty());
		}
	}

	@Test
	public void playfieldStringRoundTripsAndRejectsWrongLengthAndDigits() {
		startAccepted();
		choose(100);
		// Type 12 in the first and last cells shows the cell order, with (0,0) first and (9,7)
		// last, two digits each.
		Playfield pf = board(new int[] {12, 0, 0, 9, 7});
		String text = pf.toString();
		assertEquals("12", text.substring(0, 2));
		assertEquals("12", text.substring(text.length() - 2));
		pf.reset();
		assertTrue(pf.fromString(text));
		assertEquals(text, pf.toString());
		// Two characters short fails the length check and leaves the board empty.
		assertFalse(pf.fromString(text.substring(2)));
		assertTrue(pf.isEmpty());
		assertFalse(pf.fromString("xx" + text.substring(2)));
		assertTrue("a bad cell resets the whole board", pf.isEmpty());
	}

	@Test
	public void touchSelectsAndDpadMovesAndSelects() {
		startAccepted();
		choose(100);
		Playfield pf = board(new int[] {1, 2, 1, 3, 1}, new int[] {2, 8, 6, 9, 6});
		drawFrames();
		// Pixel size of one cell, rounded down by the integer division; the touch at 2.5 and 1.5
		// cells lands in the middle of cell (2,1).
		float width = pf.getWidth() / GameConstants.COLUMNS, height = pf.getHeight() / GameConstants.ROWS;
		pf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2.5f * width, 1.5f * height, 0));
		assertEquals("Now find the matching tile", app.infoTextView.getText().toString());
		// Moves the cursor from (2,1) to (3,1), where the selected tile's twin lies.
		assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		assertEquals("Straight line", app.infoTextView.getText().toString());
		// The first UP reaches row 0; a second has no cell to go to, so the key is reported
		// unhandled.
		assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertFalse("no cell above the top row", app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
	}

	@Test
	public void hintShowsAPairAndEndsInNoScore() {
		startAccepted();
		choose(100);
		Playfield pf = board(new int[] {1, 0, 0, 1, 0});
		// Menu id 10 marks a hint pair and puts the game in cheat mode, so the cleared board earns
		// no score.
		assertTrue(choose(10));
		assertTrue(pf.playfield[0][0].inHint());
		assertTrue(pf.isInCheatMode());
		pair(pf, 0, 0, 1, 0);
		drawFrames();
		assertSame(app.introLayout, screen());
		assertEquals("Hint used: no score", ((TextView) app.highscoreLayout.getChildAt(0)).getText().toString());
	}

	@Test
	public void undoPutsThePairBack() {
		startAccepted();
		choose(100);
		Playfield pf = board(new int[] {1, 0, 0, 1, 0}, new int[] {2, 5, 5, 5, 6});
		// With no move made yet, there is nothing to undo.
		assertTrue(choose(11));
		assertEquals("No more undos", app.infoTextView.getText().toString());
		pair(pf, 0, 0, 1, 0);
		drawFrames();
		assertTrue(pf.playfield[0][0].isEmpty());
		choose(11);
		assertEquals("Move undone", app.infoTextView.getText().toString());
		assertEquals(1, pf.playfield[0][0].getType());
		assertEquals(1, pf.playfield[1][0].getType());
	}

	@Test
	public void clearedBoardAsksForTheNameAndKeepsTheHighscore() throws Exception {
		startAccepted();
		choose(100);
		Playfield pf = board(new int[] {1, 0, 0, 1, 0});
		// Sets the score the finished game reports; clearing the last pair then opens the name
		// dialog.
		pf.setScore(65000);
		pair(pf, 0, 0, 1, 0);
		drawFrames();
		assertSame(app.introLayout, screen());
		TextEntryDialog dialog = (TextEntryDialog) ShadowDialog.getLatestDialog();
		EditText name = findEditText(dialog.getWindow().getDecorView());
		name.setText("Ann Lee");
		// Text containing a space is refused and the field stays empty.
		assertEquals("a space is refused", "", name.getText().toString());
		name.setText("Ann");
		// Clicking the button with id 302 stores the name and closes the dialog.
		dialog.findViewById(302).performClick();
		assertFalse(dialog.isShowing());
		// Picking the default tiles from the after-game screen does not ask for the name again.
		choose(50);
		((ViewGroup) ((ViewGroup) screen()).getChildAt(0)).getChildAt(0).performClick();
		// Still the same latest dialog, so no second name dialog opened.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		File file = new File(app.getFilesDir(), "prilelix_shisen_highscores.txt");
		// The highscore file in the files directory holds the entered name right after a marker
		// sequence.
		assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("üüüüü0üü0üüAnn"));
		// Read back on the next start.
		controller.pause().stop().destroy();
		start(null);
		// The name shows in the highscore layout after a fresh start, so the file is read back.
		assertEquals("Ann", ((TextView) ((ViewGroup) ((ViewGroup) app.highscoreLayout.getChildAt(1)).getChildAt(0)).getChildAt(0)).getText().toString());
	}

	/**
	 * Depth-first walk of the view tree that returns the first EditText, or null when there is
	 * none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void tutorialPlaysPairsWithCaptions() throws Exception {
		startAccepted();
		choose(100);
		// Menu id 30 starts the tutorial on the 8-row board.
		assertTrue(choose(30));
		assertEquals(GameConstants.IN_TUTORIAL, GameConstants.gameStatus);
		assertEquals(8, GameConstants.ROWS);
		String before = playfield().toString();
		// Real time for the game thread to show the first caption and play a pair.
		Thread.sleep(2600);
		ShadowLooper.idleMainLooper();
		assertEquals("Clear the board by removing pairs of equal tiles.", app.infoTextView.getText().toString());
		drawFrames();
		assertNotEquals(before, playfield().toString());
		// The last pair cleared, the emptied board goes back to the intro.
		board(new int[] {1, 0, 0, 1, 0});
		// Polls for up to ten seconds, drawing frames each round so the last explosion finishes
		// and the status returns to IN_INTRO.
		for (long end = System.currentTimeMillis() + 10000; GameConstants.gameStatus != GameConstants.IN_INTRO && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			drawFrames();
		}
		assertEquals(GameConstants.IN_INTRO, GameConstants.gameStatus);
		assertSame(app.introLayout, screen());
	}

	@Test
	public void menu40ShowsTheIntro() {
		startAccepted();
		choose(101);
		assertTrue(choose(40));
		assertSame(app.introLayout, screen());
		assertEquals(GameConstants.IN_INTRO, GameConstants.gameStatus);
	}

	@Test
	public void pausedGameContinuesOnTheNextStart() {
		startAccepted();
		choose(101);
		String board = playfield().toString();
		// Destroying the Activity with a game running stores that game for the next start.
		controller.pause().stop().destroy();
		startAccepted();
		// Menu id 51 continues the stored game at its level's size.
		assertTrue(choose(51));
		assertSame(app.gameLayout, screen());
		assertEquals(12, GameConstants.COLUMNS);
		assertEquals(board, playfield().toString());
		// The stored board is removed from the preferences, so it cannot be continued twice.
		assertEquals("the continued game is no longer stored", "", app.getPreferences(0).getString("fields", ""));
	}

	@Test
	public void recreationRestoresScreenAndBoard() {
		startAccepted();
		choose(103);
		String board = playfield().toString();
		Bundle saved = new Bundle();
		// State is saved before the teardown and handed to the next start.
		controller.saveInstanceState(saved).pause().stop().destroy();
		start(saved);
		assertSame(app.gameLayout, screen());
		assertEquals(18, GameConstants.COLUMNS);
		assertEquals(board, playfield().toString());
	}

	@Test
	public void aboutSupportAndMoreGames() {
		startAccepted();
		// Ids 4, 5 and 121 open the About dialog, a view intent for the support page and a market
		// link.
		assertTrue(choose(4));
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(choose(5));
		Intent support = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.games.example/support", support.getDataString());
		assertTrue(choose(121));
		assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
	}

	private void picture(String name, int color, long modified) throws Exception {
		// A 90x50 single-colour PNG; its modified time is set after writing, so the store's
		// date_added is that time in seconds.
		Bitmap bitmap = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(pictures.newFile(name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		new File(pictures.getRoot(), name).setLastModified(modified);
	}

	@Test
	public void tilesAreCutFromAChosenPictureAndKept() throws Exception {
		picture("red.png", 0xffff0000, 2000000000000L);
		picture("blue.png", 0xff0000ff, 1000000000000L);
		startAccepted();
		assertTrue(choose(50));
		android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) screen()).getChildAt(1);
		assertEquals(2, grid.getAdapter().getCount());
		// The first grid item is the newer red picture; choosing it cuts the tiles from it and
		// returns to the intro.
		grid.performItemClick(null, 0, 0);
		assertSame(app.introLayout, screen());
		assertEquals(0xffff0000, ((android.graphics.drawable.BitmapDrawable) GraphicsConstants.tile_pic[0]).getBitmap().getPixel(5, 5));
		String id = GraphicsConstants.tileBitmapID;
		// Pausing writes the chosen picture's id to the preferences.
		controller.pause();
		assertEquals(id, app.getPreferences(0).getString("bitmapID", ""));
		choose(50);
		((ViewGroup) ((ViewGroup) screen()).getChildAt(2)).getChildAt(0).performClick();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.games.example/tiles", download.getDataString());
		((ViewGroup) ((ViewGroup) screen()).getChildAt(0)).getChildAt(0).performClick();
		// The first child's button goes back to the built-in tiles and clears the picture id.
		assertEquals("", GraphicsConstants.tileBitmapID);
	}

	@Test
	public void aPictureGoneFromTheStoreFallsBackToTheBuiltInTiles() {
		startAccepted();
		// No picture in the empty folder has this id.
		GraphicsConstants.tileBitmapID = "7";
		int builtIn = android.graphics.BitmapFactory.decodeResource(app.getResources(), R.drawable.newtiles2).getPixel(20, 20);
		for (int run = 0; run < 2; run++) {
			controller.pause().stop().destroy();
			assertEquals("7", app.getPreferences(0).getString("bitmapID", ""));
			// The second start finds no media store at all, so the query gives no cursor.
			if (run == 1)
				org.robolectric.shadows.ShadowContentResolver.reset();
			startAccepted();
			// With an empty store and with no store at all, the built-in tiles are loaded, and the
			// id is still kept in the preferences.
			assertEquals(builtIn, ((android.graphics.drawable.BitmapDrawable) GraphicsConstants.tile_pic[0]).getBitmap().getPixel(20, 20));
		}
	}
}
