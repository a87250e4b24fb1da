package com.dallavan.n3listenpractice.adapter;

/**
 * No members; MainActivity only declares a field of this type, its parts are fixed TextViews.
 */
public class PartLessonAdapter {
}
