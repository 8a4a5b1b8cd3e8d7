/*
 * Keeps a table of best times per level, where lower is better, and moves it in and out of two
 * stored forms. Each level row holds numberOfScores Score entries. storeScore keeps each row in
 * ascending order by inserting a new time and pushing later ones down, and isHighscore tests a
 * time against the last slot first. toString and fromString write and read a marker-delimited text
 * form, and saveState and restoreState do the same through an Android Bundle. The level argument
 * of isHighscore and storeScore counts from 1, while getName, getScore and the array count from 0.
 */
package com.prilelix.framework;

import android.os.Bundle;

public class Highscore {
	/**
	 * Empty slots get 356,400,000 ms, so any real finish time ranks ahead of them; the product
	 * fits in int before it is widened to long.
	 */
	private final long defaultScore=99*60*60*1000; //99 hours
	
	private int levels;
	private int numberOfScores;
	
	public class Score {
		private long score;
		private String name;
		
		public Score() {
			reset();
		}
		
		public void reset() {
			score=defaultScore;
			name="-";
		}
		
		public Score(long score, String name) {
			this.score=score;
			this.name=name;
		}
		
		public long getScore() {
			return score;
		}
		
		public String getName() {
			return name;
		}
		
		public void setScore(long score) {
			this.score=score;
		}
		
		public void setName(String name) {
			this.name=name;
		}
	}
	
	private Score score[][];
	
	public Highscore(int levels, int numberOfScores) {
		this.levels=levels;
		this.numberOfScores=numberOfScores;
		score=new Score[levels][numberOfScores];
		for (int i=0; i<levels;i++)
			for (int j=0;j<numberOfScores;j++)
				score[i][j]=new Score();
			
	}
	
	public void reset() {
		for (int i=0; i<levels;i++)
			for (int j=0;j<numberOfScores;j++)
				score[i][j].reset();
	}
	
	//Get number of levels
	public int getLevels() {
		return levels;
	}
	
	//Get number of highscores per level
	public int getNumberOfScores() {
		return numberOfScores;
	}
	
	//get name of highscore;
	//index indicates level and highscore
	//both must be in correct range
	public String getName(int level, int index) {
		return ((level>=0)&&(level<levels)&&
				(index>=0)&&(index<numberOfScores) ? score[level][index].getName():"");
	}

	public long getScore(int level, int index) {
		return ((level>=0)&&(level<levels)&&
				(index>=0)&&(index<numberOfScores) ? score[level][index].getScore():0);
	}
		
	/**
	 * Parses text made by toString. For each entry it finds the score marker for that level and
	 * index, reads digits up to the next name marker, then reads the name up to the next entry's
	 * score marker or the end. A missing marker or unparsable number ends both loops after the
	 * current entry, resets every entry to its default, discarding values already parsed, and
	 * returns false.
	 */
	public boolean fromString(String str) {
		//check length of string
		boolean complete=(str.length()>=levels*numberOfScores*12);
		for (int i=0;i<levels && complete;i++) {
			for (int j=0;j<numberOfScores && complete;j++) {
				//score
				int start=str.indexOf("ßßßßß"+String.valueOf(i)+"ßß"+String.valueOf(j)+"ßß");
				if (start>=0) {
					start=start+("ßßßßß"+String.valueOf(i)+"ßß"+String.valueOf(j)+"ßß").length();
					int end=str.indexOf("üüüüü",start);
					if (end<0)
						end=str.length();
					try {
						score[i][j].setScore(Long.parseLong(str.substring(start, end)));
					} catch (Exception e) {
						complete=false;
					}
				} else {
					complete=false;
				}
				//name
				start=str.indexOf("üüüüü"+String.valueOf(i)+"üü"+String.valueOf(j)+"üü");
				if (start>=0) {
					start=start+("üüüüü"+String.valueOf(i)+"üü"+String.valueOf(j)+"üü").length();
					int end=str.indexOf("ßßßßß"+String.valueOf(j+1<numberOfScores ? i : i+1)+"ßß"+String.valueOf((j+1)%numberOfScores)+"ßß",start);
					if (end<0)
						end=str.length();
					score[i][j].setName(str.substring(start, end));
				} else {
					complete=false;
				}
			}
		}
		if (!complete)
			reset();
		
		return(complete);
	}
	
	public String toString() {
		String str="";
		for (int i=0; i<levels;i++)
			for (int j=0;j<numberOfScores;j++) {
				str=str+"ßßßßß"+String.valueOf(i)+"ßß"+String.valueOf(j)+"ßß"+String.valueOf(score[i][j].getScore());
				str=str+"üüüüü"+String.valueOf(i)+"üü"+String.valueOf(j)+"üü"+score[i][j].getName();
			}
		return(str);
	}
	
	public void restoreState(Bundle map) {
		for (int i=0; i<levels;i++)
			for (int j=0;j<numberOfScores;j++) {
				score[i][j].setScore(map.getLong("Score"+String.valueOf(i)+String.valueOf(j)));
				score[i][j].setName(map.getString("Name"+String.valueOf(i)+String.valueOf(j)));
			}
	}
	
	public Bundle saveState() {
		Bundle map=new Bundle();
		for (int i=0; i<levels;i++)
			for (int j=0;j<numberOfScores;j++) {
				map.putLong("Score"+String.valueOf(i)+String.valueOf(j),
						score[i][j].getScore());
				map.putString("Name"+String.valueOf(i)+String.valueOf(j),
						score[i][j].getName());
			}
		return(map);
	}
	
	//level starts with 1!!!!
	public boolean isHighscore(int level,long time) {
		// Compares with the worst kept time; an equal time still qualifies, matching the <= test
		// in storeScore.
		level--;
		if ((level>=0)&&(level<levels))
			return(time<=score[level][numberOfScores-1].getScore());
		else
			return(false);
	}

	//level starts with 1!!!!
	public void storeScore(int level, long time, String name) {
		// Finds the first slot whose time is not better than the new one, shifts that slot and the
		// later ones down by one, drops the last, and puts a new Score there. For example
		// [100,200,300] with 150 becomes [100,150,200]. A time worse than every kept one is not
		// stored.
		level--;
		if ((level>=0)&&(level<levels))
			for (int j=0;j<numberOfScores;j++)
				if (time<=score[level][j].getScore()) {
					for (int k=numberOfScores-1;k>j;k--) {
						score[level][k]=score[level][k-1];
					}
					score[level][j]=new Score(time,name);
					//finished
					j=numberOfScores;
				}
		return;
	}
	
}
