/*
 * Models one cell of the board: its tile type (0 meaning empty), its selection and highlight
 * flags, and three countdown animations for explosion, intro and hint. Every mutator sets
 * needsRepaint, and draw repaints the cell only when that flag or the caller's requestPaint is
 * set. Each draw call advances at most one running animation by one frame and returns true while
 * it runs, keeping needsRepaint set so the next call draws again. Drawing reads shared state from
 * GameConstants (board size, game status) and GraphicsConstants (tile drawables, paint, frame
 * counts).
 */
package com.prilelix.shisenpro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

public class Field
{
	private int xPos;
	private int yPos;
	
	/**
	 * 0 means no tile; a value n > 0 draws GraphicsConstants.tile_pic[n-1].
	 */
	private int type;
	private boolean selected;
	private boolean highlighted;
	private boolean hintHighlighted;
	/**
	 * Each frame counter counts down to 0 by one per draw call; a value above 0 means that
	 * animation is still running.
	 */
	private int explosionFrame;
	private int introFrame;
	private int hintFrame;
	private boolean needsRepaint;
	
	/**
	 * Example: type 7 gives "07", and type 0 gives "00".
	 */
	public String toString()
	{
		//Pad the type to two digits
		String result = String.valueOf(type);
		if (result.length()<2) { 
			result = "0"+result;
		}
		return result;
	}
	
