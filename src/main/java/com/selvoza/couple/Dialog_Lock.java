/*
 * Lock screen that asks for a stored password before opening Main, using an on-screen digit keypad
 * that appends to a masked field. The password, recovery question and answer come from the
 * "couple" preferences file. A version code kept in the default preferences decides the
 * "getCurrentVer" flag. Entering the right password, or answering the recovery question, shows a
 * one-time loading dialog, checks the version and network state, then starts Main without a
 * transition and finishes. Both unlock paths share the fields read in onCreate, so onCreate must
 * run before any listener fires.
 */
package com.selvoza.couple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.util.StyledDialog;

public class Dialog_Lock extends Activity{
	/**
	 * Password read from the "currentPassword2" key, default "0000". Typed input is compared to it
	 * as an exact string.
	 */
	public String currentPassword;
	public String question;
	public String answer;
	public int style;
	public EditText passwordField = null;
	/**
	 * Handle to the "couple" preferences file, assigned in onCreate. The email handlers read
	 * "userMail" through it.
	 */
	public SharedPreferences prefs = null;
	public String customAdUrl = "";
	public String customAdBottom = "";
	/**
	 * Stays null until showLoading runs. The null check there and the dismiss in onDestroy both
	 * rely on it.
	 */
	public StyledDialog loadingDialog = null;
	/**
	 * Set to 1 when the installed version code differs from the one last stored. It is sent to
	 * Main as "getCurrentVer".
	 */
	public int updateFlag = 0;
	public int adId = 0;
	
