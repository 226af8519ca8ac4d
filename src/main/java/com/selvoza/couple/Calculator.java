/*
 * Runs a day-count calculator screen. The user types a number of days on a digit pad, and the
 * screen shows the calendar date that count reaches from the couple's saved start date. Digits
 * collect in the shared input buffer. Each digit or delete press clears the shown result, so share
 * and save refuse to act until calculate is pressed again. Calculate and share both rebuild the
 * shared calendar from startDate and startDay. Saving opens a confirm dialog, stores a DateItem
 * through DayStore and ends the activity with a result for its caller.
 */
package com.selvoza.couple;

import androidx.core.content.res.ResourcesCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.helper.AnniversaryChecker;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.core.CalculatorAdListener;
import app.core.util.DateFormatter;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;

import java.util.Calendar;

public class Calculator extends Activity {
	public AdView adView;
	/**
	 * Digits typed so far: no leading zero, at most nine characters, empty when nothing is
	 * entered. Every handler reads the count from here rather than from the day field.
	 */
	public StringBuffer input = new StringBuffer();

	/**
	 * Shared by calculate, share and save. Calculate and share overwrite it, while save only reads
	 * it, so its value depends on which button was pressed last.
	 */
	public Calendar calendar = Calendar.getInstance();
	public String startDate;
	/**
	 * Offset read from the "sdate" preference and subtracted in every date calculation. With the
	 * default of 1, the start date itself counts as day 1.
	 */
	public int startDay = 1;

