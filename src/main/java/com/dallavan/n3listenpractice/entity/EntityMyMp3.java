package com.dallavan.n3listenpractice.entity;

import java.io.Serializable;

/**
 * One lesson of a part, as its XML item gives it.
 */
public class EntityMyMp3 implements Serializable {
	private String id;
	private String mp3Link;
	private String title;
	private String answer;
	private String content;
	private String explain;
	private String ansContent;

	public EntityMyMp3(String id, String mp3Link, String title, String answer,
			String content, String explain, String ansContent) {
		this.id = id;
		this.mp3Link = mp3Link;
		this.title = title;
		this.answer = answer;
		this.content = content;
		this.explain = explain;
		this.ansContent = ansContent;
	}

	public String getID() {
		return id;
	}

	public String getMp3Link() {
		return mp3Link;
	}

	/**
	 * The XML names no picture: each lesson's picture lies beside its audio under the same name,
	 * as a .bmp.
	 */
	public String getImageLink() {
		return mp3Link.substring(0, mp3Link.lastIndexOf('.')) + ".bmp";
	}

	public String getTitle() {
		return title;
	}

	public String getAnswer() {
		return answer;
	}

	public String getContent() {
		return content;
	}

	public String getExplain() {
		return explain;
	}

	public String getAnsContent() {
		return ansContent;
	}
}
