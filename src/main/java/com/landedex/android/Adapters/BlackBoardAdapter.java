/*
 * Shows one row per BlackBoardSelectionBean, with period, section, a combined class and section
 * label, and subject. Row taps go to an Onclick listener together with the row's position. It has
 * a single layout, and the row count equals the list size. onCreateViewHolder stores the parent's
 * context, screen height and inflater in fields before the first bind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.BlackBoardSelectionBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class BlackBoardAdapter extends RecyclerView.Adapter<BlackBoardAdapter.ViewHolder> {

    boolean isfollowed = false;
    /**
     * Receives row taps. It is null until setListner is called, and taps are ignored while it is
     * null.
     */
    Onclick listner;

    /**
     * Shared with the caller by reference. Its size is the row count.
     */
    ArrayList<BlackBoardSelectionBean> data;
    Resources r;
    Activity activity;
    Context context;

    Display display;
    int height;
    LayoutInflater inflater;

    public BlackBoardAdapter(Activity activity, ArrayList<BlackBoardSelectionBean> data)
    {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView periodname;
        TextView sectionname;
        TextView classname;
        TextView subjectname;
        LinearLayout mainlay;

        public ViewHolder(View view) {
            super(view);

            periodname = (TextView) view.findViewById(R.id.periodname);
            sectionname = (TextView) view.findViewById(R.id.sectionname);
            classname = (TextView) view.findViewById(R.id.classname);
            subjectname = (TextView) view.findViewById(R.id.subjectname);
            mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        }
    }

    public interface Onclick{
        public void onclick(View view, int pos);
    }

    @Override
    public BlackBoardAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The context is stored in a field, and the layout is inflated from it on every creation.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm1.getDefaultDisplay();
        height = display.getHeight();

        View view = LayoutInflater.from(context).inflate(R.layout.blackboardadapter, parent, false);
        BlackBoardAdapter.ViewHolder vh = new BlackBoardAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BlackBoardAdapter.ViewHolder holder, final int position) {
        try {
            // If get() or a setText call throws, the exception is only logged. The row then keeps
            // whatever the recycled holder showed before.
            final BlackBoardSelectionBean menu = data.get(position);

            if (menu != null) {

                holder.sectionname.setText(menu.SectionName);
                // Class and section are joined with a space. For example, ClassName "5" and
                // SectionName "A" give "5 A".
                holder.classname.setText(menu.ClassName + " " + menu.SectionName);
                holder.subjectname.setText(menu.SubjectName);

                // The position passed to the listener is the one captured at bind time.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });

                holder.periodname.setText(menu.PeriodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount(){

        // An empty list gives zero rows. There is no footer in this adapter.
        return data.size ();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot, not the record.
        return position;
    }

}
