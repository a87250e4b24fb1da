/*
 * Shows the lessons of one part as a list. The part arrives in the launching intent, and an
 * AsyncTask downloads that part's XML off the UI thread into the shared nodeList field. Its
 * post-execute step then turns each item element into an EntityMyMp3 for the list adapter. Tapping
 * a row opens MP3PlayActivity with that lesson and the whole list. A banner ad loads on create,
 * and the back key starts an interstitial that a static flag and a polling thread show at most
 * once per process.
 */
package com.dallavan.n3listenpractice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.n3listenpractice.adapter.MyMp3Adapter;
import com.dallavan.n3listenpractice.business.BusinessNetWork;
import com.dallavan.n3listenpractice.business.ConnectionDetector;
import com.dallavan.n3listenpractice.entity.EntityMyMp3;
import com.dallavan.n3listenpractice.entity.EntityPartLesson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListLessonActivity extends Activity {
	EntityPartLesson selectedPartLesson = null;
	ListView listMp3;
	ProgressDialog pgrDialog;
	ConnectionDetector cnInternet;
	TextView txtListTitle;
	NodeList nodeList = null;
	EntityMyMp3 objSelectedMp3;
	ArrayList<EntityMyMp3> arrListMp3 = new ArrayList<EntityMyMp3>(); 
	ImageView btn_rate;
	
	private InterstitialAd adInterstitial;
	/**
	 * flag_quangcao is static, so once an interstitial has shown, later instances show none.
	 */
	private static int flag_quangcao = 0;
	/**
	 * StartAdFullscreenListener sets this to 1 once this instance's interstitial has loaded;
	 * display_quangcao and the poller read it.
	 */
	private int flag_tai_quangcao = 0;
	/**
	 * The handler is created on the UI thread, so the checks the poller posts to it run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler check_hien_quangcao = new Handler();
	
	
	/**
	 * The banner stays out of the layout until it loads; the listener then places it in layout_ad.
	 */
	private com.google.android.gms.ads.AdView adView;
	private LinearLayout layout_ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_lesson_activity_layout);
		listMp3 = (ListView) findViewById(R.id.listMP3);
		BusinessXML objXML = new BusinessXML(ListLessonActivity.this);
		txtListTitle = (TextView) findViewById(R.id.txtTitlePart);
		// This must run before execute, because doInBackground reads selectedPartLesson for the
		// download URL.
		getSelectedPartLesson();
		objXML.execute();
		txtListTitle.setText(this.selectedPartLesson.getTitle());
		
		listMp3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				objSelectedMp3 = arrListMp3.get(position);
				doPlayMp3Activity();
			}
			
		});
		
		btn_rate = (ImageView)findViewById(R.id.btnRate);
		btn_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Global.STORE_URL));
					startActivity(goToMarket);     
			}
		});
		
		layout_ad = (LinearLayout)findViewById(R.id.admodLayout);
		adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Global.AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Each failed load empties the ad layout and requests a new banner at once, so failures
		// keep retrying while the activity lives.
		adView.setAdListener(new AdListener(){
			@Override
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
		
	}

	/**
	 * The chosen lesson travels in a Bundle stored under the same key as its entry, and the full
	 * list goes as a Serializable extra, so EntityMyMp3 must be Serializable.
	 */
	private void doPlayMp3Activity(){
		Intent intputData = new Intent(this, MP3PlayActivity.class);
		Bundle bunder = new Bundle();
		bunder.putSerializable("SelectedMp3", objSelectedMp3);
		intputData.putExtra("SelectedMp3",bunder);
		intputData.putExtra("ListMp3", arrListMp3);
		startActivity(intputData);
	}
	
	/**
	 * The launching intent must carry a Bundle named SelectedPartLesson that holds the part under
	 * the same key; without it getBundleExtra returns null and the next line throws.
	 */
	private void getSelectedPartLesson(){
		Bundle bundle = getIntent().getBundleExtra("SelectedPartLesson");
		selectedPartLesson = (EntityPartLesson) bundle.getSerializable("SelectedPartLesson");
	}
	
	/**
	 * Ignores its parameters and takes the URL from selectedPartLesson; results reach the UI
	 * through the outer nodeList field, not the return value.
	 */
	public class BusinessXML extends AsyncTask<String, Void, Void>{
		
		Context _context;
		public BusinessXML(Context context){
			this._context = context;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			getNodeListOfXml(selectedPartLesson.getPartUrl());
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressbar();
		}
		
		/**
		 * Runs on the UI thread after the download, even when it failed; nodeList is then null,
		 * the catch in loadListMp3 absorbs the exception, and the list stays empty.
		 */
		@Override
		protected void onPostExecute(Void result) {
			loadListMp3();
		}
		
		private void showProgressbar(){
			pgrDialog = new ProgressDialog(_context);
			pgrDialog.setTitle("Connecting... ");
			pgrDialog.setMessage("Loading...");
			pgrDialog.setIndeterminate(false);
			pgrDialog.show();
		}
		
		/**
		 * Called on the background thread; any failure in opening, reading or parsing is caught
		 * and reported with the same network alert as a missing connection.
		 */
		public void getNodeListOfXml(String strUrl){
			try {
				BusinessNetWork netWorkCheck = new BusinessNetWork(_context);
				if(netWorkCheck.isConnected()){
					URL url = new URL(strUrl);
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					// Refuse external entities where the parser supports it
					try {
						dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException ignored) {
					}
					DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
					Document document = docBuilder.parse(new InputSource(url.openStream()));
					// Merges adjacent text nodes, so when getContentNode reads the first child it
					// gets the element's whole text.
					document.getDocumentElement().normalize();
					nodeList = document.getElementsByTagName("item");
					pgrDialog.dismiss();
				}else{
					// Dialogs must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							alertNoInternetConnection();
						}
					});
				}
			} catch (Exception e) {
				pgrDialog.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alertNoInternetConnection();
					}
				});
			}
		}

		private void loadListMp3(){
			try {
				for (int i = 0; i < nodeList.getLength(); i++) { 
					Node node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String content = "";
						
						Element element = (Element) node;
						
						// The explain tag is optional: if it is missing or empty, getContentNode
						// throws and content stays the empty string.
						try{
							content = getContentNode("explain", element);
						}catch(Exception ex){
							
						}
						// The other tags are required: if one is missing, the loop ends and the
						// outer catch absorbs the exception. The adapter is then never set, so no
						// rows show. Arguments go in order id, mp3link, title, answer, content,
						// explain, anscontent.
						EntityMyMp3 objEntMp3 = new EntityMyMp3(getContentNode("id", element), 
							getContentNode("mp3link", element), getContentNode("title", element),
							getContentNode("answer", element), getContentNode("content", element),
							content, getContentNode("anscontent",element));
						arrListMp3.add(objEntMp3);
					}
				}
				MyMp3Adapter adapter = new MyMp3Adapter(ListLessonActivity.this, 
						R.layout.mp3_item_layout, arrListMp3);
				listMp3.setAdapter(adapter);
			} catch (Exception e) {
			}
		}
		
		/**
		 * Returns the value of the first child of the first descendant named key; for example,
		 * <title>Q1</title> gives Q1. A missing or empty tag makes item(0) null and throws.
		 */
		private String getContentNode(String key, Element elm){
			NodeList nodeList =  elm.getElementsByTagName(key).item(0).getChildNodes();
			return nodeList.item(0).getNodeValue();
		}
		
		//return array answer
		private ArrayList<String> getAnswerContent(Element element){
			ArrayList<String> listAnswerContent = new ArrayList<String>();
			// Parts 1, 2, 3 and 5 read anscontent1 through anscontent4 in order; any other part
			// yields null.
			if(Global.SELECTTED_PART == 1 || Global.SELECTTED_PART == 2
					|| Global.SELECTTED_PART == 3 || Global.SELECTTED_PART == 5){
				
				for (int i = 0; i < 4; i++) {
					String strTemp = getContentNode("anscontent" + String.valueOf(i + 1), element);
					listAnswerContent.add(strTemp);
				}
				return listAnswerContent;
			}else{
				return null;
			}
		}
	}

	/**
	 * Built on the activity context, so callers on the background thread route it through
	 * runOnUiThread; its OK button closes the activity.
	 */
	public void alertNoInternetConnection(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("There is a problem with the network connection.");
		alert.setMessage("Please check wify or 3G.");
		alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				exit();
			}
		});
		alert.setIcon(R.drawable.no_internet_icon);
		alert.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				back();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Exceptions from back are printed, so the default back handling still runs.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Example: on a first back press flag_tai_quangcao is 0, so display_quangcao starts the
	 * poller, initAdFullscreen requests the ad, and finish closes the screen. When the ad loads,
	 * the listener sets flag_tai_quangcao, and the next poll shows the ad and sets flag_quangcao,
	 * which ends the loop.
	 */
	public void back()
	{	
		if (flag_quangcao == 0) 
		{
			display_quangcao();
			initAdFullscreen();
		}
		finish();
	}
	
	/**
	 * Shows the interstitial only once it has loaded; otherwise each call starts another polling
	 * thread.
	 */
	public void display_quangcao()
	{
		if (flag_tai_quangcao == 1) 
		{
			adInterstitial.show();
			flag_quangcao = 1;
		}
		else
		{
			check_quangcao();
		}
	}

	
	private void check_quangcao()
	{
		// Polls once a second until an interstitial has shown and set flag_quangcao; each pass
		// posts a check to the handler.
		new Thread(new Runnable() { 
			@Override
			public void run() {
				// The loop ends only when a shown interstitial sets the static flag; the check for
				// a loaded ad runs on the UI thread through the handler.
				while (flag_quangcao==0)
				{
					try
					{
						Thread.sleep(1000);
						check_hien_quangcao.post(new Runnable() {       // This runs on the UI thread
							@Override
							public void run() {
								if (flag_tai_quangcao == 1)
								{
									display_quangcao();
								}
							}
						});
					}
					catch( Exception e ){
					}
				}
			}
		}).start();
	}
	
	public void exit(){
		finish();
	}
	
	public void initAdFullscreen()
	{
		// Each call creates a new ad object; the listener is attached after loadAd and marks the
		// ad loaded only if isLoaded confirms it.
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(Global.ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());
		adInterstitial.setAdListener(new StartAdFullscreenListener());
	}
	class StartAdFullscreenListener extends AdListener
	{
		@Override  
	       public void onAdLoaded() 
	        { 	
	              super.onAdLoaded ();         
	              if (adInterstitial != null && adInterstitial.isLoaded())
	            	  flag_tai_quangcao = 1;
	        }
	}

}
