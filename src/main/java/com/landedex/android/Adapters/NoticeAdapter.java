/*
 * Lists notices in a RecyclerView. Each card shows the bean's title and description as HTML, its
 * class text and its start date. The listener stored through setListner uses ParentDiaryAdapter's
 * Onclick type, and binding errors are only printed.
 */
package com.landedex.android.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.NoticeBean;
import com.landedex.android.R;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;

    ArrayList<NoticeBean> data;
    Activity activity;
    /**
     * Typed as ParentDiaryAdapter.Onclick, not the Onclick nested in this class, so callers of
     * setListner must pass that interface.
     */
    ParentDiaryAdapter.Onclick listner;
    Context context;
    Display display;
    int height;
    LayoutInflater inflater;
    Resources r;

    public NoticeAdapter(Activity activity, ArrayList<NoticeBean> data) {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(ParentDiaryAdapter.Onclick listner) {
        this.listner = listner;
    }

    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, resources, inflater and screen height are refreshed every time a holder is
        // created.
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // getItemViewType always returns TYPE_ITEM, so the exception is reached only when another
        // code is passed in directly.
        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.notice_adapter, parent, false);
            return new NoticeAdapter.ViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    public interface Onclick {
        public void onclick(View v, int pos);
    }

    @Override
    public void onBindViewHolder(final NoticeAdapter.ViewHolder holder, final int pos) {

        try {
            final NoticeBean obj = data.get(pos);
            if (obj != null) {

                // Html.fromHtml renders tags in the title and description instead of showing them
                // as text.
                holder.title.setText(Html.fromHtml(obj.getNoticeTitle()));
                holder.desc.setText(Html.fromHtml(obj.getNoticeDescription()));
                // Classes is preferred, and ClassNames is used only when Classes is empty; if both
                // are empty, studenttv keeps whatever text it held before.
                if (!TextUtils.isEmpty(obj.getClasses()))
                    holder.studenttv.setText(obj.getClasses());
                else if (!TextUtils.isEmpty(obj.getClassNames()))
                    holder.studenttv.setText(obj.getClassNames());
                holder.datetv.setText(obj.getNoticeStartDate());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The position doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {


        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        // Reads the list given to the constructor, which the adapter stores by reference.
        return data.size();
    }

    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * detail and mainlay are looked up here but get no listener in this class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, studenttv, datetv, desc;
        Button detail;
        LinearLayout mainlay;

        public ViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            studenttv = (TextView) itemView.findViewById(R.id.studenttv);
            datetv = (TextView) itemView.findViewById(R.id.datetv);
            detail = (Button) itemView.findViewById(R.id.detail);
            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);
            desc = (TextView) itemView.findViewById(R.id.desc);

        }

    }

}
