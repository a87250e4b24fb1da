/*
 * Holds app-wide static settings: a host base URL, the XML URLs for five parts, ad unit IDs, store
 * links and the number of the selected part.
 */
package com.dallavan.n3listenpractice;

public class Global {
	public static String HOST_URL = "http://www.listening-host.example/japaneselisten/";

	/**
	 * These are built once, when the class initializes, so reassigning HOST_URL later leaves these
	 * URLs unchanged.
	 */
	public static String PAST1_XML_URL = HOST_URL + "N3Listen/part1.xml";
	public static String PAST2_XML_URL = HOST_URL + "N3Listen/part2.xml";
	public static String PAST3_XML_URL = HOST_URL + "N3Listen/part3.xml";
	public static String PAST4_XML_URL = HOST_URL + "N3Listen/part4.xml";
	public static String PAST5_XML_URL = HOST_URL + "N3Listen/part5.xml";

	/**
	 * The lesson list's answer parsing reads this; parts 1, 2, 3 and 5 have four answer fields.
	 */
	public static int SELECTTED_PART;

	public static String ADMOD_FULLSCREEN = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

	public static String STORE_URL = "https://play.google.com/store/apps/details?id=com.dallavan.n3listenpractice";
	public static String APP_JLPT_TEST_URL = "https://play.google.com/store/apps/details?id=com.dallavan.jlpttest";
	public static String JAPANESE_PRACTICE_URL = "https://play.google.com/store/apps/details?id=com.dallavan.japanesepractice";
}