	public SharedPreferences prefs;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.calculator);
	    // setStatusBarColor exists only from Lollipop, and the color shows only while
	    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	Window window = getWindow();
	    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	window.setStatusBarColor(getResources().getColor(R.color.brown));
	    }


		// The ad unit ID comes from string resources; the adapter entries pass a banner size
		// setting to each named network.
		AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));

		adInfo.setMaxRetryCountInSlot(-1);

		adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");

		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
		// Looked up after setContentView, since the view exists only once the layout is set.
		// onPause and onResume below forward the lifecycle to this view.
		adView = (AdView) findViewById(R.id.ad);
		adView.setAdInfo(adInfo, this);
		adView.setAdViewListener(new CalculatorAdListener(this));
		adView.setAlwaysShowAdView(true);


		// Both values fall back to defaults when the preferences hold none. The calendar is primed
		// here, but every calculation resets it from startDate before shifting it.
		prefs = getSharedPreferences("couple", MODE_PRIVATE);
		startDate = prefs.getString("start", "20120717");
		startDay = prefs.getInt("sdate", 1);
		calendar.setTime(DateFormatter.parseDate(startDate));

		// top
		((TextView) findViewById(R.id.top_txt)).setText("기념일 계산기");
		((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
		((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.icon_share_nor);
		((Button) findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share needs both a typed count and a shown result. An empty result means the
				// digits changed since the last calculate.
				if (AnniversaryChecker.textEquals(((EditText) findViewById(R.id.day)), "")) {
					Toast.makeText(getApplicationContext(), "디데이를 입력해주세요.", Toast.LENGTH_SHORT).show();
				} else if (AnniversaryChecker.textEquals(((EditText) findViewById(R.id.day_result)), "")) {
					Toast.makeText(getApplicationContext(), "계산을 누르신 후 날짜를 확인해주세요.", Toast.LENGTH_SHORT).show();
				} else if (!input.toString().equals("")) {
					// Rebuilds the date from scratch, exactly as calculate does, so the shared
					// text always matches the current digits rather than an older calendar state.
					calendar.setTime(DateFormatter.parseDate(startDate));
					calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(input.toString())-1);
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					calendar.add(Calendar.DAY_OF_MONTH, -startDay);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT, DateFormatter.formatObject("yyyy년 M월 d일", calendar.getTime()) + "은\n우리 만난지, " + ((EditText) findViewById(R.id.day)).getText().toString() + "일!");
					// The chooser lets the user pick which app receives the plain-text message.
					startActivity(Intent.createChooser(i, "기념일 공유"));
				}
			}
		});
		((LinearLayout) findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final Typeface tf = ResourcesCompat.getFont(this, R.font.blackc);

		((Button) findViewById(R.id.calc1)).setTypeface(tf);
		((Button) findViewById(R.id.calc2)).setTypeface(tf);
		((Button) findViewById(R.id.calc3)).setTypeface(tf);
		((Button) findViewById(R.id.calc4)).setTypeface(tf);
		((Button) findViewById(R.id.calc5)).setTypeface(tf);
		((Button) findViewById(R.id.calc6)).setTypeface(tf);
		((Button) findViewById(R.id.calc7)).setTypeface(tf);
		((Button) findViewById(R.id.calc8)).setTypeface(tf);
		((Button) findViewById(R.id.calc9)).setTypeface(tf);
		((Button) findViewById(R.id.calc0)).setTypeface(tf);

		((Button) findViewById(R.id.calc_del)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting on an empty buffer does nothing. Otherwise only the last digit is
				// removed, and the result is cleared so calculate must be pressed again.
				int length = input.length();
				if (length > 0) {
					input.replace(length - 1, length, "");
					((EditText) findViewById(R.id.day)).setText(input.toString());
					((EditText) findViewById(R.id.day_result)).setText("");
				}
			}
		});
		((Button) findViewById(R.id.calc_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no digits, nothing is computed and the old result text is left as it was.
				if (!input.toString().equals("")) {
					calendar.setTime(DateFormatter.parseDate(startDate));
					// The three adds together shift the start by input minus startDay days.
					// Example: start 2012-07-17, startDay 1, input 100 gives a shift of 99 days,
					// landing on 2012-10-24.
					calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(input.toString())-1);
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					calendar.add(Calendar.DAY_OF_MONTH, -startDay);
					((EditText) findViewById(R.id.day_result)).setText(DateFormatter.formatObject("yyyy년 M월 d일", calendar.getTime()));
				}
			}
		});

		((Button) findViewById(R.id.calc1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "1");
			}
		});
		((Button) findViewById(R.id.calc2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "2");
			}
		});
		((Button) findViewById(R.id.calc3)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "3");
			}
		});
		((Button) findViewById(R.id.calc4)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "4");
			}
		});
		((Button) findViewById(R.id.calc5)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "5");
			}
		});
		((Button) findViewById(R.id.calc6)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "6");
			}
		});
		((Button) findViewById(R.id.calc7)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "7");
			}
		});
		((Button) findViewById(R.id.calc8)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "8");
			}
		});
		((Button) findViewById(R.id.calc9)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit(Calculator.this, "9");
			}
		});
		((Button) findViewById(R.id.calc0)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero is refused as the first digit, so the buffer never holds leading zeros and
				// parseInt never sees a bare 0.
				if (input.length() != 0) {
					appendDigit(Calculator.this, "0");
				}
			}
		});

		((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and the saved item use the date of the last calculate or share press.
				// Typing clears the shown result, so that date always belongs to the current digits.
				if (AnniversaryChecker.textEquals(((EditText) findViewById(R.id.day)), "")) {
					Toast.makeText(getApplicationContext(), "디데이를 입력해주세요.", Toast.LENGTH_SHORT).show();
				} else if (AnniversaryChecker.textEquals(((EditText) findViewById(R.id.day_result)), "")) {
					Toast.makeText(getApplicationContext(), "계산을 누르신 후 날짜를 확인해주세요.", Toast.LENGTH_SHORT).show();
				} else {
					final Dialog dialog = new Dialog(Calculator.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					((TextView) AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt)).setText("기념일 추가");
					((TextView) dialog.findViewById(R.id.text)).setText(AnniversaryChecker.newBuilder("기념일을 추가하시겠습니까?" + "\n\n" + "● 제목 : ").append(input.toString() + "일" + "\n" + "● 날짜 : " + DateFormatter.formatObject("yyyy년 M월 d일", calendar.getTime())).toString());

					// Multiples of 100 from 100 to 2000 get a different message, saying the app
					// already announces these days and asking whether to add anyway. Plain string
					// matching is enough because the input never has leading zeros.
					if (input.toString().equals("100") || input.toString().equals("200") || input.toString().equals("300") || input.toString().equals("400") || input.toString().equals("500") || input.toString().equals("600") || input.toString().equals("700") || input.toString().equals("800") || input.toString().equals("900") || input.toString().equals("1000") || input.toString().equals("1100") || input.toString().equals("1200") || input.toString().equals("1300") || input.toString().equals("1400") || input.toString().equals("1500") || input.toString().equals("1600") || input.toString().equals("1700") || input.toString().equals("1800") || input.toString().equals("1900") || input.toString().equals("2000")) {
						((TextView) dialog.findViewById(R.id.text)).setText(input.toString()+"일은 앱에서 자동으로 알려주는 기념일입니다. 그래도 추가하시겠습니까?"+"\n\n"+"● 제목 : " + input.toString() + "일" + "\n" + "● 날짜 : " + DateFormatter.formatObject("yyyy년 M월 d일", calendar.getTime()));
					}

					((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Cancel only closes the dialog; the calculator stays open with its
							// digits and result unchanged.
							dialog.dismiss();
						}
					});
					((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog is closed before the save, and the activity finishes at
							// the end of this handler.
							dialog.dismiss();
							// Stored as an eight-digit yyyyMMdd string. Type and repeat stay 0,
							// and subtitle and location are empty.
							String date = DateFormatter.formatObject("yyyyMMdd", calendar.getTime());
							String title = input.toString() + "일";
							String memo = AnniversaryChecker.newBuilder("우리 만난지 ").append(input.toString()).append("일째 되는 날").toString();
							DateItem item = new DateItem();
							item.date = date;
							item.title = title;
							item.subtitle = "";
							item.location = "";
							item.description = memo;
							item.type = 0;
							item.repeat = 0;
							int result = new DayStore(getApplicationContext()).insert(item);
							// A negative insert result shows ERROR, but the activity still returns
							// its result and finishes either way.
							Toast.makeText(getApplicationContext(), result < 0 ? "ERROR" : "저장되었습니다.", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("dateOut", input.toString() + "일");
							// Sends result code 7 back to the launching activity, with the saved
							// title under "dateOut".
							Calculator.this.setResult(7, intent);
							finish();
						}
					});
					dialog.show();
				}
			}
		});
	}

	public void onPause()
	{
		// The null guard keeps lifecycle forwarding from throwing when there is no ad view.
		if (this.adView != null) {
			this.adView.onPause();
		}
		super.onPause();
	}

	public void onResume()
	{
		// Same guard as in onPause; the ad view resumes before the activity's own resume runs.
		if (this.adView != null) {
			this.adView.onResume();
		}
		super.onResume();
	}

	/**
	 * Appends the digit and refreshes the "day" field so it always shows input. The old result no
	 * longer matches, so it is cleared. A count of up to nine digits always fits the int it is
	 * parsed to, so a tenth digit is ignored.
	 */
	public static void appendDigit(Calculator calculator, String digit) {
		if (calculator.input.length() >= 9) return;
		calculator.input.append(digit);
		((EditText) calculator.findViewById(R.id.day)).setText(calculator.input.toString());
		((EditText) calculator.findViewById(R.id.day_result)).setText("");
	}
}
