/*
 * Loads pictures from the device media store into two parallel arrays: BITMAP holds the scaled
 * images and ID holds their media store ids, with NUMBER_OF_IMAGES giving the shared length.
 * Refresh decodes full image files from the "download" bucket, newest first, and scales them to
 * the density-based THUMB_SIZE. RefreshFromThumbnails decodes files from the mini thumbnail table,
 * ordered by image id, and scales them to a fixed 100x100. Both call recycle_all before they
 * replace the arrays from a cursor, so that call still walks the old arrays with the old count;
 * when the query returns no cursor, both drop the arrays. The static
 * getImage returns one full-size image by id and records that id in
 * GraphicsConstants.tileBitmapID.
 */
package com.prilelix.framework;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prilelix.shisenpro.GraphicsConstants;

public class Thumbnails
{
	/**
	 * Slot j of BITMAP and slot j of ID describe the same cursor row; a BITMAP slot stays null
	 * when its file could not be decoded or scaled, and both arrays are null when no rows were
	 * found.
	 */
	public Bitmap[] BITMAP;
	public String[] ID;
	/**
	 * recycle_all loops up to this count, so it must match the current BITMAP length until the
	 * arrays are replaced.
	 */
	public int NUMBER_OF_IMAGES = 0;
	/**
	 * Static, so every constructor call overwrites the size for all instances; the value stays 100
	 * until one is constructed.
	 */
	public static int THUMB_SIZE_X = 100;
	public static int THUMB_SIZE_Y = 100;
	
	
	/**
	 *  ---------------------------------------------------------------------------------------------------
	 *  Destroy the old bitmaps
	 *  ---------------------------------------------------------------------------------------------------
	 */
	public void recycle_all()
	{
		Log.i("SHISEN", "Thumbnails: Recycle All - NUMBER_OF_IMAGES=" + String.valueOf(NUMBER_OF_IMAGES));
		// Uses the count as it was before any refresh updates it, which is why both refresh
		// methods call this before assigning NUMBER_OF_IMAGES.
		for (int i = 0; i < NUMBER_OF_IMAGES; i++)
		{
		    if (BITMAP[i] != null)
		    {
		        BITMAP[i].recycle();
		    }
		    // The slot is cleared even when it was already null, so no recycled bitmap stays
		    // reachable through the array.
		    BITMAP[i] = null;
		}
		//Request a garbage collection to free the recycled bitmaps
		System.gc();
	}
		
