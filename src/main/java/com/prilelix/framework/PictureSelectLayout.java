/*
 * Shows a screen for choosing a tile set: a two-column grid of thumbnail images, rows of buttons
 * above and below it, and an explanation text. Grid taps and the default and keep buttons report
 * the choice to the ShisenPro activity through handlePictureSelection. The download button opens a
 * web address taken from a string resource, and the refresh button reloads the Thumbnails object
 * and redraws the grid. The constructor only stores the activity and creates the Thumbnails
 * object; doLayout must run afterwards, because refresh and the listeners use the adapter and
 * buttons it creates.
 */
package com.prilelix.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelix.shisenpro.R;
import com.prilelix.shisenpro.ShisenPro;

public class PictureSelectLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
	   
	/**
	 * Feeds the grid from the Thumbnails object. The count and each bitmap are read from it at
	 * call time, so after Refresh a call to notifyDataSetChanged makes the grid pick up the new
	 * set.
	 */
	public class ImageAdapter extends BaseAdapter {
	    public ImageAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	    	return thumbnails.NUMBER_OF_IMAGES;
	    }

	    /**
	     * Item and id are both just the position; onItemClick uses the position to index the ID
	     * array.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    // create a new ImageView for each item referenced by the Adapter
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView i=null;
	        
	        // A recycled view already has its size, scale and padding set, so only its bitmap is
	        // replaced below. New views are sized to the thumbnail dimensions and center-cropped.
	        if (convertView == null) {  // if it's not recycled, initialize some attributes
	            i = new ImageView(mContext);
	            i.setLayoutParams(new GridView.LayoutParams(Thumbnails.THUMB_SIZE_X,
	            							Thumbnails.THUMB_SIZE_Y));
	            i.setAdjustViewBounds(false);
	            i.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            i.setPadding(8, 8, 8, 8);
	        }
	        else {
	        	i=(ImageView)convertView;
	        }

	        if (i!=null) {
	        	// A position at or beyond NUMBER_OF_IMAGES leaves the view's image unchanged.
	        	if (thumbnails!=null)
	        		if (position<thumbnails.NUMBER_OF_IMAGES)
	        			i.setImageBitmap(thumbnails.BITMAP[position]);
	        }
	        	
	        return i;
	    }

	    private Context mContext;

	}

	private ShisenPro callBack=null;
	
	private GridView gridView;
	private ImageAdapter imageAdapter;
	private Button defaultButton;
	private Button keepButton;
	private Button downloadButton;
	private Button refreshButton;
	private TextView textView;
	private LinearLayout buttonLayout1;
	private LinearLayout buttonLayout2;
	
	private Thumbnails thumbnails=null;
	
    public void onClick(View v) {
   	 // Buttons are told apart by comparing against the fields set in doLayout. Default sends an
   	 // empty id with true, and keep sends an empty id with false.
   	 if (v.equals(defaultButton)) {
   		callBack.handlePictureSelection("",true);
   	 } else if (v.equals(keepButton)) {
   		callBack.handlePictureSelection("",false);
   	 } else if (v.equals(downloadButton)) {
  	    // An ACTION_VIEW intent carrying the downloadURL string resource is handed to whichever
  	    // activity handles that address.
  	    Intent myIntent = new Intent();
	    myIntent.setAction(Intent.ACTION_VIEW);
  	    Uri data = Uri.parse(callBack.getRString(R.string.downloadURL));
  	    myIntent.setData(data);
  	    callBack.startActivity(myIntent);
   	 } else if (v.equals(refreshButton)) {
   		refresh(callBack);
   	 }
	}  
   
   //Select the clicked tileset
   public void onItemClick(AdapterView parent, View v, int position, long id) {
	   // The grid position indexes the ID array of the Thumbnails object, and the choice is
	   // reported with false, as the keep button does.
	   callBack.handlePictureSelection(thumbnails.ID[position],false);
   }
   
	public PictureSelectLayout(ShisenPro ctx) {
		super(ctx);
		callBack=ctx;
		thumbnails=new Thumbnails(ctx);
	}
	
	/**
	 * Clears callBack, which onClick, onItemClick and doLayout all read.
	 */
	public void destroy() {
	    callBack=null;
	}
	
	/**
	 * Needs doLayout to have run, because imageAdapter is created there; the data is reloaded
	 * before the grid is told to redraw.
	 */
	public void refresh(Activity ctx) {
	   thumbnails.Refresh(ctx);
	   imageAdapter.notifyDataSetChanged();
	}

    public void doLayout(Context context) {
    	//Create the layouts
	    buttonLayout1=new LinearLayout (context);
	    buttonLayout1.setOrientation(LinearLayout.HORIZONTAL);
	    buttonLayout2=new LinearLayout (context);
	    buttonLayout2.setOrientation(LinearLayout.HORIZONTAL);
	    
	    //The grid view component
	    gridView = new GridView(context);

	    // Two columns stretched to fill the width, with 8 pixel gaps between cells.
	    gridView.setNumColumns(2);
	    gridView.setHorizontalSpacing(8);
	    gridView.setVerticalSpacing(8);
	    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	    gridView.setGravity(Gravity.CENTER);
	    gridView.setOnItemClickListener(this);

	    // Instance of ImageAdapter Class
	    imageAdapter = new ImageAdapter(context);
	    gridView.setAdapter(imageAdapter);
	    gridView.setPadding(4,4,4,4);
	    	    
	    //Buttons
	    defaultButton=new Button(context);
	    defaultButton.setIncludeFontPadding(true);
	    defaultButton.setText(callBack.getRString(R.string.defaultTileset));
	    defaultButton.setEnabled(true);
	    defaultButton.setVisibility(VISIBLE);
	    defaultButton.setPadding(4, 4, 4, 4);
	    defaultButton.setOnClickListener(this);

	    keepButton=new Button(context);
	    keepButton.setIncludeFontPadding(true);
	    keepButton.setText(callBack.getRString(R.string.keepTileset));
	    keepButton.setEnabled(true);
	    keepButton.setVisibility(VISIBLE);
	    keepButton.requestFocus();
	    keepButton.setPadding(4, 4, 4, 4);
	    keepButton.setOnClickListener(this);

	    downloadButton=new Button(context);
	    downloadButton.setIncludeFontPadding(true);
	    downloadButton.setText(callBack.getRString(R.string.downloadTileset));
	    downloadButton.setEnabled(true);
	    downloadButton.setVisibility(VISIBLE);
	    downloadButton.setPadding(4, 4, 4, 4);
	    downloadButton.setOnClickListener(this);

	    refreshButton=new Button(context);
	    refreshButton.setIncludeFontPadding(true);
	    refreshButton.setText(callBack.getRString(R.string.refreshTileset));
	    refreshButton.setEnabled(true);
	    refreshButton.setVisibility(VISIBLE);
	    refreshButton.setPadding(4, 4, 4, 4);
	    refreshButton.setOnClickListener(this);

	    //Explanation text
	    textView=new TextView(context);
	    textView.setText(callBack.getRString(R.string.tileLoadExplanation));
	    textView.setEnabled(false);
	    textView.setPadding(4, 4, 4, 4);
	    textView.setPadding(4, 4, 4, 4);	
	    textView.setTextColor(0xFFFFFFFF);

	    
	    //Assemble (buttons in two rows)
	    buttonLayout1.addView(defaultButton, new LayoutParams(LayoutParams.FILL_PARENT,
																			LayoutParams.WRAP_CONTENT, 
																			0.1F));
	    buttonLayout1.addView(keepButton, new LayoutParams(LayoutParams.FILL_PARENT,
																			LayoutParams.WRAP_CONTENT,
																			0.1F));
	    addView(buttonLayout1, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				0.1F));

	    // The grid gets weight 1.0 against 0.1 for each button row and the text, so it takes most
	    // of the spare height. Top to bottom the order is: default and keep row, grid, download
	    // and refresh row, explanation.
	    addView(gridView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				1.0F));

	    buttonLayout2.addView(downloadButton, new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT,
			0.1F));
	    buttonLayout2.addView(refreshButton, new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT,
			0.1F));
	    addView(buttonLayout2, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				0.1F));
	    
	    addView(textView, new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT,
			0.1F));
	}

}
