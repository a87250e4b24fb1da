/*
 * Plays one listening item picked from a list handed in by the launching screen, showing its
 * title, picture, transcript and answer rows, with back and next buttons that step through the
 * list and wrap at either end. onCreate reads the chosen item and list from the intent, starts
 * background loads of the picture and of an audio player, and builds the tabs, views and a
 * BusinessMP3 helper that does the playback. Each move to another item rewrites the titles, answer
 * rows and HTML and hands the new audio URL to the helper. Leaving the screen stops playback and
 * shows a full-screen ad, or polls until one has loaded.
 */
package com.dallavan.n3listenpractice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallavan.n3listenpractice.adapter.AnswerAdapter;
import com.dallavan.n3listenpractice.business.BusinessMP3;
import com.dallavan.n3listenpractice.entity.EntityAnswer;
import com.dallavan.n3listenpractice.entity.EntityMyMp3;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MP3PlayActivity extends Activity {
	AnswerAdapter answerAdapter = null;
	/**
	 * 1-based position of the current item in listMp3, so the item is listMp3.get(playingAudioId -
	 * 1); it starts from the item's ID, which is therefore taken to be its position.
	 */
	int playingAudioId;
	ImageView image;
	EntityMyMp3 objSelectedMP3;
	ImageButton imgBtnPlay, imgBtnBack, imgBtnNext;
	ArrayList<EntityMyMp3> listMp3;
	WebView webViewContent;
	TextView txtTitle1, txtTitle2, txtTitle3;
	BusinessMP3 objBusinessMp3 = null;
	MediaPlayer mediaPlayer;
	Context context;
	ProgressDialog pDialog;
	TabHost tabHost = null;
	Bitmap bitmap;
	TextView txtTest;
	
	private LinearLayout layout_ad;
	private static final String AD_UNIT_ID = Global.AD_UNIT_ID;
	private com.google.android.gms.ads.AdView adView;
	
	// Chuyen trang
	private int flag_tai_quangcao = 0;
	/**
	 * Static, so once an interstitial has been shown it stays 1 for later instances in the same
	 * process, and their polling loops exit at once.
	 */
	private static int flag_quangcao = 0;
	private InterstitialAd adInterstitial;
	/**
	 * Built when the activity is constructed on the main thread, so runnables posted to it run
	 * there.
	 */
	private Handler check_hien_quangcao = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_mp3_layout);
				
		// admob
		layout_ad = (LinearLayout) findViewById(R.id.layout_admod);
		// The banner is only added to layout_ad once it has loaded; a failed load clears the
		// layout and asks again straight away, so requests repeat until one succeeds.
		adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				layout_ad.removeAllViews();
				layout_ad.addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				layout_ad.removeAllViews();
				adView.loadAd(new AdRequest.Builder().build());
			}
		});
		
		// loadTabs must run before BusinessMP3 is built because it assigns tabHost, and
		// getSelectedMp3 before any line that reads objSelectedMP3.
		loadTabs();
		getSelectedMp3();
		
		String strImageUrl = Global.HOST_URL + objSelectedMP3.getImageLink();

		if (strImageUrl != null && strImageUrl.trim().length() > 0) {

			new LoadImage().execute(strImageUrl);

		}
		
		String strAudioUrl = Global.HOST_URL + objSelectedMP3.getMp3Link();
		
		// The prepared player lands in the mediaPlayer field, which onBackPressed releases.
		new LoadAudio().execute(strAudioUrl);
			
		
		txtTitle1 = (TextView) findViewById(R.id.txtTitle1);
		txtTitle2 = (TextView) findViewById(R.id.txtTitle2);
		image = (ImageView) findViewById(R.id.image);
		webViewContent = (WebView) findViewById(R.id.webViewContent);
		
		imgBtnPlay = (ImageButton) findViewById(R.id.btnPlay);
		imgBtnBack = (ImageButton) findViewById(R.id.btnBack);
		imgBtnNext = (ImageButton) findViewById(R.id.btnNext);

		objBusinessMp3 = new BusinessMP3(MP3PlayActivity.this,
				objSelectedMP3, tabHost);
		
		txtTitle1.setText(objSelectedMP3.getTitle());
		txtTitle2.setText(objSelectedMP3.getTitle());
		
		txtTitle3 = (TextView) findViewById(R.id.txtTitle3);
		txtTitle3.setText(objSelectedMP3.getTitle());
		
		viewContent();
		
				
		// Integer.valueOf throws NumberFormatException if the ID is not numeric.
		playingAudioId = Integer.valueOf(objSelectedMP3.getID());
		disPlayAnswer();
		imgBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String strAudioUrl = Global.HOST_URL
						+ objSelectedMP3.getMp3Link();
			

				// The icon is chosen from the helper's state after the call, so it shows whatever
				// playMp3 left it in.
				objBusinessMp3.playMp3(strAudioUrl);

				if (objBusinessMp3.isPlayMp3()) {
					imgBtnPlay.setImageResource(R.drawable.btn_pause);
				} else {
					imgBtnPlay.setImageResource(R.drawable.btn_play);
				}
			}

		});
		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// wrap around to the last item when at the first one
				if (playingAudioId == 1) {
					// With 5 items, pressing back at 1 sets 5 and loads index 4.
					playingAudioId = listMp3.size();
					objSelectedMP3 = listMp3.get(playingAudioId - 1);

				} else {
					// At 3 this gives 2 and loads index 1.
					playingAudioId--;
					objSelectedMP3 = listMp3.get(playingAudioId - 1);

				}
				txtTitle1.setText(objSelectedMP3.getTitle());
				txtTitle2.setText(objSelectedMP3.getTitle());
				txtTitle3.setText(objSelectedMP3.getTitle());
				disPlayAnswer();
				viewContent();
				String strAudioUrl = Global.HOST_URL
						+ objSelectedMP3.getMp3Link();

				// Views are updated before the new audio URL is passed to the helper, so the
				// screen changes even if playback does not start.
				objBusinessMp3.playNextBackMp3(strAudioUrl);

				if (objBusinessMp3.isPlayMp3()) {
					imgBtnPlay.setImageResource(R.drawable.btn_pause);
				} else {
					imgBtnPlay.setImageResource(R.drawable.btn_play);
				}
			}

		});
		imgBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// wrap around to the first item when at the last one
				if (playingAudioId == listMp3.size()) {
					// With 5 items, pressing next at 5 sets 1 and loads index 0.
					playingAudioId = 1;
					objSelectedMP3 = listMp3.get(playingAudioId - 1);
				} else {
					playingAudioId++;
					objSelectedMP3 = listMp3.get(playingAudioId - 1);
				}
				txtTitle1.setText(objSelectedMP3.getTitle());
				txtTitle2.setText(objSelectedMP3.getTitle());
				txtTitle3.setText(objSelectedMP3.getTitle());
				disPlayAnswer();
				
				String strAudioUrl = Global.HOST_URL
						+ objSelectedMP3.getMp3Link();				
				viewContent();
				objBusinessMp3.playNextBackMp3(strAudioUrl);
				
				
				if (objBusinessMp3.isPlayMp3()) {
					imgBtnPlay.setImageResource(R.drawable.btn_pause);
				} else {
					imgBtnPlay.setImageResource(R.drawable.btn_play);
				}

			}

		});

	}
    
	/**
	 * The chosen item is nested in a Bundle under "SelectedMp3", while the list is a direct extra;
	 * a missing bundle throws NullPointerException here.
	 */
	private void getSelectedMp3() {
		Bundle bunder = getIntent().getBundleExtra("SelectedMp3");
		objSelectedMP3 = (EntityMyMp3) bunder.getSerializable("SelectedMp3");
		listMp3 = (ArrayList<EntityMyMp3>) getIntent().getSerializableExtra(
				"ListMp3");
	}

	/**
	 * Parts 1 and 2 get three rows labelled 1 to 3, every other part four rows labelled 1 to 4. A
	 * new adapter is built on each call so it is bound to the current objSelectedMP3.
	 */
	private void disPlayAnswer() {
		ArrayList<EntityAnswer> listAnswer = new ArrayList<EntityAnswer>();

		if (Global.SELECTTED_PART == 2 || Global.SELECTTED_PART == 1) {
			for (int i = 0; i < 3; i++) {
				EntityAnswer entityAnswer = new EntityAnswer(
						String.valueOf(i + 1), "");
				listAnswer.add(entityAnswer);
			}
		} else {
			for (int i = 0; i < 4; i++) {
				EntityAnswer entityAnswer = new EntityAnswer(
						String.valueOf(i + 1), "");
				listAnswer.add(entityAnswer);
			}
		}

		ListView lvAnswer = (ListView) findViewById(R.id.lvAnswer);
		answerAdapter = new AnswerAdapter(MP3PlayActivity.this, objSelectedMP3,
				R.layout.answer_item_layout, listAnswer);
		lvAnswer.setAdapter(answerAdapter);

	}

	public void loadTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// setup() has to be called before addTab on a TabHost taken from the layout by
		// findViewById.
		tabHost.setup();

		// create tab_1

		TabHost.TabSpec spec = tabHost.newTabSpec("t1");

		spec.setContent(R.id.tab1); // khai báo Id của tab_1
		spec.setIndicator("1-Audio"); // tạo tiêu đề tab
		tabHost.addTab(spec); // thêm thẻ tab "tab_1" vào tabHost

		spec = tabHost.newTabSpec("t2");
		spec.setContent(R.id.tab2);
		spec.setIndicator("2-Conversation");
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);
	}

	/**
	 * Builds a page with the transcript, explanation and answer in three paragraphs split by
	 * rules, the answer in blue; each literal "newline" token in the text becomes a <br>.
	 */
	private void viewContent() {
		String html_value = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta meta "
				+ "http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>"
				+ "<body style=\"width:95%; color: #00000; \"><p>"
				+ objSelectedMP3.getContent().replace("newline", "<br>")
				+ "</p>"
				+ "<hr width=\"100%\"; color=\"#D2691E\">"
				+ "<p>"
				+ objSelectedMP3.getExplain().replace("newline", "<br>")
				+ "</p>"
				+ "<hr width=\"100%\"; color=\"#D2691E\"><p style=\"color:#0000FF\">"
				+ objSelectedMP3.getAnsContent().replace("newline", "<br>")
				+ "</p>" + "</body></html>";
		webViewContent.loadDataWithBaseURL(null, html_value, "text/html",
				"utf-8", null);
	}
	/**
	 * Stops the helper's player and releases the one from LoadAudio before starting the
	 * interstitial flow and closing the screen.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		objBusinessMp3.killMediaplayer();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		// load quang cao fullscreen
		back();
		finish();
	}

	/**
	 * Shows an interstitial if this screen's one already loaded, else starts polling for one. It
	 * then starts loading a new ad.
	 */
	public void back() {
		display_quangcao();
		initAdFullscreen();
	}

	/**
	 * Each call makes a new InterstitialAd in place of the previous one; flag_tai_quangcao is not
	 * reset here, so a 1 left from an earlier load still counts.
	 */
	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(Global.ADMOD_FULLSCREEN);

		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);

		adInterstitial.setAdListener(new StartAdFullscreenListener());

	}

	class StartAdFullscreenListener extends AdListener {
		public void onAdLoaded() {
			super.onAdLoaded();
			// Only this callback sets flag_tai_quangcao to 1.
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}

	}

	/**
	 * When no ad has loaded, each call starts another polling thread.
	 */
	public void display_quangcao() {
		if (flag_tai_quangcao == 1) {

			adInterstitial.show();
			flag_quangcao = 1;
		} else {
			check_quangcao();
		}
	}

	/**
	 * A background thread wakes every second and posts the check to the handler. The handler was
	 * created on the main thread, so show() runs there. Polling continues until an interstitial
	 * is shown.
	 */
	private void check_quangcao() {
		new Thread(new Runnable() {
			public void run() {
				// Reads the static flag, so the loop ends once display_quangcao has shown an ad in
				// any instance.
				while (flag_quangcao == 0) {
					try {
						// Any exception here, including an interrupt, is swallowed and the loop
						// goes on.
						Thread.sleep(1000);
						check_hien_quangcao.post(new Runnable() {

							@Override
							public void run() {

								if (flag_tai_quangcao == 1) {
									// With the ad now loaded this call shows it and sets
									// flag_quangcao to 1, ending the loop.
									display_quangcao();
								}
							}
						});
					} catch (Exception e) {

					}
				}
			}
		}).start();
	}

	/**
	 * Background Async Task to prepare the audio source
	 * */

	private class LoadAudio extends AsyncTask<String, String, MediaPlayer> {

		/**
		 * Builds a new player and sets its source off the main thread; a failure is ignored and
		 * the player is still returned and kept in the field.
		 */
		protected MediaPlayer doInBackground(String... params) {
			String audioLink = params[0];

			mediaPlayer = new MediaPlayer();

			try {
				// reset before setting the data source
				mediaPlayer.reset();
				// set data source for media player
				mediaPlayer.setDataSource(audioLink);
			

			} catch (Exception e) {
				
			}
			return mediaPlayer;
		}

	}

	

	/**
	 * Background Async Task to Load Image by making HTTP Request
	 * */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Bitmap doInBackground(String... args) {
			try {

				// Opens the URL's content as a stream and decodes it; on failure the bitmap field
				// keeps its earlier value, null on the first load.
				InputStream in = (InputStream) new URL(args[0]).getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap img) {

			// A null result leaves the ImageView as it was.
			if (img != null) {
				image.setImageBitmap(img);
			}
		}

	}
}
