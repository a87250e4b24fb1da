/*
 * Opens MP3PlayActivity through the lesson list and checks what it shows and plays: titles,
 * conversation HTML, picture, tabs, answer choices, play and pause, wrap-around next and back, and
 * release on back. Robolectric's MediaPlayer needs media info for each data source. describeAudio
 * therefore registers a provider before each test that reports one second of audio and records
 * every source asked for, and assertPlays reads the last of those. openLesson waits for both the
 * picture and the first recorded source, since the screen produces them after it starts.
 */
package com.dallavan.n3listenpractice;

import static com.dallavan.n3listenpractice.ListLessonActivityTest.loadPart;
import static com.dallavan.n3listenpractice.ListLessonActivityTest.row;
import static com.dallavan.n3listenpractice.ListLessonActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallavan.n3listenpractice.business.BusinessMP3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MP3PlayActivityTest {
	/** The audio that the player asked for, in order; the host describes each as one second long. */
	final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void describeAudio() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay, so
			// prepare() completes at once.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	/** The list of the part, then a tap on the row at position. */
	MP3PlayActivity openLesson(int part, int position) throws Exception {
		ListLessonActivity list = loadPart(part);
		// Position and id are both the row index, so 0 is the first lesson.
		list.listMp3.performItemClick(null, position, position);
		final MP3PlayActivity player = Robolectric
				.buildActivity(MP3PlayActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		// played is a field of a fresh test instance, so it starts empty in each test and this
		// wait ends only after this screen has asked for audio.
		waitFor(() -> player.image.getDrawable() != null && !played.isEmpty());
		return player;
	}

	static ListAdapter answers(MP3PlayActivity player) {
		return ((ListView) player.findViewById(R.id.lvAnswer)).getAdapter();
	}

	static int icon(MP3PlayActivity player) {
		// Reads the resource id that the button's current drawable came from, which tells the play
		// icon from the pause icon.
		return shadowOf(player.imgBtnPlay.getDrawable()).getCreatedFromResId();
	}

	static void assertShows(MP3PlayActivity player, String title, String content, int buttonIcon) {
		for (TextView view : new TextView[] { player.txtTitle1, player.txtTitle2, player.txtTitle3 }) {
			assertEquals(title, view.getText().toString());
		}
		// Content is matched as a substring because the lesson text sits inside a larger HTML
		// page.
		assertTrue(shadowOf(player.webViewContent).getLastLoadDataWithBaseURL().data.contains(content));
		assertEquals(buttonIcon, icon(player));
	}

	void assertPlays(String mp3) {
		// The expected source is the full URL HOST_URL + "N3Listen/audio/" + name, e.g. 1_3.mp3
		// for part 1's third lesson.
		assertEquals(DataSource.toDataSource(Global.HOST_URL + "N3Listen/audio/" + mp3),
				played.get(played.size() - 1));
	}

	@Test
	public void showsTheLessonsTitlesPictureTabsAndText() throws Exception {
		MP3PlayActivity player = openLesson(1, 0);
		assertShows(player, "問題1 1番", "男：会議は何時からですか。<br>女：十時からです。", R.drawable.btn_play);
		String html = shadowOf(player.webViewContent).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("会議は十時からなので") && html.contains("1 九時 2 九時半 3 十時"));
		// The page must not contain the text newline, while assertShows above expects a <br>
		// between the two speakers' lines.
		assertFalse(html.contains("newline"));
		Bitmap picture = ((BitmapDrawable) player.image.getDrawable()).getBitmap();
		assertEquals(40, picture.getWidth());
		assertEquals(30, picture.getHeight());
		String[] tabs = { "1-Audio", "2-Conversation" };
		for (int i = 0; i < 2; i++) {
			// Tabs are tagged t1 and t2, and their labels give the number and the name of each.
			TabHost.TabSpec tab = shadowOf(player.tabHost).getSpecByTag("t" + (i + 1));
			assertEquals(tabs[i], ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tab)).getIndicatorLabel());
		}
	}

	@Test
	public void choicesAreThreeInPartsOneAndTwoAndFourElsewhere() throws Exception {
		ListAdapter answers = answers(openLesson(2, 0));
		assertEquals(3, answers.getCount());
		// Choice rows show ids counting from 1, so the last of three reads "3" and the last of
		// four reads "4".
		assertEquals("3", row(answers, 2));
		answers = answers(openLesson(5, 0));
		assertEquals(4, answers.getCount());
		assertEquals("4", row(answers, 3));
	}

	@Test
	public void tappingAChoiceTellsWhetherItIsTheAnswer() throws Exception {
		ListAdapter answers = answers(openLesson(3, 0));
		// Position 3 is the fourth choice, which this lesson's answer matches; position 0 does
		// not.
		answers.getView(3, null, null).performClick();
		assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
		answers.getView(0, null, null).performClick();
		assertEquals("Wrong, try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playStartsThenPausesTheLessonsAudio() throws Exception {
		MP3PlayActivity player = openLesson(1, 2);
		player.imgBtnPlay.performClick();
		// The first tap loads and starts the lesson's own file, and the button switches to the
		// pause icon.
		assertPlays("1_3.mp3");
		assertEquals(R.drawable.btn_pause, icon(player));
		// With the same file loaded, further taps only pause and resume, and the icon toggles each
		// time.
		player.imgBtnPlay.performClick();
		assertEquals(R.drawable.btn_play, icon(player));
		player.imgBtnPlay.performClick();
		assertEquals(R.drawable.btn_pause, icon(player));
	}

	@Test
	public void nextAndBackWrapAroundAndPlayTheNewLesson() throws Exception {
		MP3PlayActivity player = openLesson(1, 0);
		// Back from the first lesson wraps to the last of the three, and the move starts playback,
		// so the icon shows pause without a tap.
		player.imgBtnBack.performClick();
		assertShows(player, "問題1 3番", "駅までバスで行きますか。", R.drawable.btn_pause);
		assertPlays("1_3.mp3");
		// Next from the last lesson wraps back to the first.
		player.imgBtnNext.performClick();
		assertShows(player, "問題1 1番", "会議は何時からですか。", R.drawable.btn_pause);
		assertPlays("1_1.mp3");
		player.imgBtnNext.performClick();
		assertShows(player, "問題1 2番", "パンを買ってきてくれる？", R.drawable.btn_pause);
		assertPlays("1_2.mp3");
		player.imgBtnBack.performClick();
		assertShows(player, "問題1 1番", "会議は何時からですか。", R.drawable.btn_pause);
		// After the moves, the choices belong to the lesson now shown: position 1 is the first
		// lesson's answer.
		answers(player).getView(1, null, null).performClick();
		assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyReleasesThePlayerAndCloses() throws Exception {
		MP3PlayActivity player = openLesson(4, 1);
		player.imgBtnPlay.performClick();
		// Play is tapped first, so back has to stop a started player before releasing it.
		player.onBackPressed();
		assertTrue(player.isFinishing());
		Field mediaPlayer = BusinessMP3.class.getDeclaredField("mediaPlayer");
		mediaPlayer.setAccessible(true);
		// END is the state a MediaPlayer enters after release(); the field is private, so it is
		// read by reflection.
		assertEquals(ShadowMediaPlayer.State.END,
				shadowOf((MediaPlayer) mediaPlayer.get(player.objBusinessMp3)).getState());
	}

	@Test
	public void backClosesAfterAnEarlierPlayersAdLoaded() throws Exception {
		MP3PlayActivity earlier = openLesson(2, 0);
		// the earlier screen's interstitial has loaded (the stand-in's never does)
		Field loaded = MP3PlayActivity.class.getDeclaredField("flag_tai_quangcao");
		loaded.setAccessible(true);
		// The field is set through the earlier instance only; the player opened afterwards must
		// still finish on back.
		loaded.setInt(earlier, 1);
		MP3PlayActivity player = openLesson(2, 1);
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}
}
