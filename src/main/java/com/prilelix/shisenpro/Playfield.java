/*
 * Implements a tile-matching board as an Android view: a grid of Field objects, a cursor moved by
 * touch or D-pad, and a path search that accepts two tiles of equal type only when a line with at
 * most two bends through empty cells joins them, with positions off the board counting as empty.
 * Clicks go through actionClick, which keeps the first tile in currentMove, tests the second with
 * inValidLine, adds the move to the undo list and marks both tiles to explode. The shared
 * GraphicsConstants animation counter ties input to rendering: a match sets it, draw counts it
 * down and checks for the end of the game when it reaches zero. Drawing uses a cached off-screen
 * bitmap that is refreshed only on request, with the connecting line painted on top while
 * animations run. Board state is written as two characters per cell for preferences and bundles.
 */
package com.prilelix.shisenpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prilelix.framework.animatedText;

import java.util.Date;
import java.util.Random;

/**
 * Acts as its own key and focus listener; onKey never consumes events, so key input is handled in
 * onKeyDown.
 */
public class Playfield extends View implements View.OnKeyListener, View.OnFocusChangeListener {

	/**
	 * Full view width and height plus the grid offsets, stored by draw on each render and read by
	 * onTouchEvent; until the first draw they are 0, so every touch fails the bounds test there
	 * and is ignored.
	 */
	private int fieldWidth;
	private int fieldHeight;
	
	private	int fieldXOffset;
	private int fieldYOffset; 
	
	
	private Random random = new Random();
	
	private ShisenPro application;
	private animatedText statusMessage;
	public Field[][] playfield;
	
	/**
	 * Cursor cell; moveCursor keeps it inside COLUMNS by ROWS, but restoring state assigns the
	 * saved values without that check.
	 */
	private int selectedFieldX;
	private int selectedFieldY;
	/**
	 * startTime is the wall-clock base of the game timer and elapsedTime the score snapshot,
	 * refreshed on save and at game end; setScore keeps them so that now minus startTime equals
	 * the score.
	 */
	private long startTime;
	private long elapsedTime;
	
	/**
	 * Switched on by the first hint shown in status 3, saved with the game and read through
	 * isInCheatMode.
	 */
	private boolean inCheatMode;
	// just a helper field (for use in onDraw())
	public boolean firstPaint;
	private boolean hasFocus;
	
	// the current move made by a user
	private Move currentMove;
	// undo list
	private List undoList;
	
	/**
	 * Creation time in milliseconds, computed by the field initializers before the constructor
	 * body runs and used there as the random seed.
	 */
	Date date = new Date();
	long time = date.getTime();
	
	/**
	 * Buffer 1 receives a fresh render of the tiles; buffer 2 holds the last finished image, which
	 * is copied to the screen on every onDraw.
	 */
	Bitmap bufferBitmap1 = null;
	Canvas bufferCanvas1 = null;
	Bitmap bufferBitmap2 = null;
	Canvas bufferCanvas2 = null;
	
	/**
	 * Created in startThreads; its fields are set before start so the thread sees them from its
	 * first step.
	 */
	public GameThread gameThread;
	
	// points on a successful line
	private Coordinates[] linePoints;
	
	// number of these points used in line-drawing currently
	private int numberOfLinePoints;

	/**
	 * statusMessage and application must be assigned before init, because init ends with reset,
	 * which writes the welcome text through both.
	 */
	public Playfield(Context context, animatedText statusView, ShisenPro app) {
			super(context);
		
			random.setSeed(time);
			application = app;
			statusMessage = statusView;
			init();
	}

	/**
	 * Only raises the dropDead flag; the thread is not joined here, and startThreads replaces it
	 * once it is no longer alive.
	 */
	public void stopThreads() {
		if (gameThread != null) {
			gameThread.dropDead = true; 
		}
		Log.i("GAME", "stopThreads() executed");
	}
	
	public void startThreads(ShisenPro app) {
		// A new thread is made only when none exists or the previous one has finished, so repeated
		// calls never run two loops; as a daemon it does not keep the JVM alive.
		if (gameThread == null || (!gameThread.isAlive()))
		{
			gameThread = new GameThread();
			gameThread.dropDead = false;
			gameThread.setPriority(Thread.NORM_PRIORITY);
			gameThread.setDaemon(true);
			gameThread.app = app;
			gameThread.playfield = this;
            gameThread.start();
		}	
		Log.i("GAME", "startThreads() executed");
	}
	
