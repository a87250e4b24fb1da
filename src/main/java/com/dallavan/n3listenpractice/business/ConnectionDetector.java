package com.dallavan.n3listenpractice.business;

/**
 * No members; ListLessonActivity only declares a field of this type, BusinessNetWork does the check.
 */
public class ConnectionDetector {
}
