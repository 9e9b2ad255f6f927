/*
 * Backs a list of ParentChildBeans names, recycling convertView and coloring each row by the
 * bean's selection flag. getItem returns null and getItemId returns 0, so callers must index the
 * list they supplied to find the bean for a position.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;

import java.util.ArrayList;

public class DiaryChildAdapter extends BaseAdapter {
    private ArrayList<ParentChildBeans> items;
    Activity context;


    public DiaryChildAdapter(Activity context, ArrayList<ParentChildBeans> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when no recycled view is offered. Inflating with a null
        // parent drops the layout_ attributes set on the row's root element.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.items_list_item, null);
        }
        ParentChildBeans bean = items.get(pos);
        if (bean != null) {

            TextView name = (TextView) view.findViewById(R.id.name);
          ImageView selectimg = (ImageView) view.findViewById(R.id.selectimg);
          LinearLayout mlay = (LinearLayout) view.findViewById(R.id.mLay);

            // Selected rows get the app-color background with white text, and others a white
            // background with black text. Both branches set both colors, so recycled rows lose any
            // earlier highlight.
            if (bean.isSelected()) {
                mlay.setBackgroundColor(context.getResources().getColor(R.color.appcolor));
                name.setTextColor(context.getResources().getColor(R.color.white));
            }
            else {
                name.setTextColor(context.getResources().getColor(R.color.black));
                mlay.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            name.setText(bean.getName());


        }
        return view;
    }
}
