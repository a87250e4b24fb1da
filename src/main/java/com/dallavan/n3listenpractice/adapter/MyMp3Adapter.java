/*
 * Lists a part's lessons by title over an ArrayAdapter whose row resource must be a lone TextView,
 * because getView casts the inherited row and replaces its text.
 */
package com.dallavan.n3listenpractice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallavan.n3listenpractice.entity.EntityMyMp3;

import java.util.ArrayList;

/**
 * One row a lesson, showing its title; the row layout is a single TextView.
 */
public class MyMp3Adapter extends ArrayAdapter<EntityMyMp3> {

	public MyMp3Adapter(Context context, int resource, ArrayList<EntityMyMp3> list) {
		super(context, resource, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// The inherited row would show the item's toString(); this line puts the lesson title
		// there instead.
		row.setText(getItem(position).getTitle());
		return row;
	}
}
