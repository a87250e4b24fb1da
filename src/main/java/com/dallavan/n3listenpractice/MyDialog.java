/*
 * Builds the main screen's dialogs and intents from a Context kept at construction: a
 * network-error alert, a share chooser, two rate prompts and a more-apps list. Every store or app
 * link goes through openUrl, which wraps a URL in a click listener that starts an ACTION_VIEW
 * intent. The rate buttons and the more-apps items therefore open pages the same way.
 * showRateDialogConfirm casts the context to Activity in order to finish it, so that dialog needs
 * an Activity context.
 */
package com.dallavan.n3listenpractice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The main screen's dialogs: no internet, share, rate and more apps.
 */
public class MyDialog {
	Context context;

	public MyDialog(Context context) {
		this.context = context;
	}

	public void alertNoInternetConnection() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("There is a problem with the network connection.");
		alert.setMessage("Please check wify or 3G.");
		alert.setPositiveButton(android.R.string.ok, null);
		alert.setIcon(R.drawable.no_internet_icon);
		alert.show();
	}

	public void shareVia() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, Global.STORE_URL);
		// Wrapping the send intent in a chooser makes the system show the app picker every time
		// instead of using a saved default; the send intent itself travels inside the chooser as
		// EXTRA_INTENT.
		context.startActivity(Intent.createChooser(share, "Share via"));
	}

	public void showRateDialog() {
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you enjoy this app, please rate it.")
				.setPositiveButton("Rate", openUrl(Global.STORE_URL))
				.setNegativeButton("Later", null).show();
	}

	public void showMoreApp() {
		// urls lines up by index with the item labels below: which = 0 opens the JLPT test link
		// and which = 1 opens the Japanese practice link.
		final String[] urls = { Global.APP_JLPT_TEST_URL, Global.JAPANESE_PRACTICE_URL };
		new AlertDialog.Builder(context).setTitle("More apps")
				.setItems(new String[] { "JLPT Test", "Japanese Practice" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Builds openUrl's listener for the chosen URL and calls it at
								// once, so an item tap opens its page exactly as the rate buttons
								// do.
								openUrl(urls[which]).onClick(dialog, which);
							}
						}).show();
	}

	/**
	 * Asked on back: rate opens the store page, exit leaves the activity.
	 */
	public void showRateDialogConfirm() {
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("Would you rate this app before you leave?")
				.setPositiveButton("Rate", openUrl(Global.STORE_URL))
				.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				}).show();
	}

	/**
	 * The URL is captured when the listener is built, not when it is clicked, so each listener
	 * always opens the page it was made for.
	 */
	private DialogInterface.OnClickListener openUrl(final String url) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		};
	}
}
