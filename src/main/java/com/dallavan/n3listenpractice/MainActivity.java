/*
 * Home screen offering five practice parts and share, rate and more-apps actions. Each practice
 * button checks for a network connection, stores the chosen part's ID in Global.SELECTTED_PART and
 * opens ListLessonActivity with that part; with no connection it shows a dialog from MyDialog
 * instead. MyDialog also handles share, rate and more apps, and the back key shows a rate
 * confirmation instead of leaving at once.
 */
package com.dallavan.n3listenpractice;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.n3listenpractice.adapter.PartLessonAdapter;
import com.dallavan.n3listenpractice.business.BusinessNetWork;
import com.dallavan.n3listenpractice.entity.EntityPartLesson;

import java.util.ArrayList;

/**
 * API-level checks are made at runtime with Build.VERSION.SDK_INT, so the lint warning is
 * suppressed.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity {
	TextView txtMoreApp;
	TextView txtRate;
	TextView txtShare;
	ImageButton btnRate;
	ImageButton btnShare;
	

	TextView txtPractice1;
	TextView txtPractice2;
	TextView txtPractice3;
	TextView txtPractice4;
	TextView txtPractice5;
	/**
	 * Replaced by a new list in initPartLesson.
	 */
	ArrayList<EntityPartLesson> listPartLesson=new ArrayList<EntityPartLesson>();
	ListView lvPartLesson=null;
	PartLessonAdapter adapter = null;
	BusinessNetWork objBuzzNetWork;
	MyDialog objMyDialog;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Any exception from the full-screen or action-bar calls, such as a null action bar, is
		// swallowed and the window stays as it was.
		try{
			//full screen 
	       if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
	       {
	        // Before Jelly Bean the window flag gives full screen; from Jelly Bean on, the system
	        // UI flag hides the status bar.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	       }
	       else
	       {
	        View decorView = getWindow().getDecorView();
	        // Hide the status bar.
	        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	        decorView.setSystemUiVisibility(uiOptions);
	        
	       }
	       //hide action bar
	       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        ActionBar actionBar = getActionBar();
	        actionBar.hide();
	       }
	      }
	      catch(Exception e)
	      {
	       
	      }

		// init must come first because it assigns every view and helper the listeners below use,
		// and initPartLesson must come before any click because the buttons index its list.
		init();
		
		initPartLesson();
	
		txtPractice1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (objBuzzNetWork.isConnected()) {
					// Button n reads index n - 1, so txtPractice1 gets the part with ID "1".
					EntityPartLesson objSelectedPartLesson = listPartLesson.get(0);
					// MP3PlayActivity reads this shared value to choose three or four answer rows.
					Global.SELECTTED_PART=objSelectedPartLesson.getID();
					
					doLoadListLesson(objSelectedPartLesson);
				} else {
					objMyDialog.alertNoInternetConnection();
				}
			}
		});
		
		txtPractice2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (objBuzzNetWork.isConnected()) {
					EntityPartLesson objSelectedPartLesson = listPartLesson.get(1);
					Global.SELECTTED_PART=objSelectedPartLesson.getID();
					
					doLoadListLesson(objSelectedPartLesson);
				} else {
					objMyDialog.alertNoInternetConnection();
				}
			}
		});

		txtPractice3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (objBuzzNetWork.isConnected()) {
					EntityPartLesson objSelectedPartLesson = listPartLesson.get(2);
					Global.SELECTTED_PART=objSelectedPartLesson.getID();
					doLoadListLesson(objSelectedPartLesson);
				} else {
					objMyDialog.alertNoInternetConnection();
				}
			}
		});
		

		txtPractice4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (objBuzzNetWork.isConnected()) {
					EntityPartLesson objSelectedPartLesson = listPartLesson.get(3);
					Global.SELECTTED_PART=objSelectedPartLesson.getID();
					
					doLoadListLesson(objSelectedPartLesson);
				} else {
					objMyDialog.alertNoInternetConnection();
				}
			}
		});
	
		txtPractice5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (objBuzzNetWork.isConnected()) {
					EntityPartLesson objSelectedPartLesson = listPartLesson.get(4);
					Global.SELECTTED_PART=objSelectedPartLesson.getID();
					
					doLoadListLesson(objSelectedPartLesson);
				} else {
					objMyDialog.alertNoInternetConnection();
				}
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				objMyDialog.shareVia();
			}
		});

		btnRate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the store page directly, while txtRate goes through MyDialog's rate
				// dialog.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(Global.STORE_URL));
				startActivity(intent);

			}
		});
		txtRate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				objMyDialog.showRateDialog();
			}
		});
		txtShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				objMyDialog.shareVia();
			}
		});
		txtMoreApp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				objMyDialog.showMoreApp();
			}
		});
		
	}

	public void init() {
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnRate = (ImageButton) findViewById(R.id.btnRate);
		lvPartLesson = (ListView) findViewById(R.id.lvLessonPart);
		txtRate = (TextView) findViewById(R.id.txtRate);
		txtShare = (TextView) findViewById(R.id.txtShare);
		txtPractice1=(TextView) findViewById(R.id.txtVPractice1);
		txtPractice2=(TextView) findViewById(R.id.txtVPractice2);
		txtPractice3=(TextView) findViewById(R.id.txtVPractice3);
		txtPractice4=(TextView) findViewById(R.id.txtVPractice4);
		txtPractice5=(TextView) findViewById(R.id.txtVPractice5);
		txtMoreApp = (TextView) findViewById(R.id.txtMoreApp);
		objBuzzNetWork = new BusinessNetWork(MainActivity.this);
		objMyDialog=new MyDialog(MainActivity.this);

	}




	/**
	 * Builds the five parts in order, IDs "1" to "5", each with its lesson XML URL from Global;
	 * the order must match the five buttons' indexes.
	 */
	private void initPartLesson() {
		listPartLesson = new ArrayList<EntityPartLesson>();

		EntityPartLesson en1 = new EntityPartLesson("1",
				R.drawable.list_main_icon, "N3 Practice 1", Global.PAST1_XML_URL);
		listPartLesson.add(en1);
		en1 = new EntityPartLesson("2", R.drawable.list_main_icon,
				"N3 Practice 2", Global.PAST2_XML_URL);
		listPartLesson.add(en1);
		en1 = new EntityPartLesson("3", R.drawable.list_main_icon,
				"N3 Practice 3", Global.PAST3_XML_URL);
		listPartLesson.add(en1);
		
		en1 = new EntityPartLesson("4", R.drawable.list_main_icon,
				"N3 Practice 4", Global.PAST4_XML_URL);
		listPartLesson.add(en1);
	
		en1 = new EntityPartLesson("5", R.drawable.list_main_icon,
				"N3 Practice 5", Global.PAST5_XML_URL);
		listPartLesson.add(en1);		
	

	}
	private void doLoadListLesson(EntityPartLesson objSelectedPartLesson) {

		Intent intent = new Intent(MainActivity.this, ListLessonActivity.class);

		Bundle bunder = new Bundle();
		// The part goes into a Bundle stored under the same key, so the receiver has to read
		// getBundleExtra and then getSerializable, as MP3PlayActivity does for its item.
		bunder.putSerializable("SelectedPartLesson", objSelectedPartLesson);
		intent.putExtra("SelectedPartLesson", bunder);
		startActivity(intent);
	}
	
	/**
	 * The back key shows the rate confirmation and is consumed, so the dialog's buttons decide
	 * whether to leave. If the dialog fails, its error is printed and super handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is the only key handled here; every other key goes straight to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			try{
				objMyDialog.showRateDialogConfirm();
				return true;
			}catch(Exception e){
				
				e.printStackTrace();
			}
			
			
		}

		return super.onKeyDown(keyCode, event);
	}

}
