/*
 * Checks MainActivity under Robolectric: a full-screen start with the five practice entries, each
 * practice opening its part's lesson list or, when offline, only the network alert, and the share,
 * rate, more-apps and back flows built on MyDialog. The field initialiser builds a fresh activity
 * for each test. Each flow is read back through the intents Robolectric records as started and
 * through the latest alert dialog. practices is shared with the lesson list and player tests as
 * their way in to a part.
 */
package com.dallavan.n3listenpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.n3listenpractice.entity.EntityPartLesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** The five practice entries, part 1 first. */
	static TextView[] practices(MainActivity main) {
		return new TextView[] { main.txtPractice1, main.txtPractice2, main.txtPractice3,
				main.txtPractice4, main.txtPractice5 };
	}

	private String opened() {
		// getNextStartedActivity removes the intent it returns, so each call reads the next one
		// and null means nothing further was started.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private void click(int dialogButton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
		// Idling runs whatever the click posted to the main thread before the test looks at the
		// result.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void opensFullScreenWithEveryEntry() {
		assertFalse(activity.getActionBar().isShowing());
		// The flag is one bit of the decor view's visibility mask, so it is tested with & rather
		// than with equality.
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
				& View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		TextView[] practices = practices(activity);
		for (int i = 0; i < 5; i++) {
			assertEquals("N3 Practice " + (i + 1), practices[i].getText().toString());
		}
		assertEquals("Rate", activity.txtRate.getText().toString());
		assertEquals("Share", activity.txtShare.getText().toString());
		assertEquals("More apps", activity.txtMoreApp.getText().toString());
		assertTrue(activity.btnRate.isShown() && activity.btnShare.isShown());
	}

	@Test
	public void practiceOpensItsPartOnline() {
		TextView[] practices = practices(activity);
		for (int part = 1; part <= 5; part++) {
			practices[part - 1].performClick();
			// The chosen part is also kept in Global.SELECTTED_PART, as 1 to 5.
			assertEquals(part, Global.SELECTTED_PART);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(ListLessonActivity.class.getName(), intent.getComponent().getClassName());
			EntityPartLesson selected = (EntityPartLesson) intent
					.getBundleExtra("SelectedPartLesson").getSerializable("SelectedPartLesson");
			assertEquals(part, selected.getID());
			// Part n reads HOST_URL + "N3Listen/part" + n + ".xml", e.g. part 3 gives
			// N3Listen/part3.xml.
			assertEquals(Global.HOST_URL + "N3Listen/part" + part + ".xml", selected.getPartUrl());
		}
	}

	@Test
	public void practiceOfflineAlertsAndOpensNothing() {
		// With no active network, the click must show the network alert and start nothing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		activity.txtPractice3.performClick();
		assertEquals("There is a problem with the network connection.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareOffersTheStoreLink() {
		// Both the share button and its label must produce the same chooser.
		for (View share : new View[] { activity.btnShare, activity.txtShare }) {
			share.performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(Global.STORE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void rateOpensTheStorePage() {
		// The rate button opens the store directly, while the rate label first asks in a dialog
		// and opens the store only on its Rate button.
		activity.btnRate.performClick();
		assertEquals(Global.STORE_URL, opened());
		activity.txtRate.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Global.STORE_URL, opened());
	}

	@Test
	public void moreAppsOpensTheChosenApp() {
		activity.txtMoreApp.performClick();
		// Items 0 and 1 map, in order, to the two URLs in showMoreApp's array.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Global.APP_JLPT_TEST_URL, opened());
		activity.txtMoreApp.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Global.JAPANESE_PRACTICE_URL, opened());
	}

	/** The back key as the device sends it: down, then up. */
	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void backAsksToRateBeforeLeaving() {
		// Back shows the rate prompt instead of leaving. Rate opens the store and keeps the
		// activity, and a second back followed by Exit finishes it.
		pressBack();
		assertFalse(activity.isFinishing());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Global.STORE_URL, opened());
		assertFalse(activity.isFinishing());
		pressBack();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
