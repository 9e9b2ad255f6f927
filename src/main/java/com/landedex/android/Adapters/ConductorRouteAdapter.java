/*
 * Lists routes for a conductor in a RecyclerView, showing route name, vehicle and a stop icon
 * whose color and blinking reflect each route's IsCompleted value. onCreateViewHolder inflates
 * conductor_route rows and caches the Context. onBindViewHolder fills the text, forwards row taps
 * to the Onclick listener, and starts or clears an endless alpha animation on the icon. Because
 * that animation repeats forever, binding with any non-null IsCompleted either starts the blink or
 * clears it, so recycled holders don't keep blinking.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.ConductorRouteModel;
import com.landedex.android.R;

import java.util.ArrayList;

public class ConductorRouteAdapter extends RecyclerView.Adapter<ConductorRouteAdapter.ViewHolder>{



        private static final int TYPE_ITEM=1;

        Context context;
        Resources resources;
        LayoutInflater inflater;
        Activity activity;
        Onclick listner;
        Display display;
        ArrayList<ConductorRouteModel> data;

        public void setListner(Onclick listner) {
            this.listner = listner;
        }

        /**
         * Row-tap callback receiving the tapped view and the position captured when the row was
         * bound.
         */
        public interface Onclick{
            public void onclick(View v, int pos);
        }

        public ConductorRouteAdapter(Activity activity, ArrayList<ConductorRouteModel> data) {
            this.data=data;
            this.activity=activity;
        }


        public static class ViewHolder extends RecyclerView.ViewHolder {


            LinearLayout lay;

            TextView routename,route;

            ImageView statusimg;

            public ViewHolder(View view) {
                super(view);


                statusimg=(ImageView)view.findViewById(R.id.statusimg);
                lay=(LinearLayout) view.findViewById(R.id.lay);
                routename=(TextView)view.findViewById(R.id.routename);
                route=(TextView)view.findViewById(R.id.route);



            }



        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            ViewHolder vh;
            context = parent.getContext();

            resources = context.getResources();
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();


            switch (type) {

                case TYPE_ITEM:
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.conductor_route, parent, false);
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

                final ConductorRouteModel model=data.get(position);


                if(model!=null){

                    holder.routename.setText(model.getRouteName());
                    // The second text view shows the vehicle, not the route itself.
                    holder.route.setText(model.getVehicle());

                    holder.lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listner!=null){
                                // Taps do nothing until setListner has been called.
                                listner.onclick(v,position);
                            }
                        }
                    });

                    // This first chain sets a provisional icon. The chain below overwrites it for
                    // "0", "1" and "2", so its result survives only for other values, which end
                    // grey with no animation. For example, "0" is set green here and then red
                    // below.
                    if(model.IsCompleted.equalsIgnoreCase("0")){
                        holder.statusimg.setImageResource(R.drawable.stop_green);
                    }else {
                        holder.statusimg.setImageResource(R.drawable.stop_grey);
                        holder.statusimg.clearAnimation();
                    }

                    // Final mapping: "0" is red and still, "1" is green and blinking, "2" is grey
                    // and still, with case ignored. A null IsCompleted throws before any icon is
                    // set, and the catch below prints it.
                    if(model.IsCompleted.equalsIgnoreCase("0")){
                        holder.statusimg.setImageResource(R.drawable.stop_red);
                        holder.statusimg.clearAnimation();
                    }else if(model.IsCompleted.equalsIgnoreCase("1")){
                        holder.statusimg.setImageResource(R.drawable.stop_green);
                        blinkanimation(holder.statusimg);
                    }else if(model.IsCompleted.equalsIgnoreCase("2")){
                        holder.statusimg.setImageResource(R.drawable.stop_grey);
                        holder.statusimg.clearAnimation();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Fades the view from fully transparent to opaque over 500 ms after a 20 ms offset, then
     * reverses and repeats without end until clearAnimation is called on that view.
     */
    private void blinkanimation(View view) {
        Animation anim = new AlphaAnimation(0.00f, 1.00f);
        anim.setDuration(500);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }


    /**
     * Ids equal positions, so they shift when earlier items are added or removed.
     */
    public long getItemId(int position) {
            return position;
        }



        @Override public int getItemCount() {
            return getBasicItemCount();
        }

        public int getBasicItemCount(){
            return data.size();
        }

        /**
         * Single view type; the default branch in onCreateViewHolder is reached only for other
         * types.
         */
        @Override public int getItemViewType(int position) {

            return TYPE_ITEM;
        }

    }
