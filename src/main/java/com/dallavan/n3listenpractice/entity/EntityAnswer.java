package com.dallavan.n3listenpractice.entity;

/**
 * One answer choice: its number and its text.
 */
public class EntityAnswer {
	private String id;
	private String content;

	public EntityAnswer(String id, String content) {
		this.id = id;
		this.content = content;
	}

	public String getID() {
		return id;
	}
}
