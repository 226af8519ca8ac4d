/*
 * Runs the help screen. On Lollipop and later it colours the status bar, then sets up a banner ad
 * and the title bar. The back button closes the screen and the info button opens a one-button
 * notice dialog. Each question row shows or hides its answer panel. The ad view is kept in a field
 * so that onResume and onPause can pass those lifecycle events on to it.
 */
package com.selvoza.couple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ui.helper.AnniversaryChecker;
import app.core.HelpAdListener;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;

public class Help_Main extends Activity {
	/**
	 * Stays null until onCreate assigns it, which is why the lifecycle methods check it first.
	 */
	public AdView adView;
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.help_main);
        
        //상태바 색 채워야됨!
    	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
  	      Window window = this.getWindow();
  	      // setStatusBarColor only takes effect when the window draws the system bar backgrounds
  	      // and the translucent status flag is cleared.
  	      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
  	      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  	      window.setStatusBarColor(getResources().getColor(R.color.brown));
  	    }
        
    //ADMIXER - 광고 start!
    	AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));
        adInfo.setMaxRetryCountInSlot(-1);
        // Each call gives an ad network's adapter name, a setting key and its value.
        adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
        adInfo.setAdapterAdInfo("cauly","bannerHeight","Fixed_50");
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
        adView = (AdView) findViewById(R.id.ad);
        // The ad info and listener are attached before setAlwaysShowAdView, so the view is fully
        // configured first.
        adView.setAdInfo(adInfo, Help_Main.this);
        adView.setAdViewListener(new HelpAdListener(Help_Main.this));
        adView.setAlwaysShowAdView(true);
    //광고 end!
   		
   	    TextView top_txt = (TextView)findViewById(R.id.top_txt);
   	    // The shared title bar layout is filled in here with this screen's title and icons.
   	    top_txt.setText("도움말");
   	    
   	    ImageView img_left_ic = (ImageView)findViewById(R.id.img_left_ic);
   	 	img_left_ic.setImageResource(R.drawable.icon_back_nor);
   	
   	 	ImageView img_right = (ImageView)findViewById(R.id.img_right);
   	    img_right.setImageResource(R.drawable.icon_info_nor);
   	 	
	    LinearLayout btn_left = (LinearLayout)findViewById(R.id.btn_left);
	    btn_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Closing the activity returns to whichever screen started it.
                	finish();
                }
            });
	    
   	 	Button btn_right = (Button)findViewById(R.id.btn_right);
    	btn_right.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  // A new Dialog is built on each click, so nothing from an earlier one is carried
            	  // over.
            	  final Dialog dialog = new Dialog(Help_Main.this);
                  
                  // A window feature must be requested before the dialog's content is set, so this
                  // has to stay ahead of setupDialogView.
                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  
			      // Inflates dialog_common_notice into the dialog and returns its top_txt view.
			      // The result is cast to TextView because it is used as the dialog's title.
			      TextView top_txt = (TextView) AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog,
			         R.layout.dialog_common_notice, R.id.top_txt);
	            
	            top_txt.setText("커플디데이란?");
	            TextView msg_but = (TextView)dialog.findViewById(R.id.text);
	            msg_but.setText("커플디데이는 로맨틱한 연인관계를 유지할 수 있게 만들어주는 환상적인 앱입니다.\n\n마치 연애코치 처럼 중요한 기념일을 꼬박꼬박 챙겨주며, 지난 날들을 감성적인 폴라로이드 사진에 담아 추억할 수 있게 해줍니다.\n\n그 사람을 사랑한다면 커플디데이로 기념일을 꼭 챙겨주자구요~! ^^");
	            
	            Button ok_btn = (Button)dialog.findViewById(R.id.ok);
	            ok_btn.setText("좋아요!");
	            ok_btn.setOnClickListener(new View.OnClickListener() {
	                  public void onClick(View v) {
	                      dialog.dismiss();
	                  }
	               });
	            
	            Button cancel_btn = (Button)dialog.findViewById(R.id.cancel);
	            // The notice is informational, so the cancel button is removed from the layout and
	            // OK is the only way to close it besides back.
	            cancel_btn.setVisibility(View.GONE);

	            dialog.show();
            }
        });

    	// Each question row toggles its own answer panel, found by id on every click: q1 opens
    	// q1_1. Any state other than VISIBLE, such as GONE or INVISIBLE, becomes VISIBLE, and
    	// VISIBLE becomes GONE, so a panel hidden by the layout opens on the first tap.
    	LinearLayout q1 = (LinearLayout)findViewById(R.id.q1);
    	q1.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q1_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q1_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q1_1)).setVisibility(View.GONE);
                  }
              }
            });
    	// Same toggle for q2 and its panel q2_1.
    	LinearLayout q2 = (LinearLayout)findViewById(R.id.q2);
    	q2.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q2_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q2_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q2_1)).setVisibility(View.GONE);
                  }
              }
            });
    	// Same toggle for q3 and q3_1.
    	LinearLayout q3 = (LinearLayout)findViewById(R.id.q3);
    	q3.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q3_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q3_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q3_1)).setVisibility(View.GONE);
                  }
              }
            });
    	// Same toggle for q35 and q35_1.
    	LinearLayout q35 = (LinearLayout)findViewById(R.id.q35);
    	q35.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q35_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q35_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q35_1)).setVisibility(View.GONE);
                  }
              }
            });
    	// Same toggle for q38 and q38_1.
    	LinearLayout q38 = (LinearLayout)findViewById(R.id.q38);
    	q38.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q38_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q38_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q38_1)).setVisibility(View.GONE);
                  }
              }
            });
    	// Same toggle for q4 and q4_1.
    	LinearLayout q4 = (LinearLayout)findViewById(R.id.q4);
    	q4.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q4_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q4_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q4_1)).setVisibility(View.GONE);
                  }
              }
            });
    	// Same toggle for q5 and q5_1, the last row.
    	LinearLayout q5 = (LinearLayout)findViewById(R.id.q5);
    	q5.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  if ( ((RelativeLayout) findViewById(R.id.q5_1)).getVisibility() != View.VISIBLE){
                      	((RelativeLayout) findViewById(R.id.q5_1)).setVisibility(View.VISIBLE);
                  } else {
                      ((RelativeLayout) findViewById(R.id.q5_1)).setVisibility(View.GONE);
                  }
              }
            });
    	
    }
	
	@Override
	public void onResume() {
		if (adView != null) {
			// The ad view resumes before the activity's own super.onResume call.
			adView.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (adView != null) {
			// The ad view pauses before super.onPause, mirroring the order in onResume.
			adView.onPause();
		}
		super.onPause();
	}	

}
