/*
 * Runs a help screen with five collapsible answer panels, dial and email shortcuts, and header
 * icons that lead to settings, a menu screen, an inspirational-message toast, or back. onCreate
 * looks up every view first and only then wires the listeners. Each header click reads and flips
 * its own boolean flag and then sets the visibility of all five content panels, so at most one
 * panel is visible after any click. The flags are not reset by other headers, so a flag can stay
 * true while its panel is hidden. sendmail builds the email intent used by the mail icon.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import utils.Utils;

public class Help_Centercontent extends Activity {
	/**
	 * Header rows and the content panels they reveal: rl_help_one drives rl_help1_content,
	 * rl_help_three drives rl_help2_content, and so on up to rl_help_six driving rl_help5_content.
	 */
	RelativeLayout rl_help_one,rl_help_three,rl_help_four,rl_help_five,rl_help_six,rl_help1_content,rl_help2_content,rl_help3_content,rl_help4_content,rl_help5_content;
	ImageView img_help_call,img_help_mail,img_hamb_menu_icon_help,img_hamb_icon_help,img_setting_help,img_helpcenter_back;

	/**
	 * One open flag per panel, all starting false, from help_one for rl_help1_content to help_five
	 * for rl_help5_content. Only its own header sets each flag. So after tapping rl_help_one and
	 * then rl_help_three, help_one is still true, and the next tap on rl_help_one hides every
	 * panel instead of opening its own.
	 */
	boolean help_one=false,help_two=false,help_three=false,help_four=false,help_five=false ;
	TextView txt_questions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content has
		// been set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpcenter_content);		
		
		rl_help_one=(RelativeLayout)findViewById(R.id.rl_help_one);
		rl_help_three=(RelativeLayout)findViewById(R.id.rl_help_three);
		rl_help_four=(RelativeLayout)findViewById(R.id.rl_help_four);
		rl_help_five=(RelativeLayout)findViewById(R.id.rl_help_five);
		rl_help_six=(RelativeLayout)findViewById(R.id.rl_help_six);
		rl_help1_content=(RelativeLayout)findViewById(R.id.rl_help1_content);
		rl_help2_content=(RelativeLayout)findViewById(R.id.rl_help2_content);
		rl_help3_content=(RelativeLayout)findViewById(R.id.rl_help3_content);
		rl_help4_content=(RelativeLayout)findViewById(R.id.rl_help4_content);
		rl_help5_content=(RelativeLayout)findViewById(R.id.rl_help5_content);
		img_help_call=(ImageView)findViewById(R.id.img_help_call);
		img_help_mail=(ImageView)findViewById(R.id.img_help_mail);		
		txt_questions=(TextView)findViewById(R.id.txt_questions);
		img_hamb_menu_icon_help=(ImageView)findViewById(R.id.img_hamb_menu_icon_help);
		img_hamb_icon_help=(ImageView)findViewById(R.id.img_hamb_icon_help);		
		img_setting_help=(ImageView)findViewById(R.id.img_setting_help);
		img_helpcenter_back=(ImageView)findViewById(R.id.img_helpcenter_back);	
		
		// OR-ing keeps the view's existing paint flags and only adds underlining.
		txt_questions.setPaintFlags(txt_questions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txt_questions.setText("Questions or Concerns?");

		rl_help_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closing hides every content panel, not only rl_help1_content, so the screen
				// returns to a fully collapsed state.
				if(help_one){
					help_one=false;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}else{
					help_one=true;
					rl_help1_content.setVisibility(View.VISIBLE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}
				
			}
		});
		rl_help_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the first header, keyed on help_two and showing rl_help2_content.
				if(help_two){
					help_two=false;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}else{
					help_two=true;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.VISIBLE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}
			}
		});
		rl_help_four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle, keyed on help_three and showing rl_help3_content.
				if(help_three){
					help_three=false;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}else{
					help_three=true;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.VISIBLE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}
			}
		});
		rl_help_five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle, keyed on help_four and showing rl_help4_content.
				if(help_four){
					help_four=false;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}else{
					help_four=true;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.VISIBLE);
					rl_help5_content.setVisibility(View.GONE);
				}
			}
		});
		rl_help_six.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle, keyed on help_five and showing rl_help5_content.
				if(help_five){
					help_five=false;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.GONE);
				}else{
					help_five=true;
					rl_help1_content.setVisibility(View.GONE);
					rl_help2_content.setVisibility(View.GONE);
					rl_help3_content.setVisibility(View.GONE);
					rl_help4_content.setVisibility(View.GONE);
					rl_help5_content.setVisibility(View.VISIBLE);
				}
			}
		});
		
		img_help_call.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
			// ACTION_DIAL opens the dialer with the number filled in, and the user still places
			// the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
	        intent.setData(Uri.parse("tel:" + "555.010.0123")); 
	        startActivity(intent);
			}
		});
		
		img_help_mail.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				String mail="";
				sendmail(mail);
			}
		});
		
		// Giving each panel a listener makes it clickable, so taps on an open answer are consumed
		// here and do nothing.
		rl_help1_content.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
			}
		});
		rl_help2_content.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
			}
		});
		rl_help3_content.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
			}
		});
		rl_help4_content.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
			}
		});
		rl_help5_content.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
			}
		});
		
		img_setting_help.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Finishing after starting Settings removes this screen from the back stack, so
				// Back from Settings does not return here.
				Intent in=new Intent(Help_Centercontent.this,Settings.class);
				startActivity(in);	
				finish();
			}
		});
		
		//functionality for inspirational messages
		img_hamb_icon_help.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Inflates the custom_toast layout so the message can be styled, and fetches fresh
				// text from Utils.get_insp_message on every tap.
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast,
				           (ViewGroup) findViewById(R.id.customLayout));

				TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
				String final_message=Utils.get_insp_message();				
				txt.setText(final_message);

				// A Toast given a view through setView shows that inflated layout instead of the
				// default text bubble.
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});
		
		img_hamb_menu_icon_help.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Unlike the settings icon, this screen is not finished, so Back from the menu
				// returns here.
				Intent in=new Intent(Help_Centercontent.this,Hamburger_menu.class);
				startActivity(in);				
			}
		});
		
		img_helpcenter_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	/**
	 * Opens a chooser for an ACTION_SEND message with a fixed recipient, subject and body, so the
	 * user can pick any app that accepts a text/html send.
	 */
	public void sendmail(String url){
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("text/html");
	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@shop.example"});
	    i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
	    i.putExtra(Intent.EXTRA_TEXT   , "body of email");
	    try {
	        startActivity(Intent.createChooser(i, "Complete Action Using"));
	    } catch (ActivityNotFoundException ex) {
	        Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
	    }
		}
}