	// 로딩 다이얼로그를 한 번만 띄움
	public static void showLoading(Dialog_Lock lock) {
		// The null guard keeps repeated unlock triggers from stacking dialogs. Typing the last
		// digit can fire the text watcher again on a later edit, and only the first call creates a
		// dialog.
		if (lock.loadingDialog == null) {
			StyledDialog progress = new StyledDialog(lock);
			// A null cancel listener means cancelling just closes the spinner, with no callback
			// into this activity.
			progress.setOnCancelListener(null);
			progress.addContentView(new ProgressBar(lock), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			progress.show();
			lock.loadingDialog = progress;
		}
	}
	
	/**
	 * Online path into Main: passes style 0, the update flag and the stored ad values, then
	 * finishes so the lock screen is not left on the back stack.
	 */
	public static void openMain(Dialog_Lock lock) {
		Intent iOpenMain = new Intent(lock.getApplicationContext(), Main.class);
		iOpenMain.putExtra("setStyle", 0);
		iOpenMain.putExtra("getCurrentVer", lock.updateFlag);
		iOpenMain.putParcelableArrayListExtra("listContents", null);
		iOpenMain.putExtra("cutomAdUrl", lock.customAdUrl);
		iOpenMain.putExtra("adId", lock.adId);
		iOpenMain.putExtra("cutomAdBottom", lock.customAdBottom);
		lock.startActivity(iOpenMain);
		// Passing 0 for both animations makes the switch to Main happen without a visible
		// transition.
		lock.overridePendingTransition(0, 0);		// 애니메이션 없이 종료
		lock.finish();
	}
	
	/**
	 * Returns -1 when the package lookup fails. That matches the default used for
	 * "LastVersionCode", so a failed lookup on a fresh install counts as unchanged.
	 */
	public static int getVersionCode(Context context) {
	     PackageManager pm = context.getPackageManager();
	     int versionCode = -1;
	     try {
	          PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
	          versionCode = packageInfo.versionCode;
	     } catch (PackageManager.NameNotFoundException e) {
	    	 e.getMessage();
	     }
	     return versionCode;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		// Status-bar colouring needs API 21. Older devices keep the theme's default bar.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int myColor = getResources().getColor(R.color.brown);
			window.setStatusBarColor(myColor);
		}

		((TextView) findViewById(R.id.top_txt)).setText("비밀번호 입력");
		((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
		((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.icon_share_nor);
		
		((Button) findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 전자메일 작성하기 기능
				Uri mailddday = Uri.parse("mailto:support@app.example" + "?subject=" + "커플디데이 비번 분실 신고" + "&body=" + ""
						+ prefs.getString("userMail", "메일없음") + " (" +Build.DEVICE + ") " + "\n\n");

				Intent emailddday = new Intent(Intent.ACTION_SENDTO, mailddday);
				startActivity(emailddday);
			}
		});
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        
		// Must come before the reads below and before any click, since the listeners and menu
		// handler use this field.
		prefs = getSharedPreferences("couple", MODE_PRIVATE);
		
		prefs.getInt("checkLock", 0);
		prefs.getInt("currentPassword", 0);
		// Read once at creation. A password changed elsewhere while this screen is open is not
		// seen.
		currentPassword = prefs.getString("currentPassword2", "0000");
		question = prefs.getString("question", "");
		answer = prefs.getString("answer", "");
		
        passwordField = (EditText) findViewById(R.id.edit_kg);
        // Password variation masks the digits while the keypad appends them.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        // An empty question means recovery was never set up, so the button is hidden. Its listener
        // is still attached below.
        if (question.equals("")) {
        	// 비밀번호 찾기 질문이 없으면 버튼 숨김
        	((Button) findViewById(R.id.pass_miss)).setVisibility(View.GONE);
        }
        
        ((Button) findViewById(R.id.pass_miss)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(Dialog_Lock.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 다일얼로그 타이틀 숨김
				
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_common_edit);
				
			    EditText qe =  ((EditText) dialog.findViewById(R.id.qe));
			    ((EditText) dialog.findViewById(R.id.qe)).setText(question);
			    // Disabled and unfocusable, so the question is shown read-only and only the answer
			    // field takes input.
			    qe.setFocusable(false);
			    qe.setEnabled(false);
			    ((TextView) dialog.findViewById(R.id.top_txt)).setText("비밀번호 찾기");
			    ((TextView) dialog.findViewById(R.id.exp)).setText("질문에 대한 답을 입력해주세요.");
		        
				((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			    	    // Empty input gets its own message instead of being compared. This keeps
			    	    // an empty stored answer from matching a blank entry.
			    	    if (((EditText) dialog.findViewById(R.id.an)).getText().toString().equals(""))
			            {
			    	    	Toast.makeText(getApplicationContext(), "답을 입력해주세요", Toast.LENGTH_LONG).show();
			            } else if (((EditText) dialog.findViewById(R.id.an)).getText().toString().equals(String.valueOf(answer))) {
		    			showLoading(Dialog_Lock.this);
			    	    Toast.makeText(getApplicationContext(), "접속 완료♡\n비밀번호가 초기화되었습니다.", Toast.LENGTH_SHORT).show();

						// 보안설정 초기화
						SharedPreferences.Editor ed = prefs.edit();  
						ed.putInt("checkLock", 0);  
						ed.putString("question", "");
						ed.putString("answer", "");
						ed.commit();
						
						
						int versionCode = getVersionCode(Dialog_Lock.this);
						
						// This local shadows the field and points at the default preferences file,
						// not "couple". The version marker lives there.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Dialog_Lock.this);
						int myVersionCode = prefs.getInt("LastVersionCode", -1);
						// Example: the stored value is 5 and the installed version is 6, so
						// updateFlag becomes 1 and 6 is saved, and the next launch sees no change.
						// On first run the stored default -1 always differs from a real version.
						if(versionCode != myVersionCode)
						{
							// 앱 버전이 바뀌었으면 표시하고 새 버전을 기록
							updateFlag = 1;
						    prefs = PreferenceManager.getDefaultSharedPreferences(Dialog_Lock.this);
						    SharedPreferences.Editor editor = prefs.edit();
						    editor.putInt("LastVersionCode", versionCode);
						    editor.commit();
						}
						
						// 인터넷 연결 상태 확인 
						ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
						// getNetworkInfo can return null on devices without that network type,
						// hence the null check before getState. Either mobile or Wi-Fi being
						// CONNECTED counts as online.
						if( (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || 
						           (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) )
						{
							openMain(Dialog_Lock.this);
						} else {
							Toast.makeText(getApplicationContext(), "인터넷에 연결되어있지 않습니다.\n" + "인터넷 연결 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
							
							// The offline path still opens Main, but passes only setStyle and
							// getCurrentVer, without the ad extras openMain adds.
							Intent iOpenMain = new Intent(getApplicationContext(), Main.class);
							iOpenMain.putExtra("setStyle", style);
							iOpenMain.putExtra("getCurrentVer", updateFlag);
							startActivity(iOpenMain);
							overridePendingTransition(0, 0);	// 애니메이션 없이 종료
							finish();
						}
						} else {
			    	    // A wrong answer leaves the dialog open so the user can try again or
			    	    // cancel.
			    	    Toast.makeText(getApplicationContext(), "답이 틀렸습니다. 이 경우에는 스마트폰의 메뉴 키를 눌러 분실신고를 해주세요.", Toast.LENGTH_LONG).show();
			            }
					}
				});
				((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
        });

        ((Button) findViewById(R.id.calc1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each digit button appends one character. Every append triggers the text watcher
				// below, so a correct password unlocks without pressing any other button.
				passwordField.append("1");
			}
		});
        
        ((Button) findViewById(R.id.calc2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("2");
			}
		});
        
        ((Button) findViewById(R.id.calc3)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("3");
			}
		});
        
