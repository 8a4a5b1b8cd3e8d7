/*
 * Runs the game's single Activity: it builds an intro screen (optional ad, highscore list, text
 * line), a game screen (playfield plus two text lines) and a picture-selection screen, and
 * switches between them. Each screen change sets GameConstants.gameStatus: 2 for the intro, 3 for
 * a running game, 4 for after a game and 12 for the tutorial. The other methods branch on that
 * value to pick menus, restore targets and what onPause saves. State is kept three ways: a Bundle
 * through onSaveInstanceState and restoreState, SharedPreferences written in onPause, and the
 * highscores in a private UTF-8 file. onCreate must run doLayout before any screen change, because
 * the switching methods all use the playfield and layouts it creates.
 */
package com.prilelix.shisenpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.prilelix.framework.Highscore;
import com.prilelix.framework.HighscoreLayout;
import com.prilelix.framework.PictureSelectLayout;
import com.prilelix.framework.TextEntryDialog;
import com.prilelix.framework.Thumbnails;
import com.prilelix.framework.animatedText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * This class is the entry point of the app.
 * It represents the Activity of the app. It makes use of several external
 * libraries and packages like the library "Highscore" and the library
 * "AdMob".
 */
public class ShisenPro extends Activity implements android.content.DialogInterface.OnClickListener{
	/** The ad view shown on the intro screen */
	private com.admob.android.ads.AdView adView;
	/** Reference to an inner menu */
	private SubMenu loadSaveMenu;
	/** Reference to an inner menu */
	private SubMenu inGameMenu;
	/** Reference to an inner menu */
	private SubMenu aboutMenu;
	
	/** The SharedPreferences who stores persisting data */
	private SharedPreferences sp;
	
	/** The bitmap which is displayed on the information screen */
	private android.graphics.Bitmap introBitmap;
	/** The canvas which draws to the introBitmap */
	private android.graphics.Canvas introCanvas;
	/** The Drawable created from the introBitmap which can then
	 * be passed to the playfield for painting purposes */
	public android.graphics.drawable.BitmapDrawable introBitmapDrawable;
    /** Layout containing the highscores and the intro text */
    public android.widget.LinearLayout introLayout;
    /** Layout containing the playfield and the text field */
    public android.widget.LinearLayout gameLayout;
    /** Layout for the text field and its borders */
    public android.widget.LinearLayout gameTextLayout;
    /** The layout showing the highscores */
    public com.prilelix.framework.HighscoreLayout highscoreLayout;
    /** Picture select layout */
    private com.prilelix.framework.PictureSelectLayout picSelectLayout;
    /** The playfield */
    private Playfield playfield;
    /** Text field which appears on the gameTextLayout */
    public com.prilelix.framework.animatedText scoreTextView;
    /** Information text shown in gameTextLayout */
    public com.prilelix.framework.animatedText infoTextView;
    /** Information text shown in introLayout */
    public com.prilelix.framework.animatedText introTextView;
    /** Whether the player's name has been entered after the last game */
    public boolean nameEntered = false;
    /** Reference for the highscore class */
    private Highscore highscore;
    /** Player name who just played the last game */
    private String playerName;
    /** last score of a running game to enable easier highscore inputs */
    private long lastScore;
    /** Should the user accept the EULA */
    private boolean eulaAccepted;
    
    
    /**
     * picSelectLayout starts null so the picture-selection screen is built only on the first GFX
     * menu choice and then reused.
     */
    public ShisenPro() {
		super();
		picSelectLayout = null;
	}
    
    /**
	 * Set the name of the player who just hit the highscore.
	 * @param name of the player
     */
    public void setPlayerName(String name) {
    	// Stores lastScore, which toAfterGame saved before opening the name dialog, under the
    	// current GameConstants.LEVEL. It then refreshes the list and sets nameEntered, so
    	// restoring an after-game state goes to the intro instead of asking again. Last, it
    	// rewrites the highscore file right away.
    	playerName = name;
    	// store now with right name.
    	highscore.storeScore(GameConstants.LEVEL, lastScore, playerName);
    	// refresh the highscore display.
    	highscoreLayout.refreshTexts(GameConstants.LEVEL);
    	nameEntered = true;
    	saveHighscores();
    }
    
