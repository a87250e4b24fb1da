/*
 * Drives ListLessonActivity under Robolectric against the HTTP server that serves the part XML
 * files. It checks the progress dialog, the loaded rows, the network alert on an offline device or
 * a failed download, the tap that opens the player, and the rate and back controls. waitFor polls
 * because the list loads in the background: each round sleeps, then idles the main looper so that
 * posted results land. openPart goes through MainActivity, so the intent carries what the main
 * screen really sends, and loadPart adds the wait for the adapter. MP3PlayActivityTest reuses
 * these helpers.
 */
package com.dallavan.n3listenpractice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dallavan.n3listenpractice.entity.EntityMyMp3;
import com.dallavan.n3listenpractice.entity.EntityPartLesson;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListLessonActivityTest {

	/** Idles the main looper until the background work that the screen started is seen. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds, before the final assertion fails the
		// test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The main screen's tap on practice part, then the list that it opens. */
	static ListLessonActivity openPart(int part) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Parts are numbered from 1 but the array from 0, so part 1 clicks practices(main)[0].
		MainActivityTest.practices(main)[part - 1].performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The next started intent is the one this click produced; building from it hands the
		// SelectedPartLesson extra to the list.
		return Robolectric.buildActivity(ListLessonActivity.class, intent).setup().get();
	}

	static ListLessonActivity loadPart(int part) throws InterruptedException {
		final ListLessonActivity list = openPart(part);
		waitFor(() -> list.listMp3.getAdapter() != null);
		return list;
	}

	static String row(ListAdapter adapter, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the text read is the one
		// getView just set.
		return ((TextView) adapter.getView(position, null, null)).getText().toString();
	}

	@Test
	public void showsThePartsItemsFromTheServer() throws Exception {
		ListLessonActivity list = openPart(1);
		// The progress dialog is captured before waiting, since it is dismissed once the list
		// arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		waitFor(() -> list.listMp3.getAdapter() != null);
		assertFalse(progress.isShowing());
		assertEquals("N3 Practice 1", list.txtListTitle.getText().toString());
		ListAdapter adapter = list.listMp3.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("問題1 1番", row(adapter, 0));
		// the second item has no <explain>
		assertEquals("問題1 2番", row(adapter, 1));
		// A missing explain element is read as an empty string, not as null.
		assertEquals("", list.arrListMp3.get(1).getExplain());
		assertEquals("問題1 3番", row(adapter, 2));
	}

	/** The network alert over the list; its button closes the list. */
	private void alertCloses(ListLessonActivity list) throws InterruptedException {
		// the progress dialog is an AlertDialog too
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There is a problem with the network connection.",
				shadowOf(alert).getTitle().toString());
		// No adapter means no rows were shown before the alert.
		assertNull(list.listMp3.getAdapter());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The idle lets the button click's posted work run before the test checks that the list is
		// finishing.
		assertTrue(list.isFinishing());
	}

	@Test
	public void offlineAlertClosesTheList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.txtPractice2.performClick();
		// The network is removed only after the main screen's click has passed its own check, so
		// it is the list, not the main screen, that sees the device offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		alertCloses(Robolectric
				.buildActivity(ListLessonActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get());
	}

	@Test
	public void failedDownloadAlertsAndClosesTheList() throws Exception {
		Bundle part = new Bundle();
		// Part 6 is built by hand because the main screen offers only parts 1 to 5; the download
		// from this URL fails, which must raise the same alert as being offline.
		part.putSerializable("SelectedPartLesson", new EntityPartLesson("6",
				R.drawable.list_main_icon, "N3 Practice 6", Global.HOST_URL + "N3Listen/part6.xml"));
		ListLessonActivity list = Robolectric.buildActivity(ListLessonActivity.class,
				new Intent().putExtra("SelectedPartLesson", part)).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		alertCloses(list);
		// The progress dialog must be closed on failure as well as on success.
		assertFalse(progress.isShowing());
	}

	@Test
	public void tappingARowOpensThePlayer() throws Exception {
		ListLessonActivity list = loadPart(4);
		// Position and id 1 select the second row, whose lesson has id "2".
		list.listMp3.performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(MP3PlayActivity.class.getName(), intent.getComponent().getClassName());
		EntityMyMp3 selected = (EntityMyMp3) intent.getBundleExtra("SelectedMp3")
				.getSerializable("SelectedMp3");
		assertEquals("2", selected.getID());
		assertEquals("問題4 2番", selected.getTitle());
		// The whole list of three lessons goes along with the selected one, so the player can step
		// next and back.
		assertEquals(3, ((ArrayList<?>) intent.getSerializableExtra("ListMp3")).size());
	}

	@Test
	public void rateOpensTheStorePageAndBackCloses() throws Exception {
		ListLessonActivity list = loadPart(5);
		list.btn_rate.performClick();
		assertEquals(Global.STORE_URL, shadowOf(list).getNextStartedActivity().getDataString());
		// onKeyDown is called directly with a back key-down, and the list finishes at once, with
		// no rate prompt.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
	}

	@Test
	public void adsServeNothingThroughTheStandIn() throws Exception {
		ListLessonActivity list = loadPart(3);
		// The banner container must have no child views under test.
		assertEquals(0, ((android.widget.LinearLayout) list.findViewById(R.id.admodLayout))
				.getChildCount());
	}
}
