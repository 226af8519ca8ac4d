/*
 * Checks the status bar theme screen against the notification that AalService posts. The screen
 * stores each choice in the couple prefs and queues service requests. runServiceRequests replays
 * them into AalService and inflates the posted notification, so its views can be compared with the
 * screen. The last test turns the notification off and requires that reopening the screen starts
 * no service, shows no toast and leaves the notification hidden.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoza.couple.alarm.AalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsBarTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("couple", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		// Gives the service a start date and sdate so it can build the day count on the bar.
		prefs.edit().putString("start", "20240101").putInt("sdate", 1).commit();
	}

	/** Runs every request the screen sent to AalService, in order, and returns the posted bar. */
	private View runServiceRequests() {
		// Drains every queued service start in order, each through a fresh AalService create and
		// startCommand, so the final notification reflects all the requests.
		Intent request;
		while ((request = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(AalService.class, request).create().startCommand(0, 1);
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Applies the posted RemoteViews into a throwaway FrameLayout to get real views to
		// inspect.
		return shadowOf(nm).getNotification(AalService.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
	}

	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void barDesignChoiceIsSavedAndReachesThePostedNotification() {
		Settings_bar bar = Robolectric.setupActivity(Settings_bar.class);
		bar.findViewById(R.id.set_bar1).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView listView = list.findViewById(R.id.listView);
		// The design list has 17 rows. Position 2 is stored as bar_type 3, one more than the
		// position, and the pick also closes the list.
		assertEquals(17, listView.getAdapter().getCount());
		listView.performItemClick(null, 2, 2);

		assertEquals(3, prefs.getInt("bar_type", 0));
		assertFalse(list.isShowing());
		assertEquals(R.drawable.n_bar_b, resId((ImageView) bar.findViewById(R.id.img)));
		assertEquals("상단바의 테마를 변경하였습니다", ShadowToast.getTextOfLatestToast());
		View posted = runServiceRequests();
		assertEquals(R.drawable.n_bar_b, resId((ImageView) posted.findViewById(R.id.noti_bg)));

		// opening the screen again shows the stored design
		Settings_bar again = Robolectric.setupActivity(Settings_bar.class);
		assertEquals(R.drawable.n_bar_b, resId((ImageView) again.findViewById(R.id.img)));
	}

	@Test
	public void pickedColoursAreSavedAndDrawTheBar() {
		Settings_bar bar = Robolectric.setupActivity(Settings_bar.class);
		// Swatch 0 of this palette is this pink and swatch 1 is this orange. Colours are stored as
		// the decimal string of the int.
		int pink = Color.argb(255, 236, 53, 94);
		int orange = Color.argb(255, 255, 152, 0);

		bar.findViewById(R.id.set_widget_invisible_text_color).performClick();
		pickSwatch(ShadowDialog.getLatestDialog(), 0);
		assertEquals(String.valueOf(pink), prefs.getString("bar_background", "-1"));
		// Choosing a background colour also sets bar_type to 1 and checks chk_2.
		assertEquals(1, prefs.getInt("bar_type", 0));
		assertEquals(R.drawable.check_box_on, resId((ImageView) bar.findViewById(R.id.chk_2)));

		bar.findViewById(R.id.set_widget_invisible_text_color2).performClick();
		pickSwatch(ShadowDialog.getLatestDialog(), 1);
		assertEquals(String.valueOf(orange), prefs.getString("date_color", "-1"));
		assertEquals(orange, ((ColorDrawable) bar.findViewById(R.id.set_widget_invisible_text_color_view2).getBackground()).getColor());

		View posted = runServiceRequests();
		// The posted bar paints its root with the pink and its day text with the orange.
		assertEquals(pink, ((ColorDrawable) posted.findViewById(R.id.noti_root).getBackground()).getColor());
		assertEquals(orange, ((TextView) posted.findViewById(R.id.noti_days)).getCurrentTextColor());
	}

	private static void pickSwatch(Dialog picker, int swatch) {
		// Idles the main looper first, so the palette has its swatches before one is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) picker.findViewById(R.id.palette)).getChildAt(swatch).performClick();
		picker.findViewById(R.id.ok).performClick();
	}

	@Test
	public void heartShapeIsSavedAndReopeningTheScreenSendsNothing() {
		Settings_bar bar = Robolectric.setupActivity(Settings_bar.class);
		bar.findViewById(R.id.set_h1).performClick();
		// The third heart is stored as heart_type 3 and shown both on the screen and on the posted
		// bar.
		ShadowDialog.getLatestDialog().findViewById(R.id.set_h3).performClick();

		assertEquals(3, prefs.getInt("heart_type", 0));
		assertEquals(R.drawable.heart3, resId((ImageView) bar.findViewById(R.id.img_h)));
		assertEquals("주황색 하트", ((TextView) bar.findViewById(R.id.txt_h)).getText().toString());
		View posted = runServiceRequests();
		assertEquals(R.drawable.heart3, resId((ImageView) posted.findViewById(R.id.noti_heart)));

		// the user switches the notification off; opening the theme screen must not bring it back
		Robolectric.buildService(AalService.class, new Intent(app, AalService.class).setAction("set_show_notif")
				.putExtra("show_notification", false)).create().startCommand(0, 1);
		// Clears earlier toasts so the count below covers only the reopened screen.
		ShadowToast.reset();
		Settings_bar again = Robolectric.setupActivity(Settings_bar.class);
		assertEquals("주황색 하트", ((TextView) again.findViewById(R.id.txt_h)).getText().toString());
		// Reopening shows the stored heart but must neither start a service nor toast, and the
		// notification stays hidden.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(!AalService.isNotificationShown(app));
	}
}