    /**
     * Method to restore all internal parts of the application to the state
     * which was visible on saveState() was called.
     * @param icicle the state-bundle which has to be generated by saveState()
     */
    public void restoreState(Bundle icicle) {
		// The tileset is rebuilt first because loadTileset repaints the playfield. The level is
		// set before the playfield bundle is restored, so that restore already sees the saved
		// level in GameConstants.
		GraphicsConstants.tileBitmapID = icicle.getString("bitmapID");
		loadTileset();
    	GameConstants.setLevel(icicle.getInt("level", 1));
        highscore.restoreState(icicle.getBundle("highscore"));
        playfield.restoreState(icicle.getBundle("playfield"));
        // The keys read here must match those written by saveState.
        int gameStatus = icicle.getInt("gameStatus");
        nameEntered = icicle.getBoolean("nameEntered");
        // Show the state of the game.
        if (gameStatus == GameConstants.IN_AFTER_GAME) {
        	// An after-game state whose name was never entered runs toAfterGame again, which
        	// checks the score against the list once more and can reopen the name dialog.
        	if (!nameEntered) {
        	    toAfterGame();
        	} else {
        		toIntro();
        	}
        } else if (gameStatus == GameConstants.IN_GAME) {
        	toGameAfterRestore();
        } else {
        	// Every other status, the tutorial (12) included, falls back to the intro screen.
        	toIntro();
        }
    }
    
    /**
     * Saves the current status of the application to a Bundle.
     * This state-bundle can be passed to restoreState() when the live-cycle
     * of the application starts again later.
     * @return the current state of the application as a Bundle
     */
    public Bundle saveState() {
    	// highscore.saveState and playfield.saveState each return their own nested Bundle, which
    	// restoreState hands back to the matching restoreState calls.
    	Bundle icicle = new Bundle();
    	icicle.putBundle("highscore", highscore.saveState());
    	icicle.putBundle("playfield", playfield.saveState());
    	icicle.putInt("gameStatus", GameConstants.gameStatus);
    	icicle.putInt("level", GameConstants.LEVEL);
    	icicle.putBoolean("nameEntered", nameEntered);
    	icicle.putString("bitmapID", GraphicsConstants.tileBitmapID);
        return icicle;
    }
    
    /** Default / last used tileset gets loaded. */
    private void loadTileset() {
        // An empty ID selects the default tiles, passed as a null bitmap. A stored ID whose
        // thumbnail can no longer be loaded (getImage returns null) also falls back to the
        // defaults.
        if (GraphicsConstants.tileBitmapID == "")
        	GraphicsConstants.GenerateTilesFromBitmap(this, null);
        else {
        	Bitmap temp = Thumbnails.getImage(GraphicsConstants.tileBitmapID,
        			this);
        	if (temp != null)
        		GraphicsConstants.GenerateTilesFromBitmap(this, temp);
        	else
        		GraphicsConstants.GenerateTilesFromBitmap(this, null);
        	// firstPaint is set and a repaint requested so the playfield is drawn again with the
        	// tiles just generated.
        	playfield.firstPaint = true;
        	repaint();
        }
    }
    
