/*
 * Shows the help layout as a titleless activity: the OK button just closes it, and the checkbox is
 * kept in step with the boolean "hide_help" in the private "rajawalisharedprefs" preferences, read
 * on creation and rewritten on every click.
 */
package com.pelvator.VirtualFlag.Helpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelvator.VirtualFlag.R;

public class HelpPopup extends Activity  {
    private Button okbutton;
    private CheckBox showCb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.help_popup);
        okbutton=(Button)findViewById(R.id.help_ok_button);
        okbutton.setOnClickListener(new View.OnClickListener() { 
  			  public void onClick(View submit) {
  				 finish();
  			  }});
        showCb=(CheckBox) findViewById(R.id.help_show_cb);
        // The box starts from the stored value, defaulting to false (unchecked) when nothing has
        // been saved yet.
        showCb.setChecked(getSharedPreferences( "rajawalisharedprefs", MODE_PRIVATE).getBoolean("hide_help", false));
        showCb.setOnClickListener(new View.OnClickListener() { 
  			  public void onClick(View submit) {
  				 // The new checked state is written with apply, which saves in the background.
  				 if(showCb.isChecked()){
  					getSharedPreferences( "rajawalisharedprefs", MODE_PRIVATE).edit().putBoolean("hide_help", true).apply();
  				 } else {
  					getSharedPreferences( "rajawalisharedprefs", MODE_PRIVATE).edit().putBoolean("hide_help", false).apply();  
  				 }	 
  			  }});
	}
	
}