        ((Button) findViewById(R.id.calc4)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("4");
			}
		});
        
        ((Button) findViewById(R.id.calc5)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("5");
			}
		});
        
        ((Button) findViewById(R.id.calc6)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("6");
			}
		});
        
        ((Button) findViewById(R.id.calc7)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("7");
			}
		});
        
        ((Button) findViewById(R.id.calc8)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("8");
			}
		});
        
        ((Button) findViewById(R.id.calc9)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("9");
			}
		});
        
        ((Button) findViewById(R.id.calc0)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordField.append("0");
			}
		});
        
        ((Button) findViewById(R.id.calc_reset)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual confirm. It repeats the watcher's unlock steps for the case where the
				// field already matches.
				if (passwordField.getText().toString().equals(currentPassword)) {
	    			showLoading(Dialog_Lock.this);
					Toast.makeText(getApplicationContext(), "접속 완료♡\n" + "반가워요~^^", Toast.LENGTH_SHORT).show();

					int versionCode = getVersionCode(Dialog_Lock.this);
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Dialog_Lock.this);
					int myVersionCode = prefs.getInt("LastVersionCode", -1);
					if(versionCode != myVersionCode)
					{
						// 앱 버전이 바뀌었으면 표시하고 새 버전을 기록
						updateFlag = 1;
					    prefs = PreferenceManager.getDefaultSharedPreferences(Dialog_Lock.this);
					    SharedPreferences.Editor editor = prefs.edit();
					    editor.putInt("LastVersionCode", versionCode);
					    editor.commit();
					}
					
					// 인터넷 연결 상태 확인 
					ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					if( (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || 
					           (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) )
					{
						openMain(Dialog_Lock.this);
					} else {
						Toast.makeText(getApplicationContext(), "인터넷에 연결되어있지 않습니다.\n" + "인터넷 연결 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						
						Intent iOpenMain = new Intent(getApplicationContext(), Main.class);
						iOpenMain.putExtra("setStyle", style);
						iOpenMain.putExtra("getCurrentVer", updateFlag);
						startActivity(iOpenMain);
						overridePendingTransition(0, 0);	// 애니메이션 없이 종료
						finish();
					}
	            } else {
					// Mismatch only shows a toast. The field is not cleared, so the user removes
					// digits with the delete key.
					Toast.makeText(getApplicationContext(), "비밀번호가 틀립니다.\n분실하셨다면 메뉴키를 눌러 분실신고를 해주세요.", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        ((Button) findViewById(R.id.calc_del)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable editable = passwordField.getText();
		        int len = editable.length();
		        // Example: "123" has length 3, the last character is dropped and "12" is set back.
		        // For length 0 or 1 the field is simply emptied. Each setText fires the watcher
		        // again.
		        if(len>1){
		         editable.delete(len-1, len);
		         passwordField.setText(editable);
		        } else if(len<=1){
		         passwordField.setText("");
		        }
			}
		});
        
        passwordField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every change, including deletions. Example: with password "1234", the
				// unlock happens the moment the fourth digit is appended.
				if (passwordField.getText().toString().equals(currentPassword)) {
	    			showLoading(Dialog_Lock.this);
					Toast.makeText(getApplicationContext(), "접속 완료♡\n" + "반가워요~^^", Toast.LENGTH_SHORT).show();
					
					int versionCode = getVersionCode(Dialog_Lock.this);
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Dialog_Lock.this);
					int myVersionCode = prefs.getInt("LastVersionCode", -1);
					if(versionCode != myVersionCode)
					{
						// 앱 버전이 바뀌었으면 표시하고 새 버전을 기록
						updateFlag = 1;
					    prefs = PreferenceManager.getDefaultSharedPreferences(Dialog_Lock.this);
					    SharedPreferences.Editor editor = prefs.edit();
					    editor.putInt("LastVersionCode", versionCode);
					    editor.commit();
					}
					
					// 인터넷 연결 상태 확인 
					ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					if( (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || 
					           (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) )
					{
						openMain(Dialog_Lock.this);
					} else {
						Toast.makeText(getApplicationContext(), "인터넷에 연결되어있지 않습니다.\n" + "인터넷 연결 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						
						Intent iOpenMain = new Intent(getApplicationContext(), Main.class);
						iOpenMain.putExtra("setStyle", style);
						iOpenMain.putExtra("getCurrentVer", updateFlag);
						startActivity(iOpenMain);
						overridePendingTransition(0, 0);	// 애니메이션 없이 종료
						finish();
					}
	            }
			}

			// Only afterTextChanged is used. These two are required by the interface and do
			// nothing.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
         
	}

	// 보안 이벤트 메뉴 설정
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflates the single menu entry handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_pass, menu);
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {          
		// Same mailto report as the header button: it opens an email app with the user's mail and
		// device name in the body.
		case R.id.menu_pass:
			Uri uri = Uri.parse("mailto:support@app.example" + "?subject=" + "커플디데이 비번 분실 신고" + "&body=" + ""
					+ prefs.getString("userMail", "메일없음") + " (" +Build.DEVICE + ") " + "\n\n");
			
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(it);
			
			return true;
		default:
			// Returning false lets the framework handle any other item.
			return false;
		}
	}
		
	@Override public void onDestroy()
    {
    	// Dismissing here keeps a dialog that is still showing from outliving its activity window.
    	if (loadingDialog != null) loadingDialog.dismiss();
    	System.gc();
    	super.onDestroy();
    }
}
