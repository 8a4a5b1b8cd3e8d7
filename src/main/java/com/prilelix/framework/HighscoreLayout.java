/*
 * Builds a panel showing one level's best times from a Highscore: a header line above two
 * side-by-side columns, names on the left and times on the right. Each kept score gets one text
 * row in each column, so rows line up by index. The constructor creates every view once and fills
 * it for the given level. refreshTexts later rewrites the same views for another level without
 * rebuilding, reading the kept Highscore reference each time.
 */
package com.prilelix.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prilelix.shisenpro.GameConstants;
import com.prilelix.shisenpro.R;
import com.prilelix.shisenpro.ShisenPro;

public class HighscoreLayout extends LinearLayout {
	private ShisenPro application;
	
	private Highscore highscore;
	
	private LinearLayout innerLayout;
	private LinearLayout namesLayout;
	private LinearLayout scoreLayout;
	
	private animatedText headerText;
	private animatedText nameView[];
	private animatedText scoreView[];
	
	/**
	 * Takes a level counted from 1 and turns it into the 0-based index used by Highscore and
	 * levelText; level 3 reads row 2 and labels the header 12x12. A level outside the table gives
	 * empty names, and times formatted from 0, because the getters return "" and 0 out of range.
	 */
	public void refreshTexts(int level) {
		level--;
		headerText.setContent(application.getRString(R.string.topTimes)+" "+levelText(level));
		for (int index=0;index<highscore.getNumberOfScores();index++) {
			nameView[index].setContent(highscore.getName(level,index));
			scoreView[index].setContent(GameConstants.timeToString(highscore.getScore(level, index)));
		}
	}
	
	public void setHeaderText(String txt) {
		headerText.setContent(txt);
	}
	
	/**
	 * Maps a 0-based level index to its board size label; any other index gives an empty label.
	 */
	public String levelText(int level) {
		String out="";
		switch(level) {
		case 0:
		   out="10x8";
		   break;
		case 1:
		   out="12x8";
		   break;
		case 2:
		   out="12x12";
		   break;
		case 3:
		   out="18x8";
		   break;
		default:
		   out="";
		}
		return(out);
	}
	
	/**
	 * Unlike refreshTexts, this passes level to the Highscore getters unchanged. The time column
	 * starts as the raw millisecond number until refreshTexts formats it.
	 */
	public HighscoreLayout(android.content.Context context,Highscore highscore,int level, ShisenPro application) {			
		super(context);
		this.application=application;
		this.highscore=highscore;
		
		setOrientation(LinearLayout.VERTICAL);			
		setBackgroundResource(R.drawable.empty_background);
			
		//OK, let's build all the views etc...
		headerText=new animatedText(context);
		headerText.setIncludeFontPadding(true);
		headerText.setFocusable(false);
		headerText.setClickable(false);
		headerText.setContent(application.getRString(R.string.topTimes));
		headerText.setTextColor(Color.WHITE);
		headerText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
														  LayoutParams.WRAP_CONTENT,
														  1.0F));
		headerText.setPadding(4,4,4,4);
		headerText.setGravity(Gravity.CENTER);
		headerText.setBackgroundResource(R.drawable.empty_background);
		// Weights of 0.5 for the header and 20 for the score area give nearly all spare vertical
		// space to the score area.
		addView(headerText, new LayoutParams(LayoutParams.FILL_PARENT,
														  LayoutParams.WRAP_CONTENT,
														  0.5F));

		
		innerLayout=new LinearLayout (context);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);			
		innerLayout.setBackgroundDrawable(application.introBitmapDrawable);
		
		namesLayout=new LinearLayout(context);
		namesLayout.setOrientation(LinearLayout.VERTICAL);			
		namesLayout.setBackgroundResource(R.drawable.empty_background);
		namesLayout.setGravity(Gravity.LEFT);
		// Both columns get weight 1.0, so they share the row width equally.
		innerLayout.addView(namesLayout,new LayoutParams(LayoutParams.FILL_PARENT,
				  LayoutParams.WRAP_CONTENT,
				  1.0F));
		
		scoreLayout=new LinearLayout(context);
		scoreLayout.setOrientation(LinearLayout.VERTICAL);			
		scoreLayout.setBackgroundResource(R.drawable.empty_background);
		scoreLayout.setGravity(Gravity.RIGHT);
		innerLayout.addView(scoreLayout,new LayoutParams(LayoutParams.FILL_PARENT,
				  LayoutParams.WRAP_CONTENT,
				  1.0F));
		
		// Both arrays have one slot per kept score, the same count that refreshTexts loops over.
		nameView=new animatedText[highscore.getNumberOfScores()];
		scoreView=new animatedText[highscore.getNumberOfScores()];
		
		for (int i=0;i<highscore.getNumberOfScores();i++) {
		
			nameView[i]=new animatedText(context);
			nameView[i].setIncludeFontPadding(true);
			nameView[i].setFocusable(false);
			nameView[i].setClickable(false);
			nameView[i].setContent(highscore.getName(level,i));
			nameView[i].setTextColor(Color.WHITE);
			nameView[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
														  LayoutParams.WRAP_CONTENT,
														  1.0F));
			nameView[i].setPadding(1,1,1,1);
			nameView[i].setGravity(Gravity.LEFT);
			nameView[i].setBackgroundResource(R.drawable.empty_background);
			namesLayout.addView(nameView[i],new LayoutParams(LayoutParams.FILL_PARENT,
					  LayoutParams.WRAP_CONTENT,
					  1.0F));
		
			scoreView[i]=new animatedText(context);
			scoreView[i].setIncludeFontPadding(true);
			scoreView[i].setFocusable(false);
			scoreView[i].setClickable(false);
			scoreView[i].setContent(String.valueOf(highscore.getScore(level,i)));
			scoreView[i].setTextColor(Color.WHITE);
			scoreView[i].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
														  LayoutParams.WRAP_CONTENT,
														  1.0F));
			scoreView[i].setPadding(1,1,1,1);
			scoreView[i].setGravity(Gravity.RIGHT);
			scoreView[i].setBackgroundResource(R.drawable.empty_background);
			scoreLayout.addView(scoreView[i],new LayoutParams(LayoutParams.FILL_PARENT,
					  LayoutParams.WRAP_CONTENT,
					  1.0F));
			
		}
		
		addView(innerLayout,new LayoutParams(LayoutParams.FILL_PARENT,
										       LayoutParams.WRAP_CONTENT,
										       20.0F));
	}	
}