	@Override
	public boolean onTouchEvent(
            MotionEvent event) {
		
		// Touches are handled only in game status 3, yet every event is consumed by returning
		// true.
		if (GameConstants.gameStatus == GameConstants.IN_GAME) {
			float x = event.getX();
			float y = event.getY();
			
			requestFocus();
			
			// if this touch lies outside of our playfield, 
			// we don't need to handle this
			if ((x <= fieldXOffset) || (x >= fieldXOffset + fieldWidth) ||
				(y <= fieldYOffset) || (y >= fieldYOffset + fieldHeight)) {
				return true;
			}
			
			// size of a single tile (whole pixels)
			float tileWidth = (fieldWidth - fieldXOffset * 2) / GameConstants.COLUMNS;
			float tileHeight = (fieldHeight - fieldYOffset * 2) / GameConstants.ROWS;
			
			// calculate x and y 
			float fX = (x - fieldXOffset) / tileWidth;
			
			float fY = (y - fieldYOffset) / tileHeight;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Math.round(f - 0.5f) equals floor(f) for these positive values: a touch at x 95
				// with offset 4 and tile width 41 gives fX 2.22 and column 2. For an out-of-range
				// cell, such as a touch in the padding right of or below the grid, nothing happens.
				if (Math.round(fX - 0.5f) >= 0 &&
						Math.round(fX - 0.5f) < GameConstants.COLUMNS &&
						Math.round(fY - 0.5f) >= 0 &&
						Math.round(fY - 0.5f) < GameConstants.ROWS) {
					moveCursorAbsolute(Math.round(fX - 0.5f), Math.round(fY - 0.5f));
					actionClick();
				}
				break;
			}
		}
		return true;
	}
	
	/**
	 * Turns an absolute cell into a relative step so that moveCursor does the deselecting of the
	 * old cell and the selecting of the new one.
	 */
	public void moveCursorAbsolute(int xPosition, int yPosition) {
		if (xPosition >= 0 && xPosition < GameConstants.COLUMNS &&
			yPosition >= 0 && yPosition < GameConstants.ROWS) {
			moveCursor(xPosition - selectedFieldX, yPosition - selectedFieldY);
		}
	}
	
	public boolean moveCursor(int xDirection, int yDirection) {
			// Fails when the cursor itself is outside the grid or the target would be; a step of
			// (0, 0) passes and just reselects and repaints the current cell, which draw relies on
			// after an animation.
			if (selectedFieldX < 0 || selectedFieldX >= GameConstants.COLUMNS ||
				selectedFieldY < 0 || selectedFieldY >= GameConstants.ROWS) 
					return false;
			
			if (selectedFieldX + xDirection < 0 ||
				selectedFieldX + xDirection >= GameConstants.COLUMNS ||
				selectedFieldY + yDirection < 0 ||
			    selectedFieldY + yDirection >= GameConstants.ROWS) 
					return false;
			
			playfield[selectedFieldX][selectedFieldY].deselect();
			
			selectedFieldX += xDirection;
			selectedFieldY += yDirection;
			
			playfield[selectedFieldX][selectedFieldY].select();
			
			application.repaint();
			
			return true;
	}
	/**
	 * Every position off the grid counts as empty, which lets connecting lines run around the
	 * outside of the board.
	 */
	private boolean playfieldPosEmpty(int x, int y) {
		if (x < 0 || y < 0 ||
			x >= GameConstants.COLUMNS ||
			y >= GameConstants.ROWS) 
				return true;
		
		return playfield[x][y].isEmpty();
	}
	/**
	 * Checks only the cells strictly between the endpoints, so both endpoints may hold tiles;
	 * equal points give true, and points sharing neither row nor column give false.
	 */
	private boolean inStraightLine(int x1, int y1, int x2, int y2) {
		boolean result = true; 
		
		if (x1 == x2) {
			if (y1 < y2) {
			for (int i = y1 + 1; i < y2; i++)
				if (!playfieldPosEmpty(x1, i))
					result = false;
			}
			else {
				for (int i = y2 + 1; i < y1; i++)
					if (!playfieldPosEmpty(x1, i))
						result = false;
			}
		}
		else if (y1 == y2) {
			if (x1 < x2) {
			for (int i = x1 + 1; i < x2; i++)
				if (!playfieldPosEmpty(i, y1))
					result = false;
			}
			else {
				for (int i = x2 + 1; i < x1; i++)
					if (!playfieldPosEmpty(i, y1))
						result = false;
			}
		}
		else
			result = false;
		
		return result;
	}
	/**
	 * Tries the two corners of the rectangle spanned by the points, (x2, y1) first. With drawLine
	 * set it fills linePoints 0 to 2 but leaves numberOfLinePoints to the caller.
	 */
	private boolean inOneBendLine(int x1, int y1, int x2, int y2, boolean drawLine) {
		boolean result = false;
		
		// first try the bend at x2/y1: that position must be empty
		// and both legs must be straight lines
		if (x1 != x2 && y1 != y2 &&
			playfieldPosEmpty(x2, y1) &&
			inStraightLine(x1, y1, x2, y1) && 
			inStraightLine(x2, y1, x2, y2)) {
			if (drawLine) {
				linePoints[0] = new Coordinates(x1, y1);
				linePoints[1] = new Coordinates(x2, y1);
				linePoints[2] = new Coordinates(x2, y2);
			}
			result = true;
		}
		// otherwise try the bend at x1/y2
		else if (playfieldPosEmpty(x1, y2) &&
				 inStraightLine(x1, y1, x1, y2) && 
				 inStraightLine(x1, y2, x2, y2)) {
			if (drawLine) {
				linePoints[0] = new Coordinates(x1, y1);
				linePoints[1] = new Coordinates(x1, y2);
				linePoints[2] = new Coordinates(x2, y2);
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Slides outward from the start along the four axis directions; the diagonal pairs fail the
	 * either-zero test, and the (0, 0) pair stops at once because the start cell holds the tile
	 * being matched.
	 */
	private boolean inTwoBendLine(int x1, int y1, int x2, int y2, boolean drawLine) {
		
		boolean result = false;
		
		// walk from the start point in each of the four directions
		// and look for a one-bend line from every empty position
		for (int directionX = -1; directionX < 2; directionX++) {
			for (int directionY = -1; directionY < 2; directionY++) {
				if (directionX == 0 || directionY == 0) {
					int xPos = x1 + directionX;
					int yPos = y1 + directionY;
					
					// The walk may go one step past each edge (-1 or COLUMNS/ROWS), so routes can
					// loop around the border; it stops at the first occupied cell, and the first
					// one-bend route found from any step is taken.
					while (xPos >= -1 && xPos <= GameConstants.COLUMNS &&
						   yPos >= -1 && yPos <= GameConstants.ROWS &&
						   playfieldPosEmpty(xPos, yPos)) {
						
						if (inOneBendLine(xPos, yPos, x2, y2, drawLine))
							return true;
						
						xPos += directionX;
						yPos += directionY;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Prefers the fewest bends: straight, then one bend, then two. With drawLine set it leaves the
	 * route in linePoints and its length in numberOfLinePoints for drawLine and for the status
	 * text in actionClick.
	 */
	private boolean inValidLine(int x1, int y1, int x2, int y2, boolean drawLine) {
		
		boolean result = false;
		
		// look for a straight line
		if (inStraightLine(x1, y1, x2, y2)) {
			if (drawLine) {
				numberOfLinePoints = 2;
				linePoints[0] = new Coordinates(x1, y1);
				linePoints[1] = new Coordinates(x2, y2);
			}
			result = true;
		}
		else {
			
			// no direct line - look for one with one bend in it ...
			if (inOneBendLine(x1, y1, x2, y2, drawLine)) {
				if (drawLine) {
					numberOfLinePoints = 3;
				}
				result = true;
			}
			
			// no direct line - look for one with two bends in it
			else {
				if (inTwoBendLine(x1, y1, x2, y2, drawLine)) {
					if (drawLine) {
						// inTwoBendLine left the one-bend route from the walk's stopping point,
						// e.g. (3,-1),(5,-1),(5,2) for a start at (3,2); shifting it right and
						// prepending the start gives (3,2),(3,-1),(5,-1),(5,2).
						linePoints[3] = linePoints[2];
						linePoints[2] = linePoints[1];
						linePoints[1] = linePoints[0];
						linePoints[0] = new Coordinates(x1, y1);
						numberOfLinePoints = 4;
					}
					result = true;
				}
			}
		}
		
		return result;
	}	
	/**
	 * Works in three states: clicking the highlighted first tile cancels the move; with a first
	 * tile chosen, the cursor cell is tested as its partner; otherwise a non-empty cursor cell
	 * becomes the first tile.
	 */
	public synchronized void actionClick() {
			
		// this tile is highlighted - cancel the highlighting
		if (playfield[selectedFieldX][selectedFieldY].isHighlighted()) {
			statusMessage.setContent(application.getRString(R.string.useHint));
			playfield[selectedFieldX][selectedFieldY].downlight();
			currentMove.clear();
		}
		else if (currentMove.firstTileSet()) {
			if (playfield[selectedFieldX][selectedFieldY].isEmpty()) {
				  statusMessage.setContent(application.getRString(R.string.selectNonEmpty));
				  downlightAll();
			}
			else if (playfield[selectedFieldX][selectedFieldY].getType() !=
				currentMove.getFirstContent()) {
				  statusMessage.setContent(application.getRString(R.string.tilesDontMatch));
				  downlightAll();
			}
			else if (inValidLine(currentMove.getFirstTile().getX(),
						currentMove.getFirstTile().getY(),
						selectedFieldX, selectedFieldY, true)) {
				
				currentMove.setSecondTile(selectedFieldX, selectedFieldY,
										  playfield[selectedFieldX][selectedFieldY]);
				undoList.addMove(currentMove);
				
				// mark for removal
				playfield[currentMove.getFirstTile().getX()]
					[currentMove.getFirstTile().getY()].markToExplode();
				
				playfield[currentMove.getSecondTile().getX()]
					[currentMove.getSecondTile().getY()].markToExplode();
				
				currentMove.clear();

				// start explosion
				GraphicsConstants.currentAnimationFrame = GraphicsConstants.animationFrames;
									
				// check for any left moves that are possible
				if (!getHint(false, false)) {
					// highlight playfield for no more moves
					for (int x = 0; x < GameConstants.COLUMNS; x++)
						for (int y = 0; y < GameConstants.ROWS; y++)
							if (!playfield[x][y].isEmpty())
								playfield[x][y].hintHighlight();
					
					// Every remaining tile was hint-highlighted just above because the search
					// found no connectable pair.
					statusMessage.setContent(application.getRString(R.string.noMoreMoves));
				}
				else {
					// The search above ran without drawing, so numberOfLinePoints still counts the
					// points of the move just made: 2, 3 or 4.
					if (numberOfLinePoints == 2) {
						statusMessage.setContent(application.getRString(R.string.straightLine));
					}
					else if (numberOfLinePoints == 3) {
						statusMessage.setContent(application.getRString(R.string.oneBendLine));
					}
					else if (numberOfLinePoints == 4) {
						statusMessage.setContent(application.getRString(R.string.twoBendLine));
					}
				}
			}
			else {
				statusMessage.setContent(application.getRString(R.string.noValidLine));
				downlightAll();
			}
		}
		else {
			// An empty cell cannot start a move, so currentMove stays unset.
			if (!playfield[selectedFieldX][selectedFieldY].isEmpty()) {
				currentMove.setFirstTile(selectedFieldX, selectedFieldY, playfield[selectedFieldX][selectedFieldY]);
				playfield[selectedFieldX][selectedFieldY].highlight();
				statusMessage.setContent(application.getRString(R.string.findMatchingTile));

			}
			else
				statusMessage.setContent(application.getRString(R.string.selectNonEmpty));
		}
		application.repaint();
	}
	
	/**
	 * Acts only in statuses 3 and 12 and returns whether the key was used, which onKeyDown passes
	 * back as its result.
	 */
	public boolean actionKeyCode(int keyCode) {
		
		// only while in game or pausing
		if (GameConstants.gameStatus == GameConstants.IN_GAME  ||
			GameConstants.gameStatus == GameConstants.IN_TUTORIAL) {
			
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				{
				return moveCursor(0, 1);
				}
			else
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
				{
					return moveCursor(0, -1);
				}
			else
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					return moveCursor(-1, 0);
				}
			else
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					return moveCursor(1, 0);
				}
			else
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				{
					// While the explosion count runs the click is dropped and the key reported as
					// unhandled.
					if (!this.isInAnimation()) {
						actionClick();
						return true;
					}
				}
			
			else
				if (keyCode == KeyEvent.KEYCODE_H)
				{
					getHint(false, true);
					return true;
				}
			else
				if (keyCode == KeyEvent.KEYCODE_U)
				{
					undo();
					return true;
				}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Keys reach the game only while this view holds focus.
		if(msg.getAction() == KeyEvent.ACTION_DOWN)
			if (this.hasFocus()) {
				return actionKeyCode(keyCode);
			}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focusChange(hasFocus);
	}

	/**
	 * Gaining focus clamps each out-of-range cursor axis to 0, selects that cell and requests a
	 * repaint through paintRequestValid; losing focus deselects the cell.
	 */
	public void focusChange(boolean hasFocus) {
		
		this.hasFocus = hasFocus;

		if (hasFocus) {
			if (selectedFieldX < 0 || selectedFieldX >= GameConstants.COLUMNS) 
				selectedFieldX = 0;
			if (selectedFieldY < 0 || selectedFieldY >= GameConstants.ROWS)
				selectedFieldY = 0;
				
			playfield[selectedFieldX][selectedFieldY].select();
			GraphicsConstants.paintRequestValid = true;
		}
		
		// de-select the selected play field if there is one
		if (!hasFocus) {
			if (selectedFieldX >= 0 && selectedFieldX < GameConstants.COLUMNS &&
				selectedFieldY >= 0 && selectedFieldY < GameConstants.ROWS) {
				playfield[selectedFieldX][selectedFieldY].deselect();
				invalidate();
			}
		}
	}
	/**
	 * Fields are allocated for the maximum grid so any COLUMNS by ROWS up to those sizes fits
	 * without reallocating; reset runs last because it uses the currentMove and undoList created
	 * just before.
	 */
	public void init() {
		
		startThreads(application);
		playfield = new Field[GameConstants.MAX_COLUMNS][GameConstants.MAX_ROWS];
		for (int i = 0; i < GameConstants.MAX_COLUMNS; i++)
			for (int j = 0; j < GameConstants.MAX_ROWS; j++)
			{
			  playfield[i][j] = new Field(i, j);
			}
		
		currentMove = new Move();
		undoList = new List();
		firstPaint = true;
		
		linePoints = new Coordinates[4];
		numberOfLinePoints = 0;
		
		reset();
	}

	/**
	 * Scans pairs of non-empty cells of equal type in column order and acts on the first pair a
	 * valid line joins: highlight shows it as a hint with its line, remove marks both to explode.
	 * A false result means no move remains.
	 */
	public boolean getHint(boolean remove, boolean highlight) {
		
	for (int x1 = 0; x1 < GameConstants.COLUMNS; x1++)
		for (int y1 = 0; y1 < GameConstants.ROWS; y1++) {
			if (playfield[x1][y1].isEmpty())
				continue;
			
			for (int x2 = x1; x2 < GameConstants.COLUMNS; x2++)
				for (int y2 = 0; y2 < GameConstants.ROWS; y2++) {
					if (playfield[x2][y2].isEmpty())
						continue;
					if (x1 == x2 && y1 == y2)
						continue;
					if (playfield[x1][y1].getType() ==
						playfield[x2][y2].getType()) {
								
						if (inValidLine(x1, y1, x2, y2, highlight)) {
							if (highlight) {
								playfield[x1][y1].hintHighlight();
								playfield[x2][y2].hintHighlight();
								GraphicsConstants.currentAnimationFrame = GraphicsConstants.lightingFrames;
								// Only the first hint in status 3 switches on cheat mode and adds
								// the note about the high score.
								if (GameConstants.gameStatus == GameConstants.IN_GAME)
									if (!inCheatMode) {
									  statusMessage.setContent(application.getRString(R.string.hintDone) + " - " + application.getRString(R.string.highScoreDisabled));
									  inCheatMode = true;
									}
					  				else
					  				  statusMessage.setContent(application.getRString(R.string.hintDone));
							  		
							}
							if (remove) {
								playfield[x1][y1].markToExplode();
								playfield[x2][y2].markToExplode();
							}
							application.postRepaint();
							return true;
						}
					}
				}
			}
	return false;
	}
	
	public boolean isInCheatMode() {
		return inCheatMode;
	}

	/**
	 * Plays the board out greedily, always taking the first pair getHint finds, until no pair is
	 * left; isEmpty then tells whether every tile went. Afterwards each field is reset and gets
	 * its saved type back.
	 */
	private boolean isSolvable() {
		
		int[][] backupPlayfield = new int[GameConstants.COLUMNS][GameConstants.ROWS];
		
		// make a backup of the playfield
		for (int x = 0; x < GameConstants.COLUMNS; x++)
			for (int y = 0; y < GameConstants.ROWS; y++) {
			  backupPlayfield[x][y] = playfield[x][y].getType();
			}
		
		// find moves until none can be found anymore
		while (getHint(true, false)) {}
		
		// are we empty now?
		
		boolean result = isEmpty();
		
		// restore the playfield from the backup
		for (int x = 0; x < GameConstants.COLUMNS; x++)
			for (int y = 0; y < GameConstants.ROWS; y++) {
			  playfield[x][y].reset();
			  playfield[x][y].setType(backupPlayfield[x][y]);
			}
		
		return result;
	}
	
	/**
	 * Deals a new board and, when mustBeSolvable is set, reshuffles until isSolvable accepts it.
	 * Without the check a fixed 12 by 12 grid is dealt whatever COLUMNS and ROWS are.
	 */
	public void generate(boolean mustBeSolvable) {
		boolean isSolvable = false;
		reset();
				
		int realRows;
		int realColumns;
		
		if (mustBeSolvable) {
			realRows = GameConstants.ROWS;
			realColumns = GameConstants.COLUMNS;
		}
		else {
			realRows = 12;
			realColumns = 12;
		}
		
		while (!isSolvable) {
			int stones[] = new int[realColumns * realRows];
		  	
			// Each type 1, 2, ... appears four times: 144 cells give types 1 to 36.
			for (int x = 0; x < realColumns*realRows / 4; x++) {
				for (int y = 0; y < 4; y++) {
					stones[x*4+y] = x+1;
				}
			}
			
			// randomize field (swap elements a lot)
			
			for (int x = 0; x < realColumns*realRows*10; x++) {
				// Math.abs of the remainder gives an index in 0 to n-1; the inner loop redraws
				// until the indices differ, so each of the n*10 passes (1440 for 144 cells) swaps
				// two distinct cells.
				int swapElement1 = Math.abs(random.nextInt()%(realColumns*realRows));
				int swapElement2 = swapElement1;
				while (swapElement1 == swapElement2) {
					swapElement2 = Math.abs(random.nextInt()%(realColumns*realRows));
				}
				int temp = stones[swapElement1];
				stones[swapElement1] = stones[swapElement2];
				stones[swapElement2] = temp;
			}
			
	  		// Cells are filled column by column from index x*realRows+y.
	  		for (int x = 0; x < realColumns; x++)
				for (int y = 0; y < realRows; y++) {
				  playfield[x][y].setType(stones[x*realRows+y]);
				  playfield[x][y].markForIntro();
			}
	  		
	  		if (!mustBeSolvable)
	  			isSolvable = true;
	  		else
	  			isSolvable = isSolvable();
		} // while (!isSolvable)
		// start timer for score
  		startTime = System.currentTimeMillis();
  		// The timer is started only after a board is accepted, so time spent reshuffling is not
  		// scored; firstPaint then forces a full redraw with the intro marks.
  		statusMessage.setContent(application.getRString(R.string.welcomeToShisen));
	
  		firstPaint = true;
	}

	/**
	 * After reset startTime is 0, so this returns the current epoch time until generate or
	 * setScore sets a base.
	 */
	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}
	
	/**
	 * Removes highlights from the current grid and forgets a half-made move.
	 */
	public void downlightAll() {
		for (int ix = 0; ix < GameConstants.COLUMNS; ix++)
			for (int iy = 0; iy < GameConstants.ROWS; iy++) {
			  playfield[ix][iy].downlight();
			}	
		currentMove.clear();
	}
	
	public boolean isInAnimation() {
		return GraphicsConstants.currentAnimationFrame > 0;
	}
	
	public boolean isEmpty() {
		boolean result = true;
		
		for (int x = 0; x < GameConstants.COLUMNS; x++)
			for (int y = 0; y < GameConstants.ROWS; y++) {
				if (!playfield[x][y].isEmpty())
					result = false;
			}
		
		return result;
	}
	
	public boolean isGameOver() {
		
		// beaten the game if playfield empty
		return isEmpty();
				
	}

	/**
	 * Puts back the two types stored in the latest move and replays their intro animation; cursor
	 * and timer are left as they are.
	 */
	public void undo() {
		
		// check if undo possible (undo list not empty)
		if (undoList.getNumberOfElements() == 0) {
			statusMessage.setContent(application.getRString(R.string.noMoreUndos));
			return;
		}
		else // undo possible
		{
			Move move = undoList.getLastMove();
			
			playfield[move.getFirstTile().getX()][move.getFirstTile().getY()].setType(move.getFirstContent());
			playfield[move.getSecondTile().getX()][move.getSecondTile().getY()].setType(move.getSecondContent());
			
			playfield[move.getFirstTile().getX()][move.getFirstTile().getY()].markForIntro();
			playfield[move.getSecondTile().getX()][move.getSecondTile().getY()].markForIntro();
			statusMessage.setContent(application.getRString(R.string.undoDone));
			application.repaint();
			
		}
	}
	
	/**
	 * Clears only the current COLUMNS by ROWS cells, puts the cursor at (0, 0), zeroes timer and
	 * score, and drops the pending move, undo history, cheat flag and line.
	 */
	public void reset() {
		for (int x = 0; x < GameConstants.COLUMNS; x++) 
			for (int y = 0; y < GameConstants.ROWS; y++) {
				playfield[x][y].reset();
			}
		

		selectedFieldX = 0;
		selectedFieldY = 0;
		
		startTime = 0;
		elapsedTime = 0;
		
		currentMove.clear();
		undoList.clearList();
		firstPaint = true;
		inCheatMode = false;
		
		numberOfLinePoints = 0;
		
		// clear status text
		statusMessage.setContent(application.getRString(R.string.welcomeToShisen));
		
	}
	
	/**
	 * Overwrites the saved game with blanks so a later restore finds an empty fields string.
	 */
	public void clearPreferencesState(SharedPreferences.Editor editor) {
	    editor.putString("fields", "");
	    editor.putString("undoList", "");
	    editor.putLong("score", 0);
	    editor.putInt("selectedFieldX", 0);
	    editor.putInt("selectedFieldY", 0);
	    editor.putBoolean("cheatmode", false);
	}
	
	/**
	 * Refreshes elapsedTime first while in status 3 so the saved score includes play since the
	 * last snapshot; toString also stops every field's animations while serializing.
	 */
	public void saveStateToPreferences(SharedPreferences.Editor editor) {
		if (GameConstants.gameStatus == GameConstants.IN_GAME)
			elapsedTime = getElapsedTime();
		
		editor.putInt("level", GameConstants.LEVEL);
		editor.putString("fields", this.toString());
		editor.putString("undoList", undoList.toString());
		editor.putLong("score", getScore());
		editor.putInt("selectedFieldX", selectedFieldX);
		editor.putInt("selectedFieldY", selectedFieldY);
		editor.putBoolean("cheatmode", inCheatMode);
	}
	
	/**
	 * Sets the level before fromString, which measures the string against the current COLUMNS and
	 * ROWS. On success the saved entries are blanked and committed through an editor from sp; on
	 * failure the board is reset.
	 */
	public boolean restoreStateFromPreferences(SharedPreferences sp) {
		boolean result = false;
		// check for validity of the fields string
		if (sp.getString("fields", "") != "") {
			// test for validity, if valid return true, otherweise
			// return false after resetting
			GameConstants.setLevel(sp.getInt("level", 1));
			result = this.fromString(sp.getString("fields", ""));
			this.setScore(sp.getLong("score", 0));
			selectedFieldX = sp.getInt("selectedFieldX", 0);
			selectedFieldY = sp.getInt("selectedFieldY", 0); 
			inCheatMode = sp.getBoolean("cheatmode", false);
			undoList.fromString(sp.getString("undoList", ""));
			application.repaint();
			if (result == false) 
				this.reset();
			else {	
			    SharedPreferences.Editor editor = sp.edit();
			    clearPreferencesState(editor);
			    editor.commit();
			}
		}
	
		return result;
	}

	/**
	 * Holds the same entries as saveStateToPreferences except the level, packed into a Bundle.
	 */
	public Bundle saveState() {
		
		if (GameConstants.gameStatus == GameConstants.IN_GAME)
			elapsedTime = getElapsedTime();
		
		Bundle map = new Bundle();
		map.putString("fields", this.toString());
		map.putString("undoList", undoList.toString());
		map.putLong("score", getScore());
		map.putInt("selectedFieldX", selectedFieldX);
		map.putInt("selectedFieldY", selectedFieldY);
		map.putBoolean("cheatmode", inCheatMode);
		
		Log.i("GAME", "saveState() executed");
		return map;
	}
	
	/**
	 * Starts from a reset board; if the fields string is rejected, an unchecked board is dealt and
	 * the saved cursor, score and undo list are not used.
	 */
	public void restoreState(Bundle icicle) {
		Log.i("GAME", "restoreState() executed");
		
		reset();
		
		if (this.fromString(icicle.getString("fields"))) {
			undoList.fromString(icicle.getString("undoList"));
			setScore(icicle.getLong("score"));
			selectedFieldX = icicle.getInt("selectedFieldX");
			selectedFieldY = icicle.getInt("selectedFieldY"); 
			inCheatMode = icicle.getBoolean("cheatmode", false);
		}
		else {
			this.reset();
			this.generate(false);
		}
	}

	/**
	 * Expects exactly two characters per cell in the order toString writes them, so a 12 by 12
	 * grid needs 288. A wrong length or any rejected field resets the whole board, so false always
	 * leaves a reset state.
	 */
	public boolean fromString(String message) {
		boolean result = true;
		int expectedSize = ((GameConstants.COLUMNS * GameConstants.ROWS) * 2); 
		int totalSize = 0;
		
		if (message.length() == expectedSize) {
			for (int x = 0; x < GameConstants.COLUMNS; x++)
				for (int y = 0; y < GameConstants.ROWS; y++) {
					if (!playfield[x][y].fromString(message.substring(totalSize, totalSize+2)))
						result = false;
					totalSize += 2;
				}
		}
		else
			result = false;
		
		firstPaint = true;
		
		// if result is false, something has gone wrong; 
		// reset the field
		if (result == false) {
			this.reset();
		}
		return result;
	}
	
	@Override
	public String toString()
	{
		// Clears every field's animations before building the string, so calling this also stops
		// any animation that is running.
		String message = "";
		for (int x = 0; x < GameConstants.COLUMNS; x++)
			for (int y = 0; y < GameConstants.ROWS; y++) {
				playfield[x][y].clearAnimations();
			}
		for (int x = 0; x < GameConstants.COLUMNS; x++)
			for (int y = 0; y < GameConstants.ROWS; y++) {
				message += playfield[x][y].toString();
			}
		return message;
	}

	public long getScore() {
		return elapsedTime;
	}

	/**
	 * Backdates startTime by the score so the timer continues from it: a score of 30000 makes
	 * getElapsedTime start at 30000.
	 */
	public void setScore(long score) {
		this.elapsedTime = score;
		this.startTime = System.currentTimeMillis() - score;
	}
	
	/**
	 * Renders tiles into buffer 1 only on a repaint request or first paint, then erases buffer 2
	 * and copies buffer 1 into it; the screen always gets buffer 2 followed by the line, so the
	 * line never enters the cached image. Buffers are sized once from the first canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
    
		  boolean animationsRunning = false;
		  if (bufferBitmap1 == null) {
		        bufferBitmap1 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		  }
		  if (bufferCanvas1 == null) {
		        bufferCanvas1 = new Canvas(bufferBitmap1);
		  }
		  if (bufferBitmap2 == null) {
		        bufferBitmap2 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		  }
		  if (bufferCanvas2 == null) {
		        bufferCanvas2 = new Canvas(bufferBitmap2);
		  }
		  if (GraphicsConstants.paintRequestValid || firstPaint) {
		  	animationsRunning = draw(bufferCanvas1, 
				  		 	       this.getWidth(),
				  		 	       this.getHeight(),
				  		 	       this.getPaddingLeft(),
				  		 	       this.getPaddingTop(),
				  		 	       false);
		  	GraphicsConstants.paintRequestValid = false;
	    	bufferBitmap2.eraseColor(Color.argb(0, 0, 0, 0));
	    	GraphicsConstants.cPaint.setAlpha(255);
	    	bufferCanvas2.drawBitmap(bufferBitmap1, 0.0f, 0.0f, GraphicsConstants.cPaint);
	  }
	  
	  GraphicsConstants.cPaint.setAlpha(255);
	  canvas.drawBitmap(bufferBitmap2, 0.0f, 0.0f, GraphicsConstants.cPaint);
	  drawLine(canvas, 	this.getWidth(),
	 		 	       	this.getHeight(),
	 		 	       	this.getPaddingLeft(),
	 		 	       	this.getPaddingTop(),
	 		 	       	animationsRunning);
	  // Keeps frames coming while any field still animates.
	  if (animationsRunning)
	   application.postRepaint();
	}

	/**
	 * Joins consecutive linePoints through cell centres, centre = (index + 0.5) * tile size +
	 * offset, where fieldWidth is the inner grid width. Off-board points such as index -1 can land
	 * below 0 or past the view and are clamped to 0 or the full view size, so border routes run
	 * along its edge.
	 */
	public void drawLine(Canvas c, int fieldWidth, int fieldHeight,
			  			 int fieldXOffset, int fieldYOffset) {
		
		GraphicsConstants.cPaint.setColor(Color.RED);
		GraphicsConstants.cPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		GraphicsConstants.cPaint.setStrokeWidth(GraphicsConstants.lineWidth);
		
		for (int i = 0; i < numberOfLinePoints - 1; i++) {
			
			int x1 = 
				Math.round((linePoints[i].getX() + 0.5f) * 
				(fieldWidth / GameConstants.COLUMNS) + fieldXOffset);
  			if (x1 < 0) x1 = 0;
  			if (x1 > fieldXOffset * 2 + fieldWidth) x1 = fieldWidth + fieldXOffset * 2;
  			
  			int y1 = 
  				Math.round((linePoints[i].getY() + 0.5f) *
  				(fieldHeight / GameConstants.ROWS) + fieldYOffset);
  			if (y1 < 0) y1 = 0;
  			if (y1 > fieldYOffset * 2 + fieldHeight) y1 = fieldHeight + fieldYOffset * 2;
  			
  			int x2 = 
  				Math.round((linePoints[i+1].getX() + 0.5f) *
  				(fieldWidth / GameConstants.COLUMNS) + fieldXOffset);
  			if (x2 < 0) x2 = 0;
  			if (x2 > fieldXOffset * 2 + fieldWidth) x2 = fieldWidth + fieldXOffset * 2;
  			
  			int y2 = 
  				Math.round((linePoints[i+1].getY() + 0.5f) *
  				(fieldHeight / GameConstants.ROWS) + fieldYOffset);
  			if (y2 < 0) y2 = 0;
  			if (y2 > fieldYOffset * 2 + fieldHeight) y2 = fieldHeight + fieldYOffset * 2;
  			
			c.drawLine(x1, y1, x2, y2, GraphicsConstants.cPaint);
		}
	}
	
	/**
	 * While animations run the stored line is drawn and another frame requested; once they stop
	 * the line is dropped by zeroing numberOfLinePoints.
	 */
	public void drawLine(Canvas c, int fieldWidth, int fieldHeight,
			  int fieldXOffset, int fieldYOffset, boolean animationsRunning) {
		
		if (animationsRunning)
		{
		  if (numberOfLinePoints > 0) 
		    drawLine(c, fieldWidth - fieldXOffset * 2, fieldHeight - fieldYOffset * 2,
		              fieldXOffset, fieldYOffset);
		  invalidate();
		}
		else
			numberOfLinePoints = 0;
	}

	
	/**
	 * Besides painting, updates shared state: the lighting cycle, focusability, the layout fields
	 * read by onTouchEvent, the explosion countdown and the game-end check. Returns true when any
	 * field reports it still needs repainting.
	 */
	public boolean draw(Canvas c, int fieldWidth, int fieldHeight, int fieldXOffset, int fieldYOffset, 
			boolean toBuffer) {
		boolean animationsRunning = false;

		if (firstPaint == true) {
  		  GraphicsConstants.clear(c, fieldWidth, fieldHeight, fieldXOffset, fieldYOffset);
		}
		
		// update lighting
		GraphicsConstants.currentLightingFrame+=GraphicsConstants.lightingDirection;
		// The lighting frame bounces between 0 and 10: it rises by 1 until it reaches 10, then
		// falls back to 0.
		if (GraphicsConstants.currentLightingFrame >= GraphicsConstants.lightingFrames)
			GraphicsConstants.lightingDirection = -1;
		
		if (GraphicsConstants.currentLightingFrame <= 0)
			GraphicsConstants.lightingDirection = 1;
		
	  	// if we are displaying the game field, make sure this pane is focusable
	  	// (so that we receive key events and the option menu will be active)
	  	if (GameConstants.gameStatus == GameConstants.IN_GAME &&
	  		this.isFocusable() == false) {
	  		    this.setFocusable(true);
	  	}

	  	if (GameConstants.gameStatus != GameConstants.IN_GAME &&
				  this.isFocusable() == true) {
			    this.setFocusable(false);
		}

	  	if (GameConstants.gameStatus == GameConstants.IN_GAME &&
	  			this.isFocusableInTouchMode() == false) {
	  		    this.setFocusableInTouchMode(true);
	  	}

	  	
	  	if (GameConstants.gameStatus != GameConstants.IN_GAME &&
				  this.isFocusableInTouchMode() == true) {
			    this.setFocusableInTouchMode(false);
		}
  	  	
  					  	
	  	int newFieldWidth;
  		int newFieldHeight;

  		int newFieldXOffset;
  		int newFieldYOffset;
  		
  		// center the tiles by spreading the leftover pixels to both sides
  		newFieldXOffset = fieldXOffset;
  		newFieldYOffset = fieldYOffset;
  		// Half the leftover pixels go to the left or top: an inner width of 500 over 12 columns
  		// leaves 8 pixels and adds 4 to the offset.
  		newFieldXOffset += 
  			((fieldWidth - fieldXOffset*2) % GameConstants.COLUMNS) / 2;
  		newFieldYOffset += 
			((fieldHeight - fieldYOffset * 2) % GameConstants.ROWS) / 2;
  		
  		newFieldWidth = fieldWidth;
  		newFieldHeight = fieldHeight;  		
  		
  		this.fieldWidth = newFieldWidth;
  		this.fieldHeight = newFieldHeight;
  		this.fieldXOffset = newFieldXOffset;
  		this.fieldYOffset = newFieldYOffset;
  		
  		// Rows are painted from the bottom up, so a tile in a higher row is drawn after the one
  		// below it.
  		for (int x = 0; x < GameConstants.COLUMNS; x++)
  			for (int y = (GameConstants.ROWS-1); y >= 0; y--) {
  				boolean repaintNeeded = 
  					playfield[x][y].draw(c,
  										 newFieldWidth - newFieldXOffset*2,
  								         newFieldHeight - newFieldYOffset*2,
  										 newFieldXOffset,
  										 newFieldYOffset,
  										 toBuffer, 
  										 firstPaint);
			
  				// Once any field returns true, animationsRunning stays true for the rest of the
  				// loop.
  				if (!repaintNeeded && !animationsRunning)
  					animationsRunning = false;
  				else animationsRunning = true;
  			}
  		
  		// One explosion frame is used per render; at zero the cursor cell is reselected through
  		// moveCursor(0, 0), and on an empty board in status 3 the score is frozen before
  		// application.toAfterGame is called.
  		if (GraphicsConstants.currentAnimationFrame > 0) {
  			
  			GraphicsConstants.currentAnimationFrame--;

  			// animation finished: refresh the cursor and check for the end of the game
  			if (GraphicsConstants.currentAnimationFrame == 0) {
  				moveCursor(0, 0);
  				if (isGameOver() && GameConstants.gameStatus == GameConstants.IN_GAME) {
  					elapsedTime = getElapsedTime();
  					application.toAfterGame();	
  				}
  			}
  		
  		}
  		
  		// firstPaint stays set outside statuses 3 and 12, so the full clear at the start of draw
  		// repeats on every render until then.
  		if (firstPaint == true && (GameConstants.gameStatus == GameConstants.IN_GAME 
  				                   || GameConstants.gameStatus == GameConstants.IN_TUTORIAL)) {
  			firstPaint = false;
  		}

  		return animationsRunning;
	  }
}