	public boolean fromString(String field_type)
	{
		boolean result = true;
		
		// Resetting first means a string that fails to parse leaves an empty cell rather than the
		// old tile.
		reset();
		
		try
		{
			setType(Integer.parseInt(field_type));
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}

	public void clearAnimations()
	{
		if (inExplosion())
		{
			explosionFrame=0;
			// Cutting an explosion short ends in reset, so the tile is removed rather than
			// restored.
			reset();
		}
		
		if (inIntro())
		{
			introFrame=0;
		}
	}

	public boolean draw(Canvas c, int width, int height, int offsetX, int offsetY,  boolean symbolic, boolean requestPaint)
	{
		boolean animationRunning = false;
		int size_x_small = 0;
		int size_y_small = 0;
		
		int x, y;
		x = this.xPos;
		y = this.yPos;
		
		if (needsRepaint || requestPaint)
		{			
				// Integer division gives the cell size, for example width 480 with 12 columns
				// gives 40 px; any leftover pixels lie outside the grid.
				int size_x = width / GameConstants.COLUMNS;
				int size_y = height / GameConstants.ROWS;
					
				//Clear the old graphics
				GraphicsConstants.clear(c, size_x, size_y, offsetX+x*size_x,offsetY+y*size_y);
					
				// Only one animation advances per call, with priority explosion, then intro, then
				// hint.
				if (inExplosion())
				{						
				    	//Make the explosion animation smaller
				    	explosionFrame--;
				    	animationRunning = true;

				    	if (explosionFrame==0)
				    	{
				    		reset(); // we're done
				    	} else {
				    		// The inset grows as the frame counts down. With 5 animation frames
				    		// and a 40 px cell, each step is 40/2/5 = 4 px. The first draw lowers
				    		// the frame from 5 to 4 and gives 4*(5-4) = 4, and frame 1 gives 16.
				    		// When the frame reaches 0 the cell resets instead.
				    		size_x_small = Math.round(size_x/2.0f/GraphicsConstants.animationFrames * (GraphicsConstants.animationFrames-explosionFrame));
				    		size_y_small = Math.round(size_y/2.0f/GraphicsConstants.animationFrames * (GraphicsConstants.animationFrames-explosionFrame));					    		
				    	}
				} else if (inIntro() && (!symbolic)) {
					//intro animation
					introFrame--;
					animationRunning = true;
					
			    	// The reverse of the explosion: with 5 frames and 40 px, the first draw gives
			    	// frame 4 and an inset of 16, and frame 0 gives 0, the full tile; in symbolic
			    	// mode the intro does not advance.
			    	size_x_small = Math.round(introFrame * (size_x/2.0f/GraphicsConstants.animationFrames));
			    	size_y_small = Math.round(introFrame * (size_y/2.0f/GraphicsConstants.animationFrames));					    		

				} else if (inHint()) {
					//hint animation
					hintFrame--;
					animationRunning = true;
					
			    	size_x_small = Math.round(introFrame * (size_x/2.0f/GraphicsConstants.animationFrames));
			    	size_y_small = Math.round(introFrame * (size_y/2.0f/GraphicsConstants.animationFrames));		
				}
				try {	
					//Clear the cell
					GraphicsConstants.cPaint.setColor(Color.TRANSPARENT);
					c.drawRect(offsetX+x*size_x, offsetY+y*size_y, offsetX+x*size_x+size_x, offsetY+y*size_y+size_y, GraphicsConstants.cPaint);
						
				} catch (Exception e) {}
					
				try {	
					//Draw the playfield, if there is a tile.
					if (type > 0)
					{
						
						Drawable d = GraphicsConstants.tile_pic[type-1];
						
						// Shrinks the tile symmetrically by the animation inset on every side.
						d.setBounds(offsetX+x*size_x+size_x_small, offsetY+y*size_y+size_y_small, offsetX+x*size_x+size_x-size_x_small, offsetY+y*size_y+size_y-size_y_small);
						if ((GameConstants.gameStatus==GameConstants.IN_AFTER_GAME) || (symbolic))
						{
							// LightingColorFilter multiplies each channel by 0x44 (about 27%) and
							// adds nothing, dimming every tile after the game or in symbolic mode.
							d.setColorFilter(new LightingColorFilter(0xff444444, 0xff000000));
						} else {
							if (highlighted)
							{
								final int base = 50;
								// The added blue rises with the shared lighting frame: lum runs
								// from 0 to 50, so with 10 frames frame 5 gives lum 25 and a blue
								// add of 75.
								final int lum = GraphicsConstants.currentLightingFrame * base / GraphicsConstants.lightingFrames;
								d.setColorFilter(new LightingColorFilter(0xff444444, Color.rgb(0, 0, lum + base)));
							} else if (hintHighlighted){
								final int base = 200;
								// Same pulse on red, with the add running from 200 to 250.
								final int lum = GraphicsConstants.currentLightingFrame * 50 / GraphicsConstants.lightingFrames;
								d.setColorFilter(new LightingColorFilter(0xff444444, Color.rgb(lum + base, 0, 0)));
							} else {
								d.setColorFilter(null);
							}
						}
							
						d.draw(c);
					}
						
					// A hint lasts lightingFrames draw calls; the highlight is dropped once the
					// counter reaches 0.
					if (hintFrame == 0)
					{
						hintHighlighted = false;
					}
						
					if ((GameConstants.gameStatus == GameConstants.IN_GAME) && (selected) && (!symbolic))
					{
						Drawable d = GraphicsConstants.tile_halo;
							
						d.setBounds(offsetX+x*size_x,offsetY+y*size_y,offsetX+x*size_x+size_x,offsetY+y*size_y+size_y);
						d.draw(c);
					}
				} catch (Exception e) {}
		}  //requestPaint
		
		// Keeping needsRepaint set while animating makes the next draw repaint even without
		// requestPaint.
		if (animationRunning)
		{
			needsRepaint = true;
		} else {
			needsRepaint = false;
		}
			
		return animationRunning;
	}
	
	
	public boolean inExplosion()
	{
		return (explosionFrame>0);
	}
	
	public boolean inIntro()
	{
		return (introFrame>0);
	}	

	public boolean inHint()
	{
		return (hintFrame>0);
	}
	
	public void markToExplode()
	{
		explosionFrame = GraphicsConstants.animationFrames;
		needsRepaint = true;
	}
	
	public void markForIntro()
	{
		introFrame = GraphicsConstants.animationFrames;
		needsRepaint = true;
	}
	
	public Field(int x, int y)
	{
		super();
		xPos = x;
		yPos = y;
		
		init();
	}
		
	public void reset() {
		init();
	}

	
	/**
	 * Runs the hint pulse for lightingFrames draws, counting down from
	 * GraphicsConstants.lightingFrames.
	 */
	public void hintHighlight()
	{
		this.hintHighlighted = true;
		hintFrame = GraphicsConstants.lightingFrames;
		needsRepaint = true;
	}

	public void highlight()
	{
		this.highlighted = true;
		needsRepaint = true;
	}
	
	public void downlight()
	{
		this.highlighted = false;
		needsRepaint = true;
	}


	public boolean isHighlighted()
	{
		return highlighted;
	}
	
	/**
	 * A cell that is still exploding counts as empty, so callers treat it as removed while the
	 * animation plays.
	 */
	public boolean isEmpty()
	{
		return ((type == 0) || inExplosion());
	}
	
	/**
	 * Ends with needsRepaint true so that the cleared cell is repainted on the next draw.
	 */
	public void init()
	{
		this.type = 0;
		this.selected = false;
		this.highlighted = false;
		this.hintHighlighted = false;
		explosionFrame = 0;
		introFrame = 0;
		hintFrame = 0;
		needsRepaint = true;
	}
	
	public void setType(int type)
	{
		this.type = type;
		needsRepaint = true;
	}
	
	public void select()
	{
		this.selected = true;
		needsRepaint = true;
	}
	
	public void deselect()
	{
		this.selected = false;
		needsRepaint = true;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}

	public int getType() {
		return this.type;
	}
	
	
}
