/*
 * Lists one lesson's answer choices, each row showing the choice's id, and checks a tapped row
 * against the lesson's answer with a short toast. The row resource must be a single TextView,
 * because getView casts the inherited row to one.
 */
package com.dallavan.n3listenpractice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.n3listenpractice.entity.EntityAnswer;
import com.dallavan.n3listenpractice.entity.EntityMyMp3;

import java.util.ArrayList;

/**
 * One row a choice, showing its number; tapping a row tells whether it is the lesson's answer.
 */
public class AnswerAdapter extends ArrayAdapter<EntityAnswer> {
	EntityMyMp3 objMp3;

	public AnswerAdapter(Context context, EntityMyMp3 objMp3, int resource,
			ArrayList<EntityAnswer> list) {
		super(context, resource, list);
		this.objMp3 = objMp3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		final String choice = getItem(position).getID();
		row.setText(choice);
		// The listener is set again on every getView call, so a recycled row checks the choice of
		// its new position rather than its old one.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is exact string equality between the row's id and getAnswer(); a null
				// id would throw here.
				String message = choice.equals(objMp3.getAnswer()) ? "Correct!"
						: "Wrong, try again.";
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
		return row;
	}
}