    /**
     * Handles the picture selection process. When user selects a new picture or
     * selects the standard tile set this method will be called. User can
     * choose to either use a default tile set or use a custom made tile set,
     * that is, a tile set consisting of a bitmap that is then dissected by
     * the program.
     * @param bitmapID the ID of the bitmap in which the tiles must be dissected.
     * @param isDefault if true, the default tile set will be used
     */
    public void handlePictureSelection(String bitmapID, boolean isDefault) {
    	// There are three cases. A custom ID with a loadable image cuts the tiles from that image.
    	// A custom ID whose image is null, or an empty ID with isDefault false, leaves the tiles
    	// unchanged. isDefault true loads the default tileset, whatever the ID.
    	if (!isDefault && bitmapID != "") {
        	Bitmap temp = Thumbnails.getImage(bitmapID, this);
        	if (temp != null) {
        		GraphicsConstants.GenerateTilesFromBitmap(this, temp);
    			playfield.firstPaint = true;
        	}
    	} else if (isDefault) {
    		GraphicsConstants.loadDefaultTileset(this);
    	}
    	// Return to the place where we came from.
    	if (GameConstants.gameStatus == GameConstants.IN_INTRO) {
    		// Opening the picture screen does not change gameStatus, so it still names the screen
    		// to return to. A status other than 2, 3, 4 or 12 leaves the picture screen showing.
    		toIntro();
    	} else if (GameConstants.gameStatus == GameConstants.IN_AFTER_GAME) {
    		// As in restoreState, the score is checked again only while no name has been entered.
    		if (!nameEntered)
    			toAfterGame();
    		else
    			toIntro();
    	} else if (GameConstants.gameStatus == GameConstants.IN_GAME) {
    		toGameAfterRestore();
    	} else if (GameConstants.gameStatus == GameConstants.IN_TUTORIAL) {
    		toTutorial();
    	}
    	repaint();
    }
    
    
    /**
     * The IDs match the items added in onCreateOptionsMenu. Any ID not listed returns false, so
     * the selection is not consumed here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent myIntent;
        switch(item.getItemId()) {
        case GameConstants.MENU_ABOUT:
            // The OK button has no listener, so it only closes the dialog.
            Dialog dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.icon)
            .setTitle(getRString(R.string.about))
            .setPositiveButton("OK", null)
            .setMessage(getRString(R.string.aboutText)).create();
        	dialog.show();
        	return true;
        case GameConstants.MENU_PRILELIX:
        	// Opens the support address from the string resources in whichever app handles
        	// ACTION_VIEW for it.
        	myIntent = new Intent(android.content.Intent.ACTION_VIEW);
        	myIntent.setData(Uri.parse(getRString(R.string.androidWeb)));
        	startActivity(myIntent);
        	return true;
        case GameConstants.MENU_HINT:
        	// Hint and undo act only while a game runs (status 3). On other screens the choice is
        	// still consumed but does nothing.
        	if (GameConstants.gameStatus == GameConstants.IN_GAME) {
        		playfield.downlightAll();
        		playfield.getHint(false, true);
        	}
        	return true;
        case GameConstants.MENU_UNDO:
        	if (GameConstants.gameStatus == GameConstants.IN_GAME)
        		playfield.undo();
        	return true;
        case GameConstants.MENU_TUTORIAL:
        	// Tutorial
        	GameConstants.setLevel(1);
        	// The tutorial always plays at level 1, whatever level was chosen before.
        	toTutorial();
        	return true;
        case GameConstants.MENU_SHOW_HIGHSCORES:
        	// about / highscore / intro screen
        	toIntro();
        	return true;
        case GameConstants.MENU_TOGGLE_GFX:
        	// Picture selection
        	if (picSelectLayout == null) {
        		// Construction, orientation and doLayout run only the first time. refresh runs on
        		// every visit.
        		picSelectLayout = new PictureSelectLayout(this);
        	    picSelectLayout.setOrientation(LinearLayout.VERTICAL);
        	    picSelectLayout.setBackgroundResource(R.drawable.black);
        	    picSelectLayout.setSoundEffectsEnabled(true);
        	    picSelectLayout.doLayout(this);
        	}
    	    picSelectLayout.refresh(this);
        	setContentView(picSelectLayout, new LinearLayout.LayoutParams(
        			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        	return true;
        case GameConstants.MENU_CONTINUE:
        	// Continue game
        	if (loadSaveMenu.findItem(GameConstants.MENU_CONTINUE) != null)
				loadSaveMenu.findItem(GameConstants.MENU_CONTINUE).setEnabled(false);
        	// The Continue item is disabled as soon as it is chosen. On a successful restore sp is
        	// set to null, so onCreateOptionsMenu no longer adds the item if it runs again. On
        	// failure the timer count is reset and the intro is shown.
        	if (sp != null) {
        		if (playfield.restoreStateFromPreferences(sp)) {
        			sp = null;
        			toGameAfterRestore();
        		} else {
            		try {
            			playfield.gameThread.ticksRun = 0;
            		} catch (Exception e) {}
            		toIntro();
        		}
        	}
        	return true;
        case GameConstants.MENU_LEVEL_1:
        	// Each new-game entry sets the level that matches its menu label before toGame builds
        	// a board: 1 is 10x8, 2 is 12x8, 3 is 12x12 and 4 is 18x8.
        	GameConstants.setLevel(1);
        	toGame();
        	return true;
        case GameConstants.MENU_LEVEL_2:
        	GameConstants.setLevel(2);
        	toGame();
        	return true;
        case GameConstants.MENU_LEVEL_3:
        	GameConstants.setLevel(3);
        	toGame();
        	return true;
        case GameConstants.MENU_LEVEL_4:
        	GameConstants.setLevel(4);
        	toGame();
        	return true;
        case GameConstants.MENU_MORE_GAMES:
        	// The store search is tried first. If no activity handles it, startActivity throws and
        	// the web page is tried instead, and a second failure is ignored.
        	try {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:\"Jane Example\""));
				startActivity(intent);
			} catch (Exception e) {
				try {
				    Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("http://www.games.example/"));
					startActivity(i);
				} catch (Exception f) {}
			}
        	return true;
        default:
        	return false;
        }
    }

    /**
     * The menu reflects the state at the time it is built. Continue appears only when sp is
     * non-null, and hint and undo start disabled unless a game is running. References to the
     * submenus are kept so toggleInGameMenus and the Continue handler can reach their items later.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
 
        loadSaveMenu = menu.addSubMenu(Menu.FIRST, 0, 0, R.string.game);
        if (sp != null)
        	loadSaveMenu.add(0, GameConstants.MENU_CONTINUE, 0, getRString(R.string.continueGame));
        loadSaveMenu.add(0, GameConstants.MENU_LEVEL_1, 0, getRString(R.string.newGame)+" 10x8");
        loadSaveMenu.add(0, GameConstants.MENU_LEVEL_2, 0, getRString(R.string.newGame)+" 12x8");
        loadSaveMenu.add(0, GameConstants.MENU_LEVEL_3, 0, getRString(R.string.newGame)+" 12x12");
        loadSaveMenu.add(0, GameConstants.MENU_LEVEL_4, 0, getRString(R.string.newGame)+" 18x8");

        menu.add(0, GameConstants.MENU_TOGGLE_GFX, 0, "GFX");
        // Create and Add the new sub menu.
        aboutMenu = menu.addSubMenu(2, 0, 0, "")
        	.setIcon(android.R.drawable.ic_menu_info_details);
        aboutMenu.add(0, GameConstants.MENU_TUTORIAL, 0, R.string.tutorial);
        aboutMenu.add(0, GameConstants.MENU_SHOW_HIGHSCORES, 0, R.string.showHighscores);
        aboutMenu.add(0, GameConstants.MENU_MORE_GAMES, 0, R.string.moreGames2);
        aboutMenu.add(0, GameConstants.MENU_ABOUT, 0, R.string.about);
        aboutMenu.add(0, GameConstants.MENU_PRILELIX, 0, R.string.contactSupport);
        
        inGameMenu = menu.addSubMenu(3, 0, 0, R.string.inGame);
        inGameMenu.add(Menu.FIRST, GameConstants.MENU_HINT, 0, getRString(R.string.hint)+" [H]");
		if (GameConstants.gameStatus != GameConstants.IN_GAME) {
			inGameMenu.findItem(GameConstants.MENU_HINT).setEnabled(false);
		}
        inGameMenu.add(Menu.FIRST, GameConstants.MENU_UNDO, 0, getRString(R.string.undo)+" [U]");
		if (GameConstants.gameStatus != GameConstants.IN_GAME) {
			inGameMenu.findItem(GameConstants.MENU_UNDO).setEnabled(false);
		}

        return true;
    }
    
    /**
     * gameLayout and introLayout must already exist, since this method only fills them. onCreate
     * creates both before calling it.
     */
    public void doLayout() {

        // 1. draw the adview.
        // Sometimes an exception might happen. Don't worry, ads can appear
        // the next time.
        adView = null;
  	    // Any exception while creating the ad view leaves adView null, and step 5 then leaves the
  	    // ad out of the intro layout.
  	    try {
            // Don't request real ads while debugging and testing!
  	    	com.admob.android.ads.AdManager.setTestDevices( new String[] {
  	    		"emulator",                   // Android emulator
  	    		"YOUR_TEST_DEVICE_ID",
  	    		} );
  	    	adView = new AdView(this);
  	    	adView.setKeywords("android, shisen, game, casual game");
  	    	adView.setVisibility(View.VISIBLE);
		} catch(Exception ex) {}

        // 2. draw the textviews.
        gameTextLayout = new android.widget.LinearLayout(this);
        gameTextLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        // infoTextView is passed to the Playfield constructor in step 4.1, so it must be built
        // first.
        infoTextView = new
        animatedText(this);
        infoTextView.setIncludeFontPadding(true);
        infoTextView.setTextSize(10);
        infoTextView.setTypeface(Typeface.create("Arial",Typeface.BOLD));
        infoTextView.setText(R.string.welcome);
        infoTextView.setContent(getRString(R.string.welcome));
        infoTextView.setEnabled(false);
        infoTextView.setVisibility(View.VISIBLE);
	    infoTextView.setTextColor(Color.WHITE);
	    infoTextView.setId(303);
	    infoTextView.setPadding(4, 4, 4, 4);
	    infoTextView.setGravity(Gravity.LEFT);
	    infoTextView.setBackgroundResource(R.drawable.green_text_background);
        // Both text views sit side by side in the horizontal gameTextLayout, with layout weights
        // 0.5 (info) and 1 (score).
        gameTextLayout.addView(infoTextView,new
        android.widget.LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f));
        scoreTextView = new
        animatedText(this);
        scoreTextView.setIncludeFontPadding(true);
        scoreTextView.setTextSize(10);
        scoreTextView.setTypeface(Typeface.create("Arial",Typeface.BOLD));
        scoreTextView.setText("00:00:00");
        scoreTextView.setContent("00:00:00");
        scoreTextView.setEnabled(false);
        scoreTextView.setVisibility(View.VISIBLE);
	    scoreTextView.setTextColor(Color.WHITE);
	    scoreTextView.setId(400);
	    scoreTextView.setPadding(4, 4, 4, 4);
	    scoreTextView.setGravity(Gravity.RIGHT);
	    scoreTextView.setBackgroundResource(R.drawable.green_text_background);
        gameTextLayout.addView(scoreTextView,new
        android.widget.LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f));
   	    // Styled like infoTextView, but placed in introLayout below the highscores rather than on
   	    // the game screen.
   	    introTextView = new
        animatedText(this);
	    introTextView.setIncludeFontPadding(true);
	    introTextView.setTextSize(10);
	    introTextView.setTypeface(Typeface.create("Arial",Typeface.BOLD));
	    introTextView.setText(R.string.welcome);
	    introTextView.setContent(getRString(R.string.welcome));
	    introTextView.setEnabled(false);
	    introTextView.setVisibility(View.VISIBLE);
	    introTextView.setTextColor(Color.WHITE);
	    introTextView.setId(303);
	    introTextView.setPadding(4, 4, 4, 4);
	    introTextView.setGravity(Gravity.LEFT);
	    introTextView.setBackgroundResource(R.drawable.green_text_background);

        // 3. draw the highscore dialog.
        highscoreLayout = new HighscoreLayout(this, highscore, 0, this);
        highscoreLayout.setVisibility(android.widget.LinearLayout.VISIBLE);
        highscoreLayout.setFocusable(false);
        highscoreLayout.setFocusableInTouchMode(false);
        highscoreLayout.setClickable(false);
        highscoreLayout.setPadding(0, 0, 0, 0);
        highscoreLayout.setId(100);
        highscoreLayout.setBackgroundResource(R.drawable.water);
                
        // 4.1 create the playfield.
        playfield = new Playfield(this, infoTextView, this);
        playfield.setVisibility(android.widget.LinearLayout.VISIBLE);
	    playfield.setWillNotDraw(false);
	    playfield.setFocusable(true);
	    playfield.setFocusableInTouchMode(true);
	    playfield.setOnFocusChangeListener(playfield);
	    playfield.setClickable(false);
	    playfield.setPadding(0, 0, 0, 0);
	    playfield.setId(100);
	    playfield.setBackgroundResource(R.drawable.water);
 
		// 4.2 fill the playfield layout.
        gameLayout.addView(playfield, new
        android.widget.LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 80f));
        // The playfield gets weight 80 against 1 for the text row, giving it nearly all of the
        // vertical space.
        gameLayout.addView(gameTextLayout, new
        android.widget.LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        gameLayout.setFocusable(false);
        gameLayout.setFocusableInTouchMode(false);

	    // 5. fill the intro layout.
        introLayout.setBackgroundColor(0xff444444);
        // The ad is added only if step 1 succeeded, and always above the highscores.
        if (adView != null)
			introLayout.addView(adView, new LinearLayout.LayoutParams
					(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        introLayout.addView(highscoreLayout, new
        android.widget.LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 80f));
        introLayout.addView(introTextView, new
        android.widget.LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
       	introLayout.setFocusable(false);
	    introLayout.setFocusableInTouchMode(false);
    }
    
    /** Go to After-game layout. */
    public synchronized void toAfterGame() {
		// Setting status 4 before anything else means a pause from here on clears the saved game
		// from the preferences rather than keeping it.
		GameConstants.gameStatus = GameConstants.IN_AFTER_GAME;
		toggleInGameMenus(false);
        highscoreLayout.refreshTexts(GameConstants.LEVEL);
        
        setContentView(introLayout, new
        LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // In cheat mode no score is recorded and nameEntered is set at once, so no name dialog
        // appears.
        if (playfield.isInCheatMode()) {
        	highscoreLayout.setHeaderText(getRString(R.string.hintNoScore));
        	nameEntered = true;
        } else {
            // Show the "enter name into highscore" dialog
            if (highscore.isHighscore(GameConstants.LEVEL, playfield.getScore())) {
            	// lastScore is kept so setPlayerName can store it once the dialog returns a name.
            	// nameEntered stays false until then.
            	lastScore = playfield.getScore();
            	TextEntryDialog textDialog = new
                TextEntryDialog(this, this, playerName, lastScore);
            	textDialog.show();
            } else {
                // The score is shown through timeToString, so it is formatted as a time, followed
                // by the sorry text.
                highscoreLayout.setHeaderText(GameConstants.timeToString(playfield.getScore())+" "+
                		getRString(R.string.sorry));
                nameEntered = true;
            }
        }
		// Resets the run counter. Any exception, such as gameThread not existing yet, is ignored.
		try {
			playfield.gameThread.ticksRun = 0;
		} catch (Exception e) {}
        postRepaint();
    }
    
    /** Toggle In-game menu contents.
     * @param draw whether to enable or disable the menu items
     */
    private synchronized void toggleInGameMenus(boolean draw) {
    	// The options menu is built only when first requested, so screen changes before that
    	// return here without touching any items.
    	if (inGameMenu == null) {
    		return;
    	}
    	
	    // 10. hint button (just generate a hint)
		if (inGameMenu.findItem(GameConstants.MENU_HINT) != null) {
			inGameMenu.findItem(GameConstants.MENU_HINT).setEnabled(draw);
		}
	    // 11. undo button (just undo the last move)
		if (inGameMenu.findItem(GameConstants.MENU_UNDO) != null) {
			inGameMenu.findItem(GameConstants.MENU_UNDO).setEnabled(draw);
		}
		if (inGameMenu.findItem(GameConstants.MENU_SAVE) != null) {
			inGameMenu.findItem(GameConstants.MENU_SAVE).setEnabled(draw);
		}
    }

    /** Go to tutorial. */
    private synchronized void toTutorial() {
		// In the tutorial, hint and undo are disabled, tutorialMoves starts again from 0 and
		// nameEntered is cleared.
		toggleInGameMenus(false);
		playfield.generate(true);

	    // Indicate the first highlighted square.
		playfield.moveCursor(0,0);
		GameConstants.tutorialMoves = 0;
		GameConstants.gameStatus = GameConstants.IN_TUTORIAL;
        setContentView(gameLayout, new
        LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		try {
			playfield.gameThread.ticksRun = 0;
		} catch (Exception e) {}
        nameEntered = false;
		repaint();
	    scoreTextView.setContent(getRString(R.string.tutorial));
    }

    /** Go to game layout. */
    private synchronized void toGame() {
    	// These checks only warn. Levels 1 to 3 ask for portrait and level 4 asks for landscape,
    	// and the board is generated whatever the orientation.
    	if ((GameConstants.LEVEL == 1 || GameConstants.LEVEL == 2 ||
    			GameConstants.LEVEL == 3) &&
    			getResources().getConfiguration().orientation ==
    				android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
    		Toast toast = Toast.makeText(this, R.string.switchToVertical, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, 0, 0);
    		toast.show();
    	} else if (GameConstants.LEVEL == 4 &&
    			getResources().getConfiguration().orientation ==
    				android.content.res.Configuration.ORIENTATION_PORTRAIT) {
    		Toast toast = Toast.makeText(this, R.string.switchToHorizontal, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, 0, 0);
    		toast.show();
    	}
    	// The board is generated here and then the shared switch into the game screen follows,
    	// which restoring also uses.
    	playfield.generate(true);
    	toGameAfterRestore();
    }
    
    /** Go to game layout after restoring. */
    private synchronized void toGameAfterRestore() {
    	// Nothing is generated here, so a board restored from the bundle or the preferences is
    	// kept as it is.
    	toggleInGameMenus(true);
	    // Indicate the first highlighted square.
		playfield.moveCursor(0,0);
		GameConstants.gameStatus = GameConstants.IN_GAME;
        setContentView(gameLayout, new
        LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		try {
			playfield.gameThread.ticksRun = 0;
		} catch (Exception e) {}
        // nameEntered is cleared so the next finished game asks for a name again.
        nameEntered = false;
		postRepaint();
    }

    /** Go to intro layout. */
    public synchronized void toIntro() {
    	// Request a new ad for the intro screen.
    	try {
    	// Errors while refreshing the ad are ignored, so the screen switch still happens.
    	if (adView != null) {
    		adView.requestFreshAd();
    		adView.invalidate();
    	}
    	} catch (Exception ex) {}
		// Each time the intro is shown, the level is set to 3 and a fresh board is generated only
		// to be painted into introBitmap. GameConstants.LEVEL stays 3 afterwards until a menu
		// choice or restore sets it again.
		GameConstants.gameStatus = GameConstants.IN_INTRO;
		toggleInGameMenus(false);
		introBitmap.eraseColor(getResources().getColor(R.drawable.empty_background));
		GameConstants.setLevel(3);
		playfield.generate(false);
		// Draws into introCanvas, whose bitmap also backs introBitmapDrawable, at the bitmap's
		// full width and height.
		playfield.draw(introCanvas, introBitmap.getWidth(),
				introBitmap.getHeight(), 0, 0, true);
    	setContentView(introLayout, new
        LinearLayout.LayoutParams
        (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	try {
			playfield.gameThread.ticksRun = 0;
		} catch (Exception e) {}
	    postRepaint();
	    scoreTextView.setContent(getRString(R.string.welcome));
    }
    

    /** Called when the activity is first created. */
    public void onCreate(Bundle icicle) {
    	// requestWindowFeature has to come before any setContentView call, and here it does.
    	super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // highscore is created and filled from the file before doLayout, because HighscoreLayout
        // is built over it.
        highscore = new Highscore(GameConstants.MAX_LEVEL, GameConstants.NUMBER_OF_HIGHSCORES);
        // New bitmap/canvas for the intro bitmap.
        introBitmap = android.graphics.Bitmap.createBitmap(
        		GameConstants.COLUMNS*40, GameConstants.ROWS*40,
        		Bitmap.Config.ARGB_4444);
        // introBitmap gives 40 pixels to each column and row. The drawable wraps that same bitmap
        // and introCanvas draws into it, so painting on the canvas changes what the drawable
        // shows.
        introBitmapDrawable = new android.graphics.drawable.BitmapDrawable(
        		introBitmap);
        introCanvas = new Canvas(introBitmapDrawable.getBitmap());
        loadHighscores();
        // Restore values from the SharedPreferences (might be an empty set).
        sp = getPreferences(MODE_PRIVATE);
        // On a first launch the defaults apply: EULA not accepted, an empty player name and an
        // empty bitmap ID, which means the default tiles. sp is also kept for the Continue menu
        // item.
        if (sp != null) {
            eulaAccepted = sp.getBoolean("eulaAccepted", false);
            playerName = sp.getString("playerName", "");
            GraphicsConstants.tileBitmapID = sp.getString("bitmapID", "");
        }
        // Both layouts are created before doLayout, which adds the views to them.
        gameLayout = new android.widget.LinearLayout(this);
        gameLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        gameLayout.setBackgroundResource(R.drawable.empty_background);
        gameLayout.setSoundEffectsEnabled(true);
        introLayout = new android.widget.LinearLayout(this);
        introLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        introLayout.setBackgroundResource(R.drawable.empty_background);
        introLayout.setSoundEffectsEnabled(true);
        // New layout components.
        doLayout();
        // The list starts on level 1. It is refreshed again when the screen changes.
        highscoreLayout.refreshTexts(1);
		try {
	        // Resets these thread fields. Any exception, such as gameThread not existing yet, is
	        // ignored.
	        playfield.gameThread.lastHighscoreDialogDisplayed = 0;
	        playfield.gameThread.dropDead = false;
		} catch (Exception e) {}
        // GraphicsConstants is initialised before loadTileset, which generates tiles through it
        // and needs the playfield from doLayout.
        GraphicsConstants.init(this);
        loadTileset();
    	setContentView(introLayout, new LinearLayout.LayoutParams
    			(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	// The EULA dialog depends on eulaAccepted read above from the preferences. It is shown
    	// before the intro or restored screen is set.
    	showEula();
        // A saved Bundle is present only when the Activity is recreated. Its "ShisenPro" key
        // matches the one written in onSaveInstanceState, and a missing entry falls back to the
        // intro.
        if (icicle == null) {
        	toIntro();
        } else {
        	Bundle savedState = icicle.getBundle("ShisenPro");
        	if (savedState != null)
        		restoreState(savedState);
        	else
        		toIntro();
        }
    }

    /**
     * Called when the app looses focus.<br>
     * This might happen when the phone sleeps or an orientation change is
     * intended.<br>
     * Ensure that all necessary data will be saved now:
     * - EULA acceptance
     * - last used bitmap ID
     * - the player name
     * - the current game-state if there's one
     */
	@Override
    protected void onPause() {
     // Unlike the state Bundle, these values persist across separate launches and are read back in
     // onCreate.
     super.onPause();
     // Save data for the next application session.
     SharedPreferences settings = getPreferences(MODE_PRIVATE);
     SharedPreferences.Editor editor = settings.edit();
     // These data might be restored on Creation of the Activity
     // (unlike the state-bundle).
     editor.putBoolean("eulaAccepted", eulaAccepted);
     editor.putString("bitmapID", GraphicsConstants.tileBitmapID);
     // Save also the name entered for highscores.
     editor.putString("playerName", playerName);
    // Only a running game (status 3) is stored. The tutorial or after-game screens clear any
    // stored game, so Continue cannot bring them back.
    if (GameConstants.gameStatus == GameConstants.IN_GAME) {
    	// Save active game state.
     playfield.saveStateToPreferences(editor);
    } else {
    	// Delete preferences's game state.
    	playfield.clearPreferencesState(editor);
    }
    // Writes every change in the editor at once, before the pause finishes.
    editor.commit();
    }
    
    /** Save the highscores to a private file.
     * @return true, if everything could successfully be saved.
     */
    public boolean saveHighscores() {
    	// The file name is shared with loadHighscores. MODE_PRIVATE replaces the previous contents
    	// with the full list from highscore.toString.
    	boolean noError = true;
    	
        FileOutputStream fos;
        try {
			fos = openFileOutput(GameConstants.HIGHSCORE_FILE,
					Context.MODE_PRIVATE);
         OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
         osw.write(highscore.toString());
         osw.close();
         fos.close();
		} catch (Exception e) {
			noError = false;
		}
    	
    	return noError;
    }
    
    /** Read the highscores from a private file.
     * @return true, if everything could successfully be loaded.
     */
    public boolean loadHighscores() {
    	boolean noError = true;
    	
        FileInputStream fis;
        try {
			// When the file does not exist yet, as on a first launch, this throws and the method
			// returns false, leaving highscore as it was built.
			fis = openFileInput(GameConstants.HIGHSCORE_FILE);
        InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
        BufferedReader buffRead = new BufferedReader(isr);
        // Only the first line is read, so fromString receives whatever toString wrote before any
        // line break.
        String s = buffRead.readLine();
        highscore.fromString(s);
         isr.close();
         fis.close();
		} catch (Exception e) {
			noError = false;
		}
    	
    	return noError;
    }
    
    /**
     * Will be called when the application is resumed.<br>
     * This might happen when the phone wakes up or an orientation change
     * has been finished.<br>
     */
    @Override
    public void onResume() {
     super.onResume();
     // Threads are started on every resume and stopped in onDestroy and onSaveInstanceState.
     playfield.startThreads(this);
    }
    
    /**
     * Will finally destroy the game.
     */
    @Override
    protected synchronized void onDestroy() {
    	super.onDestroy();
    	playfield.stopThreads();
	}

    /**
     * Stores a bundle containing the current state of the application when
     * it appears, that the application will be destroyed.
     * @param outState a state-bundle of the application
     */
    @Override
    protected synchronized void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Threads are stopped before the state is collected. onResume starts them again if the
        // Activity continues.
        playfield.stopThreads();
        outState.putBundle("ShisenPro", saveState() );
    }

    /**
     * Requests a repaint of the Playfield. OtherThread-proof
     */
    public void postRepaint() {
    	// The flag is set before invalidating. postInvalidate can be called from any thread,
    	// unlike repaint below.
    	GraphicsConstants.paintRequestValid = true;
		gameLayout.postInvalidate();
    }

    /**
     * Requests a repaint of the Playfield from the UI thread.
     */
    public void repaint() {
    	GraphicsConstants.paintRequestValid = true;
		gameLayout.invalidate();
    }
    
    /**
     * Just an easier method to fetch Strings from the resources.
     * @param stringResource resource ID
     * @return String according to resource ID
     */
    public String getRString(int stringResource) {
    	return super.getString(stringResource);
    }

    public @Override void onClick(DialogInterface dialog, int which) {
    	// Any other button value finishes the Activity. The acceptance is written to the
    	// preferences only in onPause.
    	if(which == DialogInterface.BUTTON_POSITIVE) {
    		eulaAccepted = true;
    	} else { //chose to refuse EULA, presumably you don't want to use the app
    		finish();
    	}
    		
    }
    
    public void showEula() {
    	// The dialog cannot be cancelled, so it closes only through its two buttons, both handled
    	// by onClick. It shows on every launch until acceptance has been saved.
    	if(!eulaAccepted) {
	    	Dialog eulaDlg = new AlertDialog.Builder(this)
	        .setIcon(R.drawable.icon)
	        .setTitle(getRString(R.string.eula))
	        .setPositiveButton(getRString(R.string.accept), this)
	        .setNegativeButton(getRString(R.string.no_accept), this)
	        .setCancelable(false)
	        .setMessage(getRString(R.string.eula_text)).create();
	    	eulaDlg.show();
    	}
    }
}
