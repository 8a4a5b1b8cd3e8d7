/*
 * Asks the player for a name after a finished game. A dialog titled with the formatted time shows
 * a prompt, a one-line text field filled with a default name, and an OK button. Pressing OK passes
 * the typed text to the activity's setPlayerName and closes the dialog. Two filters limit typing:
 * one rejects spaces and control characters, and one caps the length at 30.
 */
package com.prilelix.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.prilelix.shisenpro.GameConstants;
import com.prilelix.shisenpro.R;
import com.prilelix.shisenpro.ShisenPro;

//Text entry Dialog
public class TextEntryDialog extends Dialog implements View.OnClickListener {
	
	  private ShisenPro callback;
	  private LinearLayout screenLayout;
	  private TextView textMessage;
	  private EditText textEntryLine;
	  private Button okButton;
	  
	  public TextEntryDialog(Context context, ShisenPro callback,String defaultName,
			                 long score) {
	    	super(context);
	       	this.callback=callback;
	    	screenLayout=new LinearLayout(context);       	
	    	screenLayout.setOrientation(LinearLayout.VERTICAL);			
	    	screenLayout.setBackgroundResource(R.drawable.empty_background);
	    	screenLayout.setSoundEffectsEnabled(true);
	    	
            textMessage=new TextView(context);
	    	textMessage.setIncludeFontPadding(true);
	    	textMessage.setFocusable(false);
	    	textMessage.setClickable(false);
	    	textMessage.setText(callback.getRString(R.string.enterYourName));
	    	textMessage.setTextColor(Color.WHITE);
	    	textMessage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
	    													  LayoutParams.WRAP_CONTENT,
	    													  1.0F));
	    	textMessage.setPadding(4,4,4,4);
	    	textMessage.setGravity(Gravity.CENTER);
	    	textMessage.setBackgroundResource(R.drawable.empty_background);
	    	screenLayout.addView(textMessage,new LayoutParams(LayoutParams.FILL_PARENT,
														    LayoutParams.WRAP_CONTENT,
														    1.0F));

	    	textEntryLine = new EditText(context);
	        // Filters run in array order. An edit rejected by the first reaches the length filter
	        // as an empty change, and an accepted edit is then trimmed so the field holds at most
	        // 30 characters.
	        InputFilter[] filter = new InputFilter[] {
	            	new PrileLixInputFilter(),
	            	new InputFilter.LengthFilter(GameConstants.MAX_HIGHSCORE_NAME_LENGTH)};
	        textEntryLine.setFilters(filter);
	        // Limits the field's height to one line; a typed newline is already rejected by the
	        // first filter, since its code is below 33.
	        textEntryLine.setMaxLines(1);
	    	textEntryLine.setIncludeFontPadding(true);
	    	textEntryLine.setFocusable(true);
	    	textEntryLine.setClickable(true);
	    	textEntryLine.setText(defaultName);
	    	textEntryLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
	    													  LayoutParams.WRAP_CONTENT,
	    													  1.0F));
	    	textEntryLine.setPadding(4,4,4,4);
	    	textEntryLine.setGravity(Gravity.LEFT);
	    	screenLayout.addView(textEntryLine,new LayoutParams(LayoutParams.FILL_PARENT,
														    LayoutParams.WRAP_CONTENT,
														    1.0F));
	    	
	    	//Buttons
	    	okButton=new Button(context);
	        okButton.setIncludeFontPadding(false);
	        okButton.setTypeface(Typeface.create("Arial",Typeface.BOLD));
	        okButton.setText("O.K.");
	        okButton.setEnabled(true);
	        okButton.setVisibility(View.VISIBLE);
	        okButton.setOnClickListener(this);
	        okButton.setId(302);
	        screenLayout.addView(okButton,new LayoutParams(LayoutParams.FILL_PARENT,
														    LayoutParams.WRAP_CONTENT,
														    1.0F));
	        
	        
	    	this.setContentView(screenLayout);
	    	this.setTitle(GameConstants.timeToString(score)+"! "+callback.getRString(R.string.greatTime));
	    }    

      /**
       * Only the OK button is wired to this listener. Whatever the field holds, including an empty
       * string, is sent to setPlayerName before the dialog is dismissed.
       */
      public void onClick(View v) {
    	 if (v.equals(okButton)) {
    		callback.setPlayerName(textEntryLine.getText().toString());
      	    this.dismiss();
    	 }
      }
      
      //Rejects any input containing spaces or control characters
      public class PrileLixInputFilter implements InputFilter {

          /**
           * Checks every character of source, not only the start..end range. Any code below 33
           * rejects the whole change by returning an empty string, while null keeps the edit as
           * typed. For example, typing "ab" passes, while pasting "a b" inserts nothing.
           */
          public CharSequence filter(CharSequence source, int start, int end,
                  Spanned dest, int dstart, int dend) {
              boolean textIsLegal = true;
	          for(int i = 0; i < source.length(); i++) {
	                if((source.charAt(i) < 33)) textIsLegal = false;
	          }
	          return(textIsLegal ? null : "");
	      } 
    }
      
    }
