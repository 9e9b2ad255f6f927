/*
 * Shows SectionSubjectBean items in an items_list_item row, writing each bean's name into the
 * row's name TextView. getView reuses the convertView it is given and inflates a new row only when
 * none is passed.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landedex.android.Models.SectionSubjectBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class SectionSubjectAdapter extends ArrayAdapter<SectionSubjectBean> {


	private ArrayList<SectionSubjectBean> items;
	Activity context;

	public SectionSubjectAdapter(Activity context, int textViewResourceId,
			ArrayList<SectionSubjectBean> sectionBeans) {
		super(context, textViewResourceId, sectionBeans);
		this.items = sectionBeans;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so layout params declared on the XML root are not
			// applied.
			v = vi.inflate(R.layout.items_list_item, null);
		}
		SectionSubjectBean o = items.get(position);
		TextView name;
		// A null entry leaves the row untouched, so a reused row keeps the name it showed before.
		if (o != null) {
			name = v.findViewById(R.id.name);
			name.setText(o.getName());
		}
		return v;
	}



}
