/*
 * Runs a background loop that wakes every 100 ms and updates on-screen text according to
 * GameConstants.gameStatus. In the tutorial it plays hint moves on the playfield with captions; in
 * the intro and after the game it cycles texts by tick count; during play it shows the elapsed
 * time. Switches to intro or after-game are requested by setting desiredGameStatus and posting
 * ChangeStatus to the layout on screen (gameLayout in the tutorial, introLayout after the game),
 * so toIntro and toAfterGame run on the UI thread.
 * The loop stops once dropDead is true.
 */
package com.prilelix.shisenpro;

public class GameThread extends Thread
{

	/**
	 * Checked once per iteration, so stopping takes up to one tick, or more than two seconds
	 * during a tutorial step.
	 */
	public volatile boolean dropDead = false;
	public Playfield playfield;
	public ShisenPro app;
	/**
	 * Counts 100 ms ticks: 50 ticks are about 5 s.
	 */
	public int ticksRun = 0;
	
	public int lastHighscoreDisplayed;
	/**
	 * Remembers which of the four intro pages (0 to 3) is showing, so refreshTexts runs once per
	 * phase instead of every tick.
	 */
	public int lastHighscoreDialogDisplayed;
	
	private ChangeStatus changeStatus;
	
	public GameThread() {
		super();
	}
	
	/**
	 * Applies a requested status change; it does nothing when the request already matches the
	 * current status.
	 */
	class ChangeStatus implements Runnable
	{
		public void run()
		{
			if (GameConstants.desiredGameStatus != GameConstants.gameStatus)
			{
				//switches the status
				if (GameConstants.desiredGameStatus == GameConstants.IN_AFTER_GAME)
				{
					app.toAfterGame();
				} else
				if (GameConstants.desiredGameStatus == GameConstants.IN_INTRO)
				{
					app.toIntro();
				}
				
				// Copying gameStatus back marks the request as handled, so reposting the same
				// Runnable is harmless; a requested value other than the two above is dropped
				// here.
				GameConstants.desiredGameStatus = GameConstants.gameStatus;
				app.postRepaint();
			}
		}
	}
	
