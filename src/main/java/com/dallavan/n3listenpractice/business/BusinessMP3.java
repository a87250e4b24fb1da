package com.dallavan.n3listenpractice.business;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.TabHost;

import com.dallavan.n3listenpractice.entity.EntityMyMp3;

/**
 * Plays the player screen's audio. Preparing is synchronous, so isPlayMp3() tells the state
 * right after each call.
 */
public class BusinessMP3 {
	MediaPlayer mediaPlayer = new MediaPlayer();
	String loadedUrl;

	/**
	 * The screen hands in its lesson and tabs; playing needs only the urls of the calls below.
	 */
	public BusinessMP3(Context context, EntityMyMp3 objMp3, TabHost tabHost) {
	}

	/**
	 * Starts url, or pauses or resumes it when it is the one already loaded.
	 */
	public void playMp3(String url) {
		if (!url.equals(loadedUrl)) {
			play(url);
		} else if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	public void playNextBackMp3(String url) {
		mediaPlayer.stop();
		play(url);
	}

	public boolean isPlayMp3() {
		return mediaPlayer.isPlaying();
	}

	public void killMediaplayer() {
		mediaPlayer.stop();
		mediaPlayer.release();
	}

	private void play(String url) {
		loadedUrl = null;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
			loadedUrl = url;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
