/*
 * Checks the plain rules without an Activity: the highscore table's order, level range and text
 * form, the digit-based text forms of Coordinates, Field, Move and List, and GameConstants' time
 * format and level sizes. Several checks confirm that a failed read resets the object instead of
 * leaving it half filled.
 */
package com.prilelix.shisenpro;

import static org.junit.Assert.*;

import com.prilelix.framework.Highscore;

import org.junit.Test;

/** The rules under the jobs: highscore table, string forms and level settings. */
public class RulesTest {
	/**
	 * 99 hours in milliseconds, 356,400,000: the time an empty highscore slot reports.
	 */
	private static final long EMPTY_SLOT = 99L * 60 * 60 * 1000;

	@Test
	public void highscoresKeepAscendingOrderAndTiesGoFirst() {
		// Four levels of three slots each. Levels are passed as 1 to 4 but read back from index 0,
		// and lower times rank higher.
		Highscore table = new Highscore(4, 3);
		table.storeScore(2, 300, "C");
		table.storeScore(2, 100, "A");
		table.storeScore(2, 200, "B");
		table.storeScore(2, 200, "D");
		assertEquals(100, table.getScore(1, 0));
		// D ties B at 200 but was stored later, so it goes ahead of B; C at 300 drops out of the
		// three slots.
		assertEquals("D", table.getName(1, 1));
		assertEquals("B", table.getName(1, 2));
		assertTrue("equal to the worst kept time", table.isHighscore(2, 200));
		assertFalse(table.isHighscore(2, 201));
		// 500 is worse than the kept 200, so the table is left unchanged.
		table.storeScore(2, 500, "E");
		assertEquals("B", table.getName(1, 2));
		assertEquals(EMPTY_SLOT, table.getScore(0, 0));
	}

	@Test
	public void highscoreLevelsOutOfRangeAreIgnored() {
		Highscore table = new Highscore(4, 3);
		// Levels 0 and 5 are outside 1 to 4, and both the check and the store ignore them.
		assertFalse(table.isHighscore(0, 1));
		assertFalse(table.isHighscore(5, 1));
		table.storeScore(0, 1, "X");
		table.storeScore(5, 1, "X");
		assertEquals(new Highscore(4, 3).toString(), table.toString());
		// Out-of-range reads give an empty name or score 0 rather than throwing.
		assertEquals("", table.getName(4, 0));
		assertEquals(0, table.getScore(0, 3));
	}

	@Test
	public void highscoreTextRoundTripsAndABrokenFileResetsEverything() {
		Highscore table = new Highscore(4, 3);
		table.storeScore(1, 65000, "Ann");
		table.storeScore(4, 7000, "Bo");
		String text = table.toString();
		Highscore read = new Highscore(4, 3);
		assertTrue(read.fromString(text));
		assertEquals("Ann", read.getName(0, 0));
		assertEquals(7000, read.getScore(3, 0));
		// A non-digit in a score fails the read and resets every slot to "-" and the empty-slot
		// time.
		assertFalse(read.fromString(text.replace("65000", "65x00")));
		assertEquals("-", read.getName(0, 0));
		assertEquals(EMPTY_SLOT, read.getScore(3, 0));
		// Text missing one marker sequence, or text that is too short, is refused.
		assertFalse("a marker is missing", read.fromString(text.replace("üüüüü3üü2üü", "")));
		assertFalse("too short", read.fromString("ßßßßß0ßß0ßß1"));
	}

	@Test
	public void coordinatesAndFieldsUseTwoDigitsAndRejectBadText() {
		assertEquals("0311", new Coordinates(3, 11).toString());
		// An unset coordinate writes -1 for each part.
		assertEquals("-1-1", new Coordinates().toString());
		Coordinates read = new Coordinates();
		assertTrue(read.fromString("0311"));
		assertEquals(3, read.getX());
		assertEquals(11, read.getY());
		assertTrue(read.isSet());
		// Three characters fail and leave the coordinate unset.
		assertFalse(read.fromString("031"));
		assertFalse(read.isSet());
		assertEquals(-1, read.getX());
		assertFalse(read.fromString("ab11"));

		Field field = new Field(0, 0);
		field.setType(7);
		assertEquals("07", field.toString());
		assertTrue(field.fromString("36"));
		assertEquals(36, field.getType());
		assertFalse(field.fromString("x1"));
		assertTrue("a bad string leaves an empty cell", field.isEmpty());
	}

	@Test
	public void movesAndTheUndoListRoundTripAndEmptyOnBadText() {
		Field tile = new Field(0, 0);
		tile.setType(7);
		Move move = new Move();
		move.setFirstTile(3, 11, tile);
		move.setSecondTile(4, 0, tile);
		assertTrue(move.isValid());
		// First cell 0311, second cell 0400, then each tile's type as two digits.
		assertEquals("031104000707", move.toString());
		Move read = new Move();
		assertTrue(read.fromString("031104000707"));
		assertEquals(4, read.getSecondTile().getX());
		assertEquals(7, read.getSecondContent());
		assertFalse(read.fromString("03110400070"));
		assertEquals(-1, read.getFirstContent());
		assertFalse(read.fromString("03110400xx07"));
		assertEquals(-1, read.getFirstTile().getX());
		Move same = new Move();
		same.setFirstTile(2, 3, tile);
		same.setSecondTile(2, 3, tile);
		assertFalse("one cell twice", same.isValid());

		List list = new List();
		list.addMove(move);
		// The list keeps its own copy, since changing the move after addMove leaves the first
		// entry as it was.
		move.setSecondTile(9, 9, tile);
		list.addMove(move);
		String text = list.toString();
		// A three-digit count, here 002, then each move's twelve characters.
		assertEquals("002031104000707031109090707", text);
		List readList = new List();
		assertTrue(readList.fromString(text));
		assertEquals(2, readList.getNumberOfElements());
		assertEquals(9, readList.getLastMove().getSecondTile().getX());
		// getLastMove takes the move off the list, so two calls give the second move and then the
		// first.
		assertEquals(4, readList.getLastMove().getSecondTile().getX());
		// A count that does not match the moves, or that is not digits, fails and empties the
		// list.
		assertFalse(readList.fromString("003" + text.substring(3)));
		assertEquals(0, readList.getNumberOfElements());
		assertFalse(readList.fromString("0x2" + text.substring(3)));
		assertEquals(0, readList.getNumberOfElements());
	}

	@Test
	public void timeIsHoursMinutesSecondsAndLevelsOutOfRangeAreIgnored() {
		// Milliseconds are cut to whole seconds. 3,725,000 ms is 1 h 2 min 5 s, and hours are not
		// capped at two digits.
		assertEquals("00:00:00", GameConstants.timeToString(999));
		assertEquals("01:02:05", GameConstants.timeToString(3725000));
		assertEquals("100:00:00", GameConstants.timeToString(360000000L));
		GameConstants.setLevel(4);
		assertEquals(18, GameConstants.COLUMNS);
		assertEquals(8, GameConstants.ROWS);
		// Levels 0 and 5 are ignored, so level 4 and its 18 columns stay.
		GameConstants.setLevel(0);
		GameConstants.setLevel(5);
		assertEquals(4, GameConstants.LEVEL);
		assertEquals(18, GameConstants.COLUMNS);
		GameConstants.setLevel(3);
		assertEquals(12, GameConstants.ROWS);
	}
}
