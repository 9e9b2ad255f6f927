/*
 * Read-only list of BlackBoardEntriesBean for the blackboardadapterstudent layout. It shows the
 * title rendered from HTML, the date, and an image when a URL is present. Only the whole-row tap
 * is passed on, to an Onclick listener with the row's position. Unlike the staff list, it has no
 * role-dependent controls. The context for Picasso is taken from the parent in onCreateViewHolder.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.BlackBoardEntriesBean;
import com.landedex.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlackBoardStudentAdapter extends RecyclerView.Adapter<BlackBoardStudentAdapter.ViewHolder> {

    boolean isfollowed = false;
    /**
     * Receives row taps. It is null until setListner is called, and taps are ignored while it is
     * null.
     */
    Onclick listner;

    /**
     * Shared with the caller by reference. Its size is the row count.
     */
    ArrayList<BlackBoardEntriesBean> data;
    Resources r;
    Activity activity;
    Context context;

    Display display;

    LayoutInflater inflater;

    public BlackBoardStudentAdapter(Activity activity, ArrayList<BlackBoardEntriesBean> data)
    {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlay;
        ImageView image;
        TextView title;
        TextView datetv;

        public ViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.image);
            datetv = (TextView) view.findViewById(R.id.datetv);
            title = (TextView) view.findViewById(R.id.title);
            datetv = (TextView) view.findViewById(R.id.datetv);
            mainlay = (LinearLayout) view.findViewById(R.id.mainlay);
        }
    }

    public interface Onclick{
        public void onclick(View view, int pos);
    }

    @Override
    public BlackBoardStudentAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Stored for onBindViewHolder, which passes it to Picasso.
        context = parent.getContext();

        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = LayoutInflater.from(context).inflate(R.layout.blackboardadapterstudent, parent, false);
        BlackBoardStudentAdapter.ViewHolder vh = new BlackBoardStudentAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final BlackBoardStudentAdapter.ViewHolder holder, final int position) {
        try {
            // An exception during binding is only logged, and the row keeps its earlier content.
            final BlackBoardEntriesBean menu = data.get(position);

            if (menu != null) {

                // The title is parsed as HTML, so tags and entities such as &amp; are rendered as
                // text styling rather than shown literally.
                holder.title.setText(Html.fromHtml(menu.Title));
                // BDate is shown as given, with no date parsing or formatting.
                holder.datetv.setText(menu.BDate);

                // An image loads only when Images is non-empty. If it is empty, the image view is
                // not changed during this bind.
                if(!TextUtils.isEmpty(menu.Images))
                    Picasso.with(context)
                            .load(menu.Images)
                            .error(R.drawable.noimage)
                            .into(holder.image);

                // Reports the position captured when this row was bound.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listner != null) {
                            listner.onclick(view, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBasicItemCount(){
        // The row count equals the list size, and there is no footer.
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
