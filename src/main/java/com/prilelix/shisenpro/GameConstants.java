/*
 * Holds the shared static game state: level board sizes, the current COLUMNS and ROWS, status
 * codes with the current and requested game status, and menu item ids. setLevel switches COLUMNS
 * and ROWS together for a given level, and timeToString formats millisecond counts as hh:mm:ss.
 */
package com.prilelix.shisenpro;

public class GameConstants
{	
	//Highscore
	public static final int NUMBER_OF_HIGHSCORES = 10;
	public static final int MAX_HIGHSCORE_NAME_LENGTH = 30;
	public static final String HIGHSCORE_FILE = "prilelix_shisen_highscores.txt";
	public static final boolean DEMO = false;
	
	//Game levels
	public static final int MAX_LEVEL = 4;
	public static final int COLUMNS_LEVEL1 = 10;  //beginner
	public static final int ROWS_LEVEL1 = 8;
	public static final int COLUMNS_LEVEL2 = 12;  //landscape
	public static final int ROWS_LEVEL2 = 8;
	public static final int COLUMNS_LEVEL3 = 12;  //portrait
	public static final int ROWS_LEVEL3 = 12;
	public static final int COLUMNS_LEVEL4 = 18; //old
	public static final int ROWS_LEVEL4 = 8;
	
	//Note - MAX_COLUMNS and MAX_ROWS must be at least as large as the largest level
	public static int MAX_COLUMNS = 18;
	public static int MAX_ROWS = 12;
	
	
	//Current level settings
	public static int LEVEL = 3; //set to portrait first
	/**
	 * These defaults match LEVEL = 3 so that the sizes agree before setLevel is first called.
	 */
	public static int COLUMNS = COLUMNS_LEVEL3;
	public static int ROWS = ROWS_LEVEL3;
	
	
	/**
	 * GameThread writes desiredGameStatus and posts a change; once that change is handled,
	 * desiredGameStatus is set back to gameStatus.
	 */
	public static int gameStatus;
	public static int desiredGameStatus;
	
	public static final int IN_INTRO = 2;			//Ready to start
	public static final int IN_GAME = 3;			//Game running
	public static final int IN_AFTER_GAME = 4;		//Game completed
	public static final int IN_TUTORIAL = 12;		//Tutorial running
	public static int tutorialMoves = 0;
	
	public static final int MENU_NEW_GAME = 1;
	
	public static final int MENU_HINT = 10;
	public static final int MENU_UNDO = 11;
	
	public static final int MENU_SAVE = 21;
	public static final int MENU_LOAD = 20;
	
	public static final int MENU_ABOUT = 4;
	public static final int MENU_MORE_GAMES = 121;
	public static final int MENU_PRILELIX = 5;
	
	public static final int MENU_SHOW_HIGHSCORES = 40;
	public static final int MENU_TUTORIAL = 30;
	
	public static final int MENU_TOGGLE_GFX = 50;
	
	public static final int MENU_CONTINUE = 51;
	
	public static final int MENU_LEVEL_1 = 100;
	public static final int MENU_LEVEL_2 = 101;
	public static final int MENU_LEVEL_3 = 102;
	public static final int MENU_LEVEL_4 = 103;
	
	
	/**
	 * Example: 3,725,000 ms is 3725 s, giving "01:02:05"; hours are not wrapped, so 100 hours
	 * gives "100:00:00".
	 */
	public static String timeToString(long milliseconds) {
	    String timeString = twoDigits((milliseconds / 1000) / 60 / 60);
	    timeString += ":" + twoDigits((milliseconds / 1000) / 60 % 60);
	    timeString += ":" + twoDigits((milliseconds / 1000) % 60);
	    
	    return timeString;
	}
	
	private static final String twoDigits(final long value) {
	    // Pads only values below 10, so any number of two or more digits is returned unchanged.
	    return (value < 10 ? "0" : "") + value;
	}
	
	public static void setLevel(int level)
	{
		// A level outside 1..MAX_LEVEL is ignored and leaves LEVEL, COLUMNS and ROWS unchanged.
		if ((level >= 1) && (level <= GameConstants.MAX_LEVEL))
		{
			LEVEL = level;
			
			
			if (LEVEL == 1)
        	{
				GameConstants.COLUMNS = GameConstants.COLUMNS_LEVEL1;
				GameConstants.ROWS = GameConstants.ROWS_LEVEL1;
        	}
        	else if (LEVEL == 2)
        	{
				GameConstants.COLUMNS = GameConstants.COLUMNS_LEVEL2;
				GameConstants.ROWS = GameConstants.ROWS_LEVEL2;
        	}
        	else if (LEVEL == 3)
        	{
				GameConstants.COLUMNS = GameConstants.COLUMNS_LEVEL3;
				GameConstants.ROWS = GameConstants.ROWS_LEVEL3;
        	}
        	else if (LEVEL == 4)
        	{
            	GameConstants.COLUMNS = GameConstants.COLUMNS_LEVEL4;
            	GameConstants.ROWS = GameConstants.ROWS_LEVEL4;
        	}
		}
	}
	
}
