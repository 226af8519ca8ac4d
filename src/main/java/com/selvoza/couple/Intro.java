/*
 * Splash screen that shows a random love quote and then decides where the app goes next. onCreate
 * picks one of 60 quotes, and the real startup work waits for onPermissionGranted, a callback from
 * PermissionActivity. That callback compares the installed version code with the one last stored
 * to set the update flags, loads the "couple" preferences, and runs a one-time copy of
 * CoupleDday/info into the hidden CoupleDday/.info folder. It then routes to the lock dialog, to
 * Join when no name is saved, or to Main; when connected, startNextScreen first asks AalService to
 * show its notification.
 */
package com.selvoza.couple;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import app.core.PermissionActivity;
import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;

import com.selvoza.couple.alarm.AalService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class Intro extends PermissionActivity {

	/**
	 * Read from the "couple" preferences; any nonzero value means a lock is set and sends startup
	 * to Dialog_Lock.
	 */
	public int checkLock;
	public SharedPreferences prefs = null;
	public boolean isFirst;
	/**
	 * adUrl, adBottomText and adId keep these initial values in this class and are only forwarded
	 * as intent extras.
	 */
	public String adUrl = "";
	public String adBottomText = "";
	public AlarmDatabase dbHelper;
	/**
	 * Set to 1 when the version code differs from the stored one and passed to Main as
	 * "getCurrentVer"; it stays 0 otherwise.
	 */
	public int updateFlag = 0;
	public int setStyle;
	/**
	 * Exactly 60 slots, all filled in onCreate, which matches the range 0 to 59 returned by
	 * nextInt(60).
	 */
	public final String messages[] = new String[60];
	public boolean isUpdate = false;
	public boolean isMoveEnd = false;
	public int adId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		// 명언모음
		messages[0] = "사랑은 인생의 소금이다. -셰필드";
		messages[1] = "모든 것을 사랑하라. 그러면 그것들에 대해 나날이 더 잘 이해하게 될 것이다.";
		messages[2] = "사랑은 오류를 범하지 않는다. 아니, 오류를 저지를 수가 없다. 모든 오류는 사랑의 결핍에서 오는 것이므로.";
		messages[3] = "사랑은 결합이고, 미움은 결렬이다.";
		messages[4] = "사랑의 법은 치외법이다. -J.가우어";
		messages[5] = "좋은 상품에 대해서 잘 알면 알수록, 그 상품에 마음으로부터 애착을 갖게 됩니다.";
		messages[6] = "사랑의 고뇌처럼 달콤한 것이 없고, 사랑의 슬픔처럼 즐거움은 없으며, 사랑의 괴로움처럼 기쁨은 없다. 사랑에 죽는 것 처럼 행복은 없다.";
		messages[7] = "사려, 분별 있는 사랑을 하려는 따위의 남자는 사랑에 대해서 손톱만치도 알지 못한다는 증거이다. -콩타스타시오";
		messages[8] = "사랑은 배워야 한다. 끊임없이 배워야 한다.";
		messages[9] = "사랑하는 자를 가졌다가 잃는 것은 사랑하는 자를 한 번도 가지지 아니한 것보다는 더 좋은 것이다.";
		messages[10] = "사랑이 이루어지려면 두 사람은 서로 보호해야 하고, 만져야 하고, 인사해야 한다.";
		messages[11] = "사랑이란 표현하지 않으면, 오래 가지 못한다.";
		messages[12] = "사랑을 이야기하면 사랑을 하게 된다. -W.G.베넘";
		messages[13] = "무릇 진실로 사랑함은 그 형체가 사랑함이 아니라, 그 형체를 주재하는 정신이라.";
		messages[14] = "미움은 결코 미움으로 없어지는 것이 아니라, 사랑으로 없어진다.";
		messages[15] = "우리가 사랑하는 것을 얻을 수 없다면, 우리가 얻을 수 있는 것을 사랑해야 한다. -프랑스속담";
		messages[16] = "사랑은 피를 말리는 고도의 심리전이다.";
		messages[17] = "한 사람도 사랑해보지 않았던 사람은 인류를 사랑하기란 불가능한 것이다. -H.입센";
		messages[18] = "어려운 것은 사랑하는 기술이 아니라 사랑을 받는 기술이다. -F.R.라미네";
		messages[19] = "진정한 애인은 사랑하는 사람을 자유롭게 해준다.";
		messages[20] = "연애란 인생에서 맛볼 수 있는 최대의 기쁨이고 인간에게 주어진 광기어린 일이다. -스탕달";
		messages[21] = "구애하기를 두려워하는 자는 퇴짜맞을 준비를 하고 있는 자다.";
		messages[22] = "그녀의 사랑을 얻으려면 다음 사실을 그녀에게 알려 주어라. 이 세상에서 여자가 그녀만이 아니라는 것을.";
		messages[23] = "가장 살피기 어렵지만, 서로 마음이 상대적이면 최고의 궁합이다.";
		messages[24] = "사랑은 홍역과 같다. 우리 모두가 한번은 겪고 지나가야 한다.";
		messages[25] = "연정이란 종족보존을 위해 자연이 우리에게 마련한 비겁한 음모이다. -S.몸";
		messages[26] = "싸우는 것을 싫어하는 사람은 결코 여성도 얻지 못한다.";
		messages[27] = "여자에게 아름답다고 말하지 말라. 대신 그녀 같은 여자는 이 세상에서 지금까지 본적이 없다고 말해라. 그러면 만사가 쉽게 풀린다.";
		messages[28] = "사랑은 서로를 마주보는게 아니라, 서로 같은 방향을 바라보는 것이다. -생 텍쥐베리";
		messages[29] = "사랑을 가르쳐 주는 사람은 아무도 없다. 사랑이란 우리의 생명과 같이 탄생할 때 부터 지니고 태어나는 것이다. -F.밀러";
		messages[30] = "여성은 사랑을 하나의 성숙으로 보며, 남성은 소유하면 사랑이 만족되는 것으로 생각하는 경향이 있다.";
		messages[31] = "여자가 말을 건낼 때에는 눈을 쳐다보면서 들어라.";
		messages[32] = "여자는 빼앗는 것이라고 단정적으로 생각하는 남자라면, 그에게 비극은 일어나지 않는다.";
		messages[33] = "애인에게 값비싼 선물을 주지 말아라. 값싼 선물을 재치있게 골라라.";
		messages[34] = "사랑은 인간 생활의 최후의 진리이며, 최후의 본질이다. -슈와프";
		messages[35] = "사랑과 기침과 가난은 숨길 수 없다.";
		messages[36] = "사랑은 오직 하나뿐이며, 둘이나 셋일 수는 없다.";
		messages[37] = "사랑을 하다가 사랑을 잃은 편이 한번도 사랑하지 않는 것 보다 낫다. -테니슨";
		messages[38] = "연애 과정에서는 방해가 더 열렬한 연정의 동기가 된디, -셰익스피어";
		messages[39] = "사랑 없이 사는 것은 정말로 사는 것이 아니다. -몰리에르";
		messages[40] = "사랑하고 사랑 받는 것은 태양을 양쪽에서 쪼이는 것과 같다. -비스코트";
		messages[41] = "사람은 뭔가를 희생하지 않고서는 아무것도 얻을 수 없다.";
		messages[42] = "뭔가를 얻기 위해서는 그와 동등한 대가를 필요로 한다.";
		messages[43] = "사랑은 있거나, 없다. 가벼운 사랑은 아예 사랑이 아니다.";
		messages[44] = "진정한 사랑은 영원히 자신을 성장시키는 경험이다.";
		messages[45] = "실제로 느끼지 못하는 사랑을 느끼는 척 하지 말라. 사랑은 우리가 좌지우지 할 수 없으므로.";
		messages[46] = "오직 남을 위해 산 인생만이 가치 있는 것이다.";
		messages[47] = "사랑은 모두가 기대하는 것이다. 사랑은 진정 싸우고, 용기를 내고, 모든 것을 걸 만하다.";
		messages[48] = "사랑이란 한 사람과 다른 모든 사람들 사이에 있는 차이를 심각하게 과장한 것이다.";
		messages[49] = "사랑의 첫 번째 의무는 귀를 기울이는 것이다.";
		messages[50] = "진정한 사랑은 영원히 자신을 성장시키는 경험이다.";
		messages[51] = "아름다운 이별은 없습니다. 다만 아름답게 사랑한 후에는 좋은 추억이 남습니다. 소중한 추억을 남겨준 사랑에 감사합니다. -샤론스톤-";
		messages[52] = "우정은 종종 사랑으로 끝을 맺기도 하지만, 사랑은 결코 우정으로 바뀔 수 없다.";
		messages[53] = "실연은 사랑을 전혀 해보지 않은 것보다 훨씬 값지다.";
		messages[54] = "사랑받지 못하는 것은 슬프다. 그러나 더욱더 슬픈 것은 사랑할 수 없다는 것이다.";
		messages[55] = "사랑의 당신이 사랑받고 싶다면 사랑받을 만한 가치가 있는 사람이 되어라.";
		messages[56] = "무관심한 사랑과 증오는 거의 같은 결말을 낳게 된다.";
		messages[57] = "그 어떤 끈이나 밧줄도 사랑으로 꼰 실만큼 억세게 끌어당기거나 붙잡아 매지는 못한다.";
		messages[58] = "사랑의 치료법은 더욱 사랑하는 것밖에는 없다. -H.D.도로우";
		messages[59] = "사랑하며 가난한 것이 애정 없는 부유함보다 훨씬 낫다. -L.모리스";

		// 명언
		Random rd = new Random();
		// nextInt(60) returns 0 to 59 inclusive, so every index is a filled slot.
		int num = rd.nextInt(60);
		TextView textview = (TextView) findViewById(R.id.introText);

		textview.setText(messages[num]);

	}

	// 권한 허용 후에 OK 값이 되돌아 오면,
	@Override
	public void onPermissionGranted() {

		// 버전 코드 가져오기, 실패하면 -1
		int versionCode;
		try {
			// On lookup failure the fallback is -1, the same default used for the stored value, so
			// a failed lookup on a fresh install does not count as an update.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.getMessage();
			versionCode = -1;
		}

		SharedPreferences sf = PreferenceManager
				.getDefaultSharedPreferences(this);
		int lastVersionCode = sf.getInt("LastVersionCode", -1);

		// 마지막 실행 버전과 다르면 업데이트로 보고 버전 값을 저장함
		if (versionCode != lastVersionCode) {
			updateFlag = 1;
			isUpdate = true;
			SharedPreferences.Editor ed = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			ed.putInt("LastVersionCode", versionCode);
			ed.commit();
		}

		prefs = getSharedPreferences("couple", MODE_PRIVATE);

		checkLock = prefs.getInt("checkLock", 0);

		isFirst = prefs.getBoolean("first", true);

		prefs.getInt("sdk23permision", 0);

		// 파일 이동에 의한 체크값
		isMoveEnd = prefs.getBoolean("isMoveEnd", false);

		setStyle = prefs.getInt("setStyle", 0);

		// A nonzero "pass" extra skips the lock screen; with no extra the value is 0.
		int status = getIntent().getIntExtra("pass", 0);

		// 파일 이동: /CoupleDday/info -> /CoupleDday/.info 숨김 폴더로 복사
		if (!isMoveEnd && versionCode >= 29) {

			// 기본폴더 없으면 생성함
			String folderPath = Environment.getExternalStorageDirectory()
					+ "/CoupleDday/info";
			File folder = new File(folderPath);
			if (!folder.exists() || !folder.isDirectory()) {
				folder.mkdir(); // 폴더 생성합니다.

			}

			// 숨김폴더 없으면 생성함
			String hiddenfolderPath = Environment.getExternalStorageDirectory()
					+ "/CoupleDday/.info";
			File hiddenfolder = new File(hiddenfolderPath);
			if (!hiddenfolder.exists() || !hiddenfolder.isDirectory()) {
				hiddenfolder.mkdir(); // 폴더 생성합니다.

			}

			// 복사 후 이전파일 삭제

			try {
				// The copy runs before any deletion, so originals are removed only if the whole
				// copy finished without an IOException.
				copyRecursively(folder, hiddenfolder);

				// Only the direct children of info are deleted; the info folder itself is left in
				// place.
				String[] children = new File(folderPath).list();

				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						String fileName = children[i];

						File tempFile = new File(folderPath, fileName);

						if (tempFile.exists()) {

							tempFile.delete();
						}

					}
				}

				// 이동이 끝났다는 의미로 true 값으로 변경
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isMoveEnd", true);
				editor.commit();
			} catch (IOException e) {

				// 이동이 끝났다는 의미로 true 값으로 변경
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isMoveEnd", true);
				editor.commit();

				e.printStackTrace();
			}

		}

		// 잠금설정이 된 경우 잠금 화면으로
		if (checkLock != 0 && status == 0) {

			Intent intentLock = new Intent(getApplicationContext(),
					Dialog_Lock.class);
			startActivity(intentLock);
			overridePendingTransition(0, 0);
			finish();

		} else {
			// 기본모드

			try {

				ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				// getNetworkInfo returns null for a network type the device lacks, such as a
				// Wi-Fi-only device's mobile network.
				NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// When there is no mobile entry, mobile is null and the comparison below is false,
				// so the decision falls to the Wi-Fi state alone.
				NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();

				// 인터넷이 연결된 경우
				if (mobile == NetworkInfo.State.CONNECTED
						|| manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
								.getState() == NetworkInfo.State.CONNECTED) {
					startNextScreen();

				} else {

					// The offline path does not call startNextScreen, so the alarm notification
					// step and the ad extras are skipped.
					Toast.makeText(getApplicationContext(),
							"인터넷에 연결되어있지 않습니다.\n인터넷 연결 후 다시 시도해주세요.",
							Toast.LENGTH_SHORT).show();

					// 이름이 없는 경우 등록 페이지로

					if (prefs.getString("name", "").equals("")) {

						Intent intent = new Intent(getApplicationContext(),
								Join.class);

						intent.putExtra("isFirst", isFirst);

						startActivity(intent);

						// 애니메이션 없앰
						overridePendingTransition(0, 0);

					} else {

						Intent intent = new Intent(getApplicationContext(),
								Main.class);
						// 클리어 백스텍
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						intent.putExtra("setStyle", setStyle);
						intent.putExtra("getCurrentVer", updateFlag);
						intent.putExtra("isUpdate", isUpdate);

						startActivity(intent);

						// 애니메이션 없앰
						overridePendingTransition(0, 0);

					}

					finish();

				}

			} catch (Exception e) {

				// Any exception from the connectivity check or the routing above ends here and
				// repeats the same offline routing, so startup still leaves this screen.
				Toast.makeText(getApplicationContext(),
						"인터넷에 연결되어있지 않습니다.\n인터넷 연결 후 다시 시도해주세요.",
						Toast.LENGTH_SHORT).show();

				// 이름이 없는 경우 등록 페이지로

				if (prefs.getString("name", "").equals("")) {

					Intent intent = new Intent(getApplicationContext(),
							Join.class);

					intent.putExtra("isFirst", isFirst);

					startActivity(intent);

				} else {

					Intent intent = new Intent(getApplicationContext(),
							Main.class);
					// 클리어 백스텍
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					intent.putExtra("setStyle", setStyle);
					intent.putExtra("getCurrentVer", updateFlag);
					intent.putExtra("isUpdate", isUpdate);

					startActivity(intent);

				}

				// 애니메이션 없앰
				overridePendingTransition(0, 0);
				finish();

			}
		}

	}

	// 인터넷 연결되어 있어서 앱 실행하게 경우
	public final void startNextScreen() {

		try {

			if (prefs.getString("name", "").equals("")) {

				Intent intent = new Intent(getApplicationContext(), Join.class);

				// Join receives the same listContents and ad extras that Main receives below.
				intent.putParcelableArrayListExtra("listContents", null);
				intent.putExtra("cutomAdUrl", adUrl);
				intent.putExtra("adId", adId);
				intent.putExtra("cutomAdBottom", adBottomText);
				intent.putExtra("isFirst", isFirst);

				startActivity(intent);

			} else {

				// 알람설정 확인하고 노티 추가하여 시작함
				try {

					dbHelper = new AlarmDatabase(this);
					dbHelper.open();

					new Alarm();

					Cursor c = dbHelper.queryAll();

					// The activity manages the cursor, and it is also closed explicitly a few
					// lines below.
					startManagingCursor(c);

					if (c != null && c.moveToFirst()) {

						do {

							// Column 18 holds the alarm type as text, and the loop stops at the
							// first row whose type equals the status-bar label.
							String alarmType = c.getString(18);

							if (alarmType.equals("상태바 알림")) {

								break;

							}

						} while (c.moveToNext());

					}

					if (c != null) {

						c.close();
					}

					// The service is started only when it reports itself enabled, and the intent
					// carries show_notification set to true.
					if (AalService.isEnabled(getBaseContext())) {

						Intent myIntent = new Intent(getBaseContext(),
								AalService.class);

						myIntent.setAction("set_show_notif");
						myIntent.putExtra("show_notification", true);
						startService(myIntent);

					}

				} catch (Exception e) {

				} finally {
					// The helper is closed in finally, whether the query succeeded or not. The
					// empty catch means an alarm or database error never stops Main from starting.
					dbHelper.helper.close();
				}

				// Main is started after the alarm block on both its success and failure paths,
				// carrying the update flags and the forwarded ad extras.
				Intent intent = new Intent(getApplicationContext(), Main.class);
				// 클리어 백스텍
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.putExtra("setStyle", setStyle);
				intent.putExtra("getCurrentVer", updateFlag);

				intent.putParcelableArrayListExtra("listContents", null);
				intent.putExtra("cutomAdUrl", adUrl);
				intent.putExtra("adId", adId);
				intent.putExtra("cutomAdBottom", adBottomText);
				intent.putExtra("isUpdate", isUpdate);

				startActivity(intent);

			}

			// 애니메이션 없앰
			overridePendingTransition(0, 0);

			finish();

		} catch (Exception e) {
		}
	}

	/**
	 * Copies src to dst depth first. Missing directories are created in dst, and each file is
	 * streamed through a 1024-byte buffer, overwriting any file already at the destination. An
	 * IOException is thrown to the caller, leaving any files copied so far in place.
	 */
	public void copyRecursively(File src, File dst) throws IOException {

		if (src.isDirectory()) {
			if (!dst.exists()) {
				dst.mkdir();
			}
			String[] children = src.list();
			// list() returns null when the directory cannot be read, and that branch is then
			// skipped without error.
			if (children == null) {
				return;
			}
			for (int i = 0; i < children.length; i++) {
				copyRecursively(new File(src, children[i]), new File(dst,
						children[i]));
			}
		} else {
			// Try-with-resources closes both streams even when a read or write throws.
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// len bytes just read.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
