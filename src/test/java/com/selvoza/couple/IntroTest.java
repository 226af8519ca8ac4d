/*
 * Robolectric tests that start Intro the way the launcher does and check which screen it hands off
 * to. Each test first seeds the "couple" preferences, and some also seed connectivity, so that
 * Intro picks a first-run, update, lock or offline branch. The lock tests then drive Dialog_Lock
 * through its keypad and its security-question dialog. launch() asserts that Intro already shows
 * its text and is finishing, then returns the one intent Intro queued.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	/**
	 * The "couple" preferences that Intro and Dialog_Lock read. Tests write to them with commit()
	 * before any activity is built, so the values are on disk when onCreate runs.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The permission is granted before any launch because Intro works on external storage, as
		// the folder-move test checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("couple", 0);
	}

	/** Starts Intro as the launcher does and returns the screen it opened. */
	private Intent launch() {
		// MAIN plus LAUNCHER reproduces a tap on the home-screen icon, not an in-app start.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Intro.class.getName());
		Intro intro = Robolectric.buildActivity(Intro.class, launcher).setup().get();
		// Intro must have filled its text view and called finish() within setup(), so it only
		// passes through on the way to the next screen.
		assertTrue(((TextView) intro.findViewById(R.id.introText)).getText().length() > 0);
		assertTrue(intro.isFinishing());
		// getNextStartedActivity removes the intent it returns, so a second launch() in the same
		// test sees only the new intent.
		return shadowOf(intro).getNextStartedActivity();
	}

	@Test
	public void firstLaunchGoesToJoin() {
		Intent next = launch();
		assertEquals(Join.class.getName(), next.getComponent().getClassName());
		// With empty preferences Intro goes to Join and marks the run as the first one.
		assertTrue(next.getBooleanExtra("isFirst", false));
		// The version code is stored in the default preferences, not in "couple". Later launches
		// compare against it to decide isUpdate.
		assertEquals(29, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("LastVersionCode", -1));
	}

	@Test
	public void oldInfoFolderIsMovedToTheHiddenOne() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		// A file in the old visible info folder is expected to end up, byte for byte, in the
		// hidden .info folder.
		File old = new File(ext, "CoupleDday/info/me_1.jpg");
		old.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(old);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		launch();
		// A length of 3 is the three bytes written above, so the move kept the content.
		assertEquals(3, new File(ext, "CoupleDday/.info/me_1.jpg").length());
		assertFalse(old.exists());
		assertTrue(prefs.getBoolean("isMoveEnd", false));
	}

	@Test
	public void savedProfileGoesToMainAndShowsTheNotification() {
		// A saved profile with the notification flag on should reach Main and also start the
		// notification service.
		prefs.edit().putString("name", "영희").putString("start", "20240101").putString("birth", "19960305")
				.putBoolean("show_notification", true).commit();
		Intent next = launch();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// No version code is stored yet, so this first launch counts as an update.
		assertTrue(next.getBooleanExtra("isUpdate", false));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("set_show_notif", service.getAction());
		assertTrue(service.getBooleanExtra("show_notification", false));

		// the same version again is no update
		next = launch();
		// The default is true, so a missing extra would fail here: the extra must be present and
		// false.
		assertEquals(false, next.getBooleanExtra("isUpdate", true));
	}

	@Test
	public void wifiWithoutAMobileNetworkCountsAsOnlineAndShowsTheNotification() {
		prefs.edit().putString("name", "영희").putBoolean("show_notification", true).commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network info and a connected Wi-Fi, Intro has to treat the device as
		// online. The test checks this by seeing no toast, and by Intro starting the service as on
		// the normal path.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(Main.class.getName(), launch().getComponent().getClassName());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("set_show_notif", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void lockSetGoesToLockScreenWhereOnlyTheRightPinOpensMain() {
		// checkLock 1 with a saved PIN sends Intro to Dialog_Lock instead of Main.
		prefs.edit().putString("name", "영희").putInt("checkLock", 1).putString("currentPassword2", "2580").commit();
		Intent next = launch();
		assertEquals(Dialog_Lock.class.getName(), next.getComponent().getClassName());

		Dialog_Lock lock = Robolectric.buildActivity(Dialog_Lock.class, next).setup().get();
		// Here only a PIN is saved, and pass_miss starts gone.
		assertEquals(View.GONE, lock.findViewById(R.id.pass_miss).getVisibility());
		// Typing 2, 5, 8, 1 is a wrong four-digit entry. calc_reset opens nothing and does not
		// finish the lock.
		lock.findViewById(R.id.calc2).performClick();
		lock.findViewById(R.id.calc5).performClick();
		lock.findViewById(R.id.calc8).performClick();
		lock.findViewById(R.id.calc1).performClick();
		lock.findViewById(R.id.calc_reset).performClick();
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertEquals(false, lock.isFinishing());
		// btn_right starts a SENDTO mail intent for help.
		lock.findViewById(R.id.btn_right).performClick();
		Intent mail = shadowOf(lock).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getData().toString().startsWith("mailto:support@app.example"));

		// The delete leaving "258" shows that the wrong digits were still in the field. Adding 0
		// makes "2580", which matches, and Main opens with no extra confirm press.
		lock.findViewById(R.id.calc_del).performClick();
		assertEquals("258", lock.passwordField.getText().toString());
		lock.findViewById(R.id.calc0).performClick();
		assertEquals(Main.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void onlyTheUsersOwnPinOpensTheLock() {
		prefs.edit().putString("name", "영희").putInt("checkLock", 1).putString("currentPassword2", "2580").commit();
		Dialog_Lock lock = Robolectric.buildActivity(Dialog_Lock.class).setup().get();
		// A PIN built from a fixed prefix and Build.DEVICE is rejected. Only the saved PIN opens
		// the lock.
		lock.passwordField.setText("07" + Build.DEVICE);
		lock.findViewById(R.id.calc_reset).performClick();
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertFalse(lock.isFinishing());
		// Setting the text alone triggers the check, so no key press follows.
		lock.passwordField.setText("2580");
		assertEquals(Main.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRightPinOrAnswerOpensMainOnADeviceWithNoNetworkInfo() {
		// The saved PIN has two digits, and the match happens as soon as both are typed. Both
		// network infos are null to cover a device that reports none.
		prefs.edit().putString("name", "영희").putInt("checkLock", 1).putString("currentPassword2", "25")
				.putString("question", "첫 데이트 장소?").putString("answer", "한강").commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		Dialog_Lock lock = Robolectric.buildActivity(Dialog_Lock.class).setup().get();
		lock.findViewById(R.id.calc2).performClick();
		lock.findViewById(R.id.calc5).performClick();
		assertEquals(Main.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

		lock = Robolectric.buildActivity(Dialog_Lock.class).setup().get();
		// pass_miss opens a dialog. The saved answer entered there also opens Main.
		lock.findViewById(R.id.pass_miss).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.an)).setText("한강");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(Main.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordAnswerClearsTheLockOnAWifiOnlyDevice() {
		// Only the mobile network info is removed, so Robolectric's default Wi-Fi info stays in
		// place.
		prefs.edit().putString("name", "영희").putInt("checkLock", 1).putString("currentPassword2", "2580")
				.putString("question", "첫 데이트 장소?").putString("answer", "한강").commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

		Dialog_Lock lock = Robolectric.buildActivity(Dialog_Lock.class).setup().get();
		lock.findViewById(R.id.pass_miss).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the saved question in its qe field.
		assertEquals("첫 데이트 장소?", ((EditText) dialog.findViewById(R.id.qe)).getText().toString());
		((EditText) dialog.findViewById(R.id.an)).setText("강남");
		dialog.findViewById(R.id.ok).performClick();
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertEquals(1, prefs.getInt("checkLock", 0));

		((EditText) dialog.findViewById(R.id.an)).setText("한강");
		// The right answer opens Main, turns the lock off and blanks the saved question.
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(Main.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getInt("checkLock", 1));
		assertEquals("", prefs.getString("question", "x"));
		// the lock is gone: Intro now opens Main (here through its offline branch)
		assertEquals(Main.class.getName(), launch().getComponent().getClassName());
	}
}
