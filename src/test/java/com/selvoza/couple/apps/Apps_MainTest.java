/*
 * Tests the app-recommendation screen Apps_Main against a MockWebServer on which each test queues
 * one reply. setUp points the reco_base_url preference at the server, so the activity's list
 * request reaches it. startAndWaitForTheList then builds the activity, checks that reco.json was
 * requested, and gives the reply time to reach the grid. One test checks that two served apps fill
 * the grid and that a tap on one starts an ACTION_VIEW intent for its url. The other checks that a
 * 500 reply leaves the grid empty and the activity open.
 */
package com.selvoza.couple.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoza.couple.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Apps_MainTest {
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own server,
	 * started in setUp and shut down in tearDown.
	 */
	private final MockWebServer server = new MockWebServer();

	@Before
	public void setUp() throws Exception {
		server.start();
		// The base url ends in /api/, and the helper below expects the request at /api/reco.json,
		// so this preference must be written before the activity is built; commit writes it before
		// returning.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("reco_base_url", server.url("/api/").toString()).commit();
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	private Apps_Main startAndWaitForTheList() throws Exception {
		// setup() runs create, start and resume, so the list request goes out here, before any
		// idling.
		ActivityController<Apps_Main> controller = Robolectric.buildActivity(Apps_Main.class).setup();
		// takeRequest waits up to 5 s and gives null if nothing arrived, which would make this
		// line fail with a NullPointerException rather than an assertion message.
		assertEquals("/api/reco.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());
		// Real time has to pass for the reply to come back: 50 rounds of a 50 ms sleep (about 2.5
		// s), each followed by running whatever the main looper has queued, let the parsed list
		// reach the grid.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return controller.get();
	}

	@Test
	public void gridShowsTheServedAppsAndATapOpensTheUrl() throws Exception {
		// The reply is queued before the activity starts because the request goes out during
		// setup; MockWebServer answers requests in queue order.
		server.enqueue(new MockResponse().setBody(
				"[{\"url\":\"market://details?id=a.one\",\"icon\":\"\",\"name\":\"하나\"},"
						+ "{\"url\":\"http://two.example/\",\"icon\":\"\",\"name\":\"둘\"}]"));
		Apps_Main activity = startAndWaitForTheList();
		RecyclerView grid = activity.findViewById(R.id.activity_reco_list_recycler_view);
		// A RecyclerView creates its view holders only in layout; without this measure and a
		// layout into a 1080×1920 box, findViewHolderForAdapterPosition below would give null.
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		assertEquals(2, grid.getAdapter().getItemCount());
		// Position 1 is the second served item, the one whose url is plain http.
		RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
		assertEquals("둘", ((TextView) second.itemView.findViewById(R.id.reco_name)).getText().toString());
		second.itemView.performClick();
		// The shadow records the intent the click started instead of launching anything.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://two.example/", opened.getDataString());
	}

	@Test
	public void aFailedLoadLeavesAnEmptyGridAndTheScreenOpen() throws Exception {
		// A 500 reply makes the load fail; the grid must still exist, with an empty adapter.
		server.enqueue(new MockResponse().setResponseCode(500));
		Apps_Main activity = startAndWaitForTheList();
		RecyclerView grid = activity.findViewById(R.id.activity_reco_list_recycler_view);
		assertEquals(0, grid.getAdapter().getItemCount());
		assertFalse(activity.isFinishing());
	}
}
