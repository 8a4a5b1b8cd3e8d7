/*
 * Holds static graphics state shared by the drawing code: the paint, the tile drawables cut from a
 * tile sheet, the selection halo, and the animation and lighting frame counters. init must run
 * before Field.draw, which reads cPaint, tile_pic and tile_halo. GenerateTilesFromBitmap slices a
 * sheet of 9 columns and 5 rows into tiles 0 to 41, either from a given bitmap or from the
 * built-in sheet.
 */
package com.prilelix.shisenpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class GraphicsConstants
{
	public static final int numberOfTiles = 42;  //should always be enough
	private static Bitmap[] tile_bitmap;
	public static Drawable[] tile_pic;
	
	public static Drawable tile_halo;
	public static Drawable tile_source;
	
	public static Paint cPaint;
	public static boolean paintRequestValid = false;
	public static final int lineWidth = 4;
	public static final int animationFrames = 5; //Number of animation steps to take
	
	public static final int lightingFrames = 10; //Number of lighting steps
	public static final float maxBias = 0.5f;
	
	public static int currentAnimationFrame = 0; //Current step in the animation
	/**
	 * Field.draw scales its highlight brightness by this value over lightingFrames.
	 */
	public static int currentLightingFrame = 0; //Current step in the lighting
	
	public static int lightingDirection = 1;
	
	/**
	 * Set to empty when the default tiles are loaded; Thumbnails.getImage stores the id of the
	 * chosen picture here.
	 */
	public static String tileBitmapID = "";
	
	public static final int textSize = 14; //Font size
	
	public static final int padding = 4;
	public static final int xOffset = 10;
	public static final int yOffset = 10;
	
	public static void init(Context context)
	{
		cPaint =  new Paint();
		
		tile_bitmap = new Bitmap[numberOfTiles];
    	tile_pic = new BitmapDrawable[numberOfTiles];
    	
    	tile_source = context.getResources().getDrawable(R.drawable.newtiles2);

	    GenerateTilesFromBitmap (context, null);
	    
	    tile_halo = context.getResources().getDrawable(R.drawable.tile_halo);
	}
	
	public static void loadDefaultTileset(Context context)
	{
		tileBitmapID = "";
		GenerateTilesFromBitmap(context, null);
	}
	
	public static synchronized void clear(Canvas c, int width, int height, int offsetX, int offsetY)
	{
		// Saving and restoring around the clip keeps the erase limited to one cell without
		// affecting later drawing.
		c.save(Canvas.CLIP_SAVE_FLAG);
		c.clipRect(offsetX, offsetY, width + offsetX, height + offsetY);
		// With PorterDuff CLEAR the cell's pixels become fully transparent whatever colour value
		// is passed.
		c.drawColor(R.drawable.empty_background, PorterDuff.Mode.CLEAR);
		c.restore();
	}
	
	/**
	 * The parameter shadows the static tile_source field, so the field is never changed here; null
	 * means the built-in sheet is decoded.
	 */
	public static void GenerateTilesFromBitmap (Context context, Bitmap tile_source)
	{
		if (tile_source == null)
    	{
    		tile_source = BitmapFactory.decodeResource(context.getResources(), R.drawable.newtiles2);
    	}
		
		//The tile sheet is a grid of 9 columns and 5 rows
		int sx, sy;
		// Integer division: a 900x500 sheet gives 100x100 tiles, and any leftover pixels at the
		// right or bottom are ignored.
		sx = tile_source.getWidth() / 9;
		sy = tile_source.getHeight() / 5;
		
		for (int i=0; i<9;i++)
		{
	    	for (int j=0; j<5; j++)
	    	{
	    		// Index i*5+j runs down each column first; the sheet has 45 cells but only 0 to 41
	    		// are used, so the last three cells of column 8 are skipped.
	    		if ((i*5+j)<numberOfTiles)
	    		{
	    			tile_bitmap[i*5+j] = Bitmap.createBitmap(tile_source, i*sx, j*sy, sx,sy);
	    			tile_pic[i*5+j] = new BitmapDrawable(tile_bitmap[i*5+j]);
	    		}
	    	}
		}
	}
}
