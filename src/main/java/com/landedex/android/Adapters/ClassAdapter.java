/*
 * Shows a RecyclerView list of class-and-section names, where each row can be highlighted as
 * selected and reports taps to a registered Onclick listener. onCreateViewHolder caches the
 * Context and other system objects in fields that onBindViewHolder later reads. This works because
 * RecyclerView creates a holder before binding it. Selection lives in each SelectClassBean, so
 * restyling a row needs isSelected changed on the bean and the row bound again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.SelectClassBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder>{



    private static final int TYPE_ITEM=1;
    private static final int TYPE_AD=3;
    int height;
    Context context;
    Resources resources;
    LayoutInflater inflater;
    Activity activity;
    Onclick listner;
    Display display;
    ArrayList<SelectClassBean> data;
    String action_type="";

    boolean isassignment=false;

    boolean isDiary=false;

    public void setDiary(boolean diary) {
        isDiary = diary;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    /**
     * Callback for row taps; it receives the tapped view and the row's position.
     */
    public interface Onclick{
        public void onclick(View v, int pos);
    }

    public ClassAdapter(Activity activity, ArrayList<SelectClassBean> data) {

        this.data=data;
        this.activity=activity;

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout lay;

        TextView classname;



        public ViewHolder(View view) {
            super(view);


            lay=(RelativeLayout)view.findViewById(R.id.lay);
            classname=(TextView)view.findViewById(R.id.classname);






        }



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        ViewHolder vh;
        // The context is stored here because onBindViewHolder resolves drawables and colors
        // through it.
        context = parent.getContext();

        resources = context.getResources();
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // getItemViewType only produces TYPE_ITEM, so the default branch fires only if some other
        // view type is requested.
        switch (type) {

            case TYPE_ITEM:
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.classadapter, parent, false);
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


            final SelectClassBean bean=data.get(position);


            if(bean!=null){



                // Row text is the class name and section name joined by a space, e.g. "5" and "A"
                // give "5 A".
                holder.classname.setText(bean.getClassName()+" "+bean.getSectionName());
                holder.lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listner!=null){
                            // The position reported is the one captured when this row was last
                            // bound; taps do nothing while no listener is set.
                            listner.onclick(v,position);
                        }
                    }
                });

                // Both branches set the background and the text color, so a recycled holder never
                // keeps the previous row's highlight.
                if (bean.isSelected()) {
                    holder.lay.setBackground(context.getResources().getDrawable(R.drawable.rectbg_h));

                    holder.classname.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.classname.setTextColor(context.getResources().getColor(R.color.appcolor));
                    holder.lay.setBackground(context.getResources().getDrawable(R.drawable.rectbg));

                }



            }

        } catch (Exception e) {
            // Any exception during binding is printed, and the row stays partly bound instead of
            // stopping the list.
            e.printStackTrace();
        }

    }



    public long getItemId(int position) {
        return position;
    }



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