	@Override
	public void run()
	{
		// Created once and reused for every post.
		if (changeStatus == null)
		{
			changeStatus = new ChangeStatus();
		}
		
		while (!dropDead)
		{
			//Tick every 100 ms
			try 
			{
				// Interruptions are ignored, so only dropDead ends the loop.
				sleep(100);
			} catch (InterruptedException e) {
				
			}
		
			ticksRun++;
			
			
			// One tutorial step calls getHint(false, true), waits a second, calls getHint(true,
			// true), and waits a second again, so a step takes about 2.1 s.
			if (GameConstants.gameStatus == GameConstants.IN_TUTORIAL)
			{
				// TUTORIAL
				playfield.getHint(false, true);
				try 
				{
					sleep(1000);  //wait one second
				} catch (InterruptedException e) {
					
				}
				
				playfield.getHint(true, true);
				try 
				{
					sleep(1000);  //wait one second
				} catch (InterruptedException e) {
					
				}
				
				// An emptied board requests the switch back to the intro.
				if (playfield.isEmpty())
				{
					GameConstants.desiredGameStatus = GameConstants.IN_INTRO;
					app.gameLayout.post(changeStatus);				
				}
				
				// The counter picks caption 1 to 19 for this step; reaching 19 sets it back to 0,
				// so the next step shows caption 1 again.
				GameConstants.tutorialMoves++;

				if (GameConstants.tutorialMoves == 1)
				{
					app.infoTextView.setContent(app.getRString(R.string.tutorialText1));
				} else if (GameConstants.tutorialMoves == 2) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText2));
				} else if (GameConstants.tutorialMoves == 3) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText3));
				} else if (GameConstants.tutorialMoves == 4) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText4));
				} else if (GameConstants.tutorialMoves == 5) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText5));
				} else if (GameConstants.tutorialMoves == 6) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText6));
				} else if (GameConstants.tutorialMoves == 7) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText7));
				} else if (GameConstants.tutorialMoves == 8) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText8));
				} else if (GameConstants.tutorialMoves == 9) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText9));
				} else if (GameConstants.tutorialMoves == 10) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText10));
				} else if (GameConstants.tutorialMoves == 11) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText11));
				} else if (GameConstants.tutorialMoves == 12) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText12));
				} else if (GameConstants.tutorialMoves == 13) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText13));
				} else if (GameConstants.tutorialMoves == 14) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText14));
				} else if (GameConstants.tutorialMoves == 15) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText15));
				} else if (GameConstants.tutorialMoves == 16) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText16));
				} else if (GameConstants.tutorialMoves == 17) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText17));
				} else if (GameConstants.tutorialMoves == 18) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText18));
				} else if (GameConstants.tutorialMoves == 19) {
					app.infoTextView.setContent(app.getRString(R.string.tutorialText19));
				}
				
				if (GameConstants.tutorialMoves >= 19)
				{
					GameConstants.tutorialMoves = 0;
				}
				
				app.postRepaint();				
							
			} else if (GameConstants.gameStatus == GameConstants.IN_INTRO) {
				//INTRO
				
				if (ticksRun < 50)
				{
					if (lastHighscoreDialogDisplayed != 0)
					{
						app.highscoreLayout.refreshTexts(1);
						lastHighscoreDialogDisplayed = 0;
					}
					app.introTextView.setContent(app.getRString(R.string.welcomeToShisen));
				} else if (ticksRun < 100)	{
					if (lastHighscoreDialogDisplayed != 1)
					{
						app.highscoreLayout.refreshTexts(2);
						lastHighscoreDialogDisplayed = 1;
					}
					app.introTextView.setContent(app.getRString(R.string.selectNewGame));
				} else if (ticksRun < 150)	{
					if (lastHighscoreDialogDisplayed != 2)
					{
						app.highscoreLayout.refreshTexts(3);
						lastHighscoreDialogDisplayed = 2;
					}
					app.introTextView.setContent(app.getRString(R.string.welcomeToShisen));
				} else if (ticksRun < 200)	{
					if (lastHighscoreDialogDisplayed != 3)
					{
						app.highscoreLayout.refreshTexts(4);
						lastHighscoreDialogDisplayed = 3;
					}
					app.introTextView.setContent(app.getRString(R.string.selectNewGame));
				} else {
					ticksRun = 0;
				}
				app.postRepaint();

			} else  if (GameConstants.gameStatus == GameConstants.IN_AFTER_GAME) {
				//after the game			
				if (ticksRun < 100) {	
					// Shown for ticks 0-99; getScore is formatted as milliseconds.
					app.introTextView.setContent(app.getRString(R.string.yourFinalTime)+": "+GameConstants.timeToString(playfield.getScore()));	
				} else if (ticksRun < 200) {		
					app.introTextView.setContent(app.getRString(R.string.moreGames));
				} else if (ticksRun < 300) {	
					app.introTextView.setContent(app.getRString(R.string.selectNewGame));
				} else {
					// After 300 ticks (about 30 s) the intro is requested only once a name has
					// been entered; until then this branch repeats each tick without changing
					// anything.
					if (app.nameEntered)
					{
						GameConstants.desiredGameStatus = GameConstants.IN_INTRO;
						app.introLayout.post(changeStatus);
						app.postRepaint();
					}
				}
				
			} else if (GameConstants.gameStatus == GameConstants.IN_GAME) {
				//during the game
				
				if (playfield.isInCheatMode()) {
					// Once a hint has been used, this fixed text replaces the running timer.
					app.scoreTextView.setContent("Hint used");
				} else {
					
					app.scoreTextView.setContent(GameConstants.timeToString(playfield.getElapsedTime()));									
				}
				
				app.postRepaint();				
			}

		}
	}

}
