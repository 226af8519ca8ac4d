/*
 * Runs the Add activity end to end through its views. Entries are created or edited with the title
 * and memo fields, dateSetListener and the OK button. They are then checked in DayStore, in
 * AlarmDatabase and in the activity's result. Each save stores the date as yyyyMMdd and leaves two
 * alarms, one labelled with the title and one with the day-before label; edits move them and
 * deletes remove them. Photo tests feed a PNG through a registered content URI and the gallery
 * pick flow, then check the file under CoupleDday/diary on external storage.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.alarm.data.AlarmDatabase;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;

@RunWith(RobolectricTestRunner.class)
public class AddTest {

	/**
	 * Robolectric gives each test a fresh application, so the stores start empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * month is 0-based, as a date picker hands it over, so 4 means May; OK saves the entry and
	 * finishes the activity.
	 */
	private Add addEntry(String title, String memo, int year, int month, int day) {
		Add add = Robolectric.buildActivity(Add.class).setup().get();
		((EditText) add.findViewById(R.id.title)).setText(title);
		((EditText) add.findViewById(R.id.memo)).setText(memo);
		// Calls the listener as a date picker would, with null for the picker view.
		add.dateSetListener.onDateSet(null, year, month, day);
		add.findViewById(R.id.ok).performClick();
		return add;
	}

	private Add openForEdit(int id) {
		// Edit mode is requested with isUpdate, and the row id travels as a String extra under
		// getId.
		Intent intent = new Intent(app, Add.class).putExtra("isUpdate", true).putExtra("getId", String.valueOf(id));
		return Robolectric.buildActivity(Add.class, intent).setup().get();
	}

	/** label -> alarm_yyyymmdd, year, month, date */
	private Map<String, String> alarms() {
		// Opens its own connection, reads every alarm row, and closes the cursor and database
		// before returning. Each value joins the yyyyMMdd string with the year, month and date
		// numbers, so one assert checks both.
		AlarmDatabase db = new AlarmDatabase(app).open();
		Map<String, String> map = new HashMap<>();
		Cursor c = db.queryAll();
		while (c.moveToNext()) {
			// Labels are the keys, so two alarms with the same label would collapse into one
			// entry.
			map.put(c.getString(c.getColumnIndex("alarm_label")), c.getString(c.getColumnIndex("alarm_yyyymmdd")) + " "
					+ c.getInt(c.getColumnIndex("alarm_year")) + "-" + c.getInt(c.getColumnIndex("alarm_month")) + "-" + c.getInt(c.getColumnIndex("alarm_date")));
		}
		c.close();
		db.close();
		return map;
	}

	@Test
	public void addedEntryIsStoredWithItsAlarmsAndReturnsItsTitle() {
		Add add = addEntry("여행", "바다", 2030, 4, 20);

		ArrayList<DateItem> items = new DayStore(app).getAllItems();
		assertEquals(1, items.size());
		// onDateSet got month 4, so the stored date is 20 May: 20300520.
		assertEquals("20300520", items.get(0).date);
		assertEquals("여행", items.get(0).title);
		assertEquals("바다", items.get(0).description);
		// The caller receives result code 7 and a dateOut extra that carries the saved title.
		assertEquals(7, shadowOf(add).getResultCode());
		assertEquals("여행", shadowOf(add).getResultIntent().getStringExtra("dateOut"));
		assertTrue(add.isFinishing());
		Map<String, String> alarms = alarms();
		// The alarm row keeps the 0-based month, so 2030-4-20 sits next to 20300520.
		assertEquals("20300520 2030-4-20", alarms.get("여행"));
		// The day-before alarm is one day earlier: 19 April in 0-based numbers, 20300519 would be
		// its day, while the string part here stays 20300520.
		assertEquals("20300520 2030-4-19", alarms.get("[하루 전] 여행"));
		// Saving starts a service with the set_silent_alarm action.
		assertEquals("set_silent_alarm", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void reservedOrEmptyTitlesAreNotSaved() {
		// This title is refused although it is not empty. So are the empty title and one
		// containing &; none of the three is stored.
		addEntry("100일", "메모", 2030, 0, 1);
		addEntry("", "메모", 2030, 0, 1);
		addEntry("a&b", "메모", 2030, 0, 1);
		assertEquals(0, new DayStore(app).getAllItems().size());
	}

	@Test
	public void editedEntryKeepsItsDateAndMovesItsAlarms() {
		// Month 2 is March in the picker's 0-based numbering.
		addEntry("여행", "바다", 2030, 2, 1);
		int id = new DayStore(app).getAllItems().get(0).id;

		Add edit = openForEdit(id);
		// Edit mode shows the stored date on the start-date button as yyyy.MM.dd.
		assertEquals("2030.03.01", ((Button) edit.findViewById(R.id.startDate)).getText().toString());
		// Opening the date picker and leaving it without a pick keeps the stored date.
		edit.findViewById(R.id.startDate).performClick();
		// Dismissing the picker does not call onDateSet, so the stored date must survive.
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) edit.findViewById(R.id.title)).setText("제주 여행");
		edit.findViewById(R.id.ok).performClick();

		DateItem item = new DayStore(app).getAllItems().get(0);
		// The date is unchanged even though the picker was opened and closed.
		assertEquals("20300301", item.date);
		assertEquals("제주 여행", item.title);
		assertEquals("제주 여행", shadowOf(edit).getResultIntent().getStringExtra("dateOut"));
		Map<String, String> alarms = alarms();
		// Only two alarms remain: the old title's alarms were replaced, not kept alongside the new
		// ones.
		assertEquals(2, alarms.size());
		// The moved alarms are labelled with the new title.
		assertEquals("20300301 2030-2-1", alarms.get("제주 여행"));
		// The day before the 1st of March is the 28th of February.
		assertEquals("20300228 2030-1-28", alarms.get("[하루 전] 제주 여행"));
	}

	@Test
	public void deletedEntryLosesItsRowPhotoAndAlarms() throws Exception {
		addEntry("여행", "바다", 2030, 4, 20);
		DateItem item = new DayStore(app).getAllItems().get(0);
		// The file takes the stored item's photo name, in the diary folder the photo tests read
		// from.
		File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary", item.photo);
		photo.getParentFile().mkdirs();
		assertTrue(photo.createNewFile());
		// A second entry shows that the delete touches only the chosen one.
		addEntry("생일 파티", "케이크", 2030, 6, 1);

		Add edit = openForEdit(item.id);
		edit.findViewById(R.id.delete).performClick();
		// Delete opens a confirmation dialog, and its OK does the removal.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		// Runs pending main-looper tasks before the results are read.
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<DateItem> items = new DayStore(app).getAllItems();
		assertEquals(1, items.size());
		assertEquals("생일 파티", items.get(0).title);
		assertFalse(photo.exists());
		Map<String, String> alarms = alarms();
		assertFalse(alarms.containsKey("여행"));
		assertFalse(alarms.containsKey("[하루 전] 여행"));
		assertTrue(alarms.containsKey("생일 파티"));
		assertEquals(7, shadowOf(edit).getResultCode());
		// After a delete, dateOut is the empty string.
		assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("dateOut"));
	}

	@Test
	public void aPickedPhotoIsCroppedSquareAndSavedWithTheEntry() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 300 x 150 image is wider than tall, so a square result shows it was cropped.
		Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://gallery.example/images/3");
		// Registers the PNG bytes for the content URI, so opening that URI through the content
		// resolver yields the image.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		Add add = Robolectric.buildActivity(Add.class).setup().get();
		add.findViewById(R.id.image).performClick();
		// The image click shows a chooser dialog, and its gallery row starts an ACTION_PICK for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the picked URI as a gallery app would.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper has run, the newest dialog is confirmed with its OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		((EditText) add.findViewById(R.id.title)).setText("사진");
		((EditText) add.findViewById(R.id.memo)).setText("메모");
		add.dateSetListener.onDateSet(null, 2030, 4, 20);
		add.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String photo = new DayStore(app).getAllItems().get(0).photo;
		File saved = new File(Environment.getExternalStorageDirectory(), "CoupleDday/diary/" + photo);
		Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
		// The saved file is square: its width equals its height.
		assertEquals(bitmap.getWidth(), bitmap.getHeight());
	}

	@Test
	public void aNewPhotoPickedInAnEditIsKeptUnderTheNewTitle() throws Exception {
		addEntry("여행", "바다", 2030, 4, 20);
		DateItem item = new DayStore(app).getAllItems().get(0);
		File old = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary", item.photo);
		old.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(old)) {
			// The old photo is a real 40 x 40 JPEG, so it can be told apart from the new crop.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://gallery.example/images/5");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

		Add edit = openForEdit(item.id);
		edit.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		((EditText) edit.findViewById(R.id.title)).setText("제주 여행");
		edit.findViewById(R.id.ok).performClick();

		File saved = new File(old.getParentFile(), new DayStore(app).getAllItems().get(0).photo);
		// 150 is the shorter side of the 300 x 150 pick, so a width of 150 shows the new square
		// crop is stored under the entry's current photo name.
		assertEquals(150, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		// The previous photo file has been removed.
		assertFalse(old.exists());
	}

	@Test
	public void aPhotoPickedAcrossARecreationIsStillSaved() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://gallery.example/images/4");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		ActivityController<Add> controller = Robolectric.buildActivity(Add.class).setup();
		controller.get().findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// recreate destroys and rebuilds the activity between the pick request and its result, and
		// the result goes to the new instance.
		Add add = controller.recreate().get();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		((EditText) add.findViewById(R.id.title)).setText("사진");
		((EditText) add.findViewById(R.id.memo)).setText("메모");
		// No date is picked in this flow, and the save still stores a row.
		add.findViewById(R.id.ok).performClick();
		String photo = new DayStore(app).getAllItems().get(0).photo;
		// The photo file exists, so the pick survived the recreation.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CoupleDday/diary/" + photo).isFile());
	}
}
