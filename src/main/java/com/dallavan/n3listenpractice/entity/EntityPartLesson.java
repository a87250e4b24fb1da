/*
 * One practice part as the main screen sends it to the lesson list inside a Bundle, hence
 * Serializable: its id, icon resource, title and XML URL.
 */
package com.dallavan.n3listenpractice.entity;

import java.io.Serializable;

public class EntityPartLesson implements Serializable {
	private String id;
	private int icon;
	private String title;
	private String partUrl;

	public EntityPartLesson(String id, int icon, String title, String partUrl) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.partUrl = partUrl;
	}

	/**
	 * The id is stored as text and parsed on each call, so "6" gives 6 and a non-numeric id throws
	 * NumberFormatException.
	 */
	public int getID() {
		return Integer.parseInt(id);
	}

	public String getTitle() {
		return title;
	}

	public String getPartUrl() {
		return partUrl;
	}
}