	Thumbnails(Context context)
	{
		// Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 gives 150.5,
		// stored as 150; density 0.75 gives 75.5, stored as 75.
		THUMB_SIZE_X = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
		THUMB_SIZE_Y = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
	}
		
		
/**
 * Returns the decoded full-size image for a media store id, or null when the query throws or
 * returns no cursor, no row matches, or reading or decoding fails.
 */
public static Bitmap getImage(String id, Activity callBack)
{	
    String[] projection = {MediaStore.Images.Media.DATA};
         
    Bitmap bm = null;
         
    String path = null;
    Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Cursor cur = null;
         
    try 
    {
    	// The id is bound through the "?" placeholder rather than being concatenated into the
    	// selection.
    	cur = callBack.managedQuery(u, projection, MediaStore.Images.Media._ID + " = ?", new String[] { id }, null);
    } catch (Exception e) {
    	return bm;
    }
    if (cur == null)
    	return bm;
         
    // The cursor must sit on its first row before getString can read; with zero rows the count
    // check below prevents the read.
    cur.moveToFirst();
         
    if (cur.getCount() == 0) {
        bm = null;
    } else {
    	try
    	{
    		
	        path =
	          cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
	
	        // Set before decoding, so the id is recorded even when decodeFile then returns null or
	        // throws.
	        GraphicsConstants.tileBitmapID = id;
	        bm = BitmapFactory.decodeFile(path);
	        
    	} catch (Exception e) { }

    }
    return bm;
}

	

		
		/**
		 *  ---------------------------------------------------------------------------------------------------
		 *  Read the data from the image base and load scaled thumbnails of the images in the "download" folder, newest first
		 *  ---------------------------------------------------------------------------------------------------
		 */
		public void Refresh(Activity callBack)
		{
		    String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		    String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = 'download'";
			
		    // DATE_ADDED DESC puts the newest picture at index 0.
		    Cursor c = callBack.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		    if (c != null)
		    {
		            // Recycling happens only when a cursor was returned; with a null cursor the
		            // count is set to 0 and the arrays are dropped below.
		            recycle_all();
	            
		            c.moveToFirst();
		            NUMBER_OF_IMAGES = c.getCount();
		    } else {
		    	NUMBER_OF_IMAGES = 0;
		    }
		            
		            //Only set up the arrays if we have at least one image
		   if (NUMBER_OF_IMAGES == 0)
		   {
		     BITMAP = null;
		     ID = null;
		   } else {
	            // Each loop pass fills one index from the current row and then advances the cursor
	            // by one row.
	            BITMAP = new Bitmap[NUMBER_OF_IMAGES];
	            ID = new String[NUMBER_OF_IMAGES];

	            for (int j = 0; j < NUMBER_OF_IMAGES; j++)
		        {
		            try
		            {
		            	String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						// With filter false the scaling is nearest-neighbour, and the picture is
						// stretched to a square regardless of its aspect ratio; a file that cannot
						// be decoded ends in the catch, which leaves the slot null.
						BITMAP[j] = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), THUMB_SIZE_X, THUMB_SIZE_Y, false);
		            } catch (Exception e) {
		               BITMAP[j] = null;
		            }
			                        
		         // Read outside the try, so every slot gets its id even when its bitmap failed.
		         ID[j] = c.getString(c.getColumnIndex(MediaStore.Images.Media._ID));
	             c.moveToNext();
		        }
		    }
		}
		
		/**
		 *  ---------------------------------------------------------------------------------------------------
		 *  Read the mini thumbnails from the media store's thumbnail table, ordered by image id
		 *  ---------------------------------------------------------------------------------------------------
		 */
		public void RefreshFromThumbnails(Activity callBack)
		{
			//_data is the path of the thumbnail file
		    String[] projection = {
		    		MediaStore.Images.Thumbnails.IMAGE_ID,
		    		MediaStore.Images.Thumbnails.HEIGHT,
		    		MediaStore.Images.Thumbnails.WIDTH, 
		    		MediaStore.Images.Thumbnails.DATA, 
		    		MediaStore.Images.Thumbnails.KIND};
			
		    // Only MINI_KIND rows are selected, so each image contributes at most its mini
		    // thumbnail row.
		    String selection = MediaStore.Images.Thumbnails.KIND + " = " + String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND);
		    Cursor c = callBack.managedQuery(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Thumbnails.IMAGE_ID+" ASC");
		    if (c != null)
		    {
		            c.moveToFirst();
		            
		            // Must run before the count is replaced on the next line, because recycle_all
		            // walks the arrays with the old count.
		            recycle_all();
		            NUMBER_OF_IMAGES = c.getCount();
		    } else {
		    	NUMBER_OF_IMAGES = 0;
		    }
		            //Only set up the arrays if we have at least one image
		     if (NUMBER_OF_IMAGES == 0)
		     {
		         BITMAP = null;
		         ID = null;
		     } else {
	            BITMAP = new Bitmap[NUMBER_OF_IMAGES];
	            ID = new String[NUMBER_OF_IMAGES];
		            for (int j = 0; j < NUMBER_OF_IMAGES; j++)
		            {
		            	c.getInt(c.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));
		            	c.getInt(c.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
		            	c.getInt(c.getColumnIndex(MediaStore.Images.Thumbnails.KIND));
		            	
		            	try
		            	{
		            		String path = c.getString(c.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
							// Uses a fixed 100x100 here instead of the density-based THUMB_SIZE
							// values used by Refresh.
							BITMAP[j] = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), 100, 100, false);
			            } catch (Exception e) {
			               BITMAP[j] = null;
			            }
			                        
		         // IMAGE_ID is the id of the original picture, so these ids can be passed to
		         // getImage.
		         ID[j] = c.getString(c.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
	             c.moveToNext();
		        }
		    }
		}



	
}
