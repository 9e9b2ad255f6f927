/*
 * Lists employee type names in a RecyclerView, one tappable row per EmployeeTypes entry, using the
 * selectclassadapter row layout. onCreateViewHolder inflates the row and caches the Context.
 * onBindViewHolder sets the type name and forwards taps on mainlay to the registered Onclick
 * listener with the bound position. Rows carry no selection styling; each bind only sets text and
 * the click handler.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.EmployeeTypes;
import com.landedex.android.R;

import java.util.ArrayList;

public class EmployeeTypeAdapter extends RecyclerView.Adapter<EmployeeTypeAdapter.ViewHolder>{



        private static final int TYPE_ITEM=1;

        Context context;
        Resources resources;
        LayoutInflater inflater;
        Activity activity;
        Onclick listner;
        Display display;
        ArrayList<EmployeeTypes> data;

        public void setListner(Onclick listner) {
            this.listner = listner;
        }

        /**
         * Receives the tapped mainlay and the position captured at bind time.
         */
        public interface Onclick{
            public void onclick(View v, int pos);
        }

        public EmployeeTypeAdapter(Activity activity, ArrayList<EmployeeTypes> data) {
            this.data=data;
            this.activity=activity;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {


            LinearLayout mainlay;

            TextView name;



            public ViewHolder(View view) {
                super(view);


                mainlay=(LinearLayout) view.findViewById(R.id.mainlay);
                name=(TextView)view.findViewById(R.id.name);



            }



        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            ViewHolder vh;
            context = parent.getContext();

            resources = context.getResources();
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // getItemViewType only ever returns TYPE_ITEM, so the default branch throws just for
            // an unexpected view type.
            switch (type) {

                case TYPE_ITEM:
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.selectclassadapter, parent, false);
                    vh = new ViewHolder(view);
                    break;

                default:
                    throw new RuntimeException("There is no type that matches the type " + type + " + make sure your using types correctly");
            }
            return vh;

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            try {

                final EmployeeTypes bean=data.get(position);


                if(bean!=null){


                 // The listener gets a position, not the bean, so it has to look the entry up in
                 // the list it passed in.
                 holder.name.setText(bean.getEmployeeTypeName());



                    holder.mainlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps before setListner is called do nothing.
                            if(listner!=null){
                                listner.onclick(v,position);
                            }
                        }
                    });


                }

            } catch (Exception e) {
                // Errors while binding are printed, and the row is left as it was.
                e.printStackTrace();
            }
        }



        /**
         * Ids are positions, so they shift when items are inserted or removed before the row.
         */
        public long getItemId(int position) {
            return position;
        }



        /**
         * The count tracks the list's size, read on each call.
         */
        @Override public int getItemCount() {
            return getBasicItemCount();
        }

        public int getBasicItemCount(){
            return data.size();
        }

        @Override public int getItemViewType(int position) {

            return TYPE_ITEM;
        }

    }
