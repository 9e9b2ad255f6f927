/*
 * Feeds a RecyclerView from a list of BranchBean, one row per entry. onCreateViewHolder inflates
 * the row and ViewHolder looks up its views once; onBindViewHolder fills them with the branch's
 * name, contact number, email and address, loads the logo through Picasso when its URL is not
 * empty, and sends taps on the row to the Onclick listener with the row's position. The list is
 * kept by reference, not copied.
 */
package com.landedex.android.Models;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewBranchAdapter extends RecyclerView.Adapter<NewBranchAdapter.ViewHolder> {
    /**
     * The only type getItemViewType returns; onCreateViewHolder throws for any other value.
     */
    private static final int TYPE_ITEM = 1;
    Resources r;

    boolean isfollowed = false;
    LayoutInflater inflater;
    int height;
    ArrayList<BranchBean> data;
    /**
     * Set in onCreateViewHolder from the parent view and used by onBindViewHolder for Picasso, so
     * it stays null until the first row is created.
     */
    Context context;
    Activity activity;

    public NewBranchAdapter(Activity activity, ArrayList<BranchBean> quizlist) {
        data = quizlist;
        this.activity = activity;
    }

    /**
     * Null until setListner is called; it is checked at click time, so a listener set after rows
     * were bound still gets their taps.
     */
    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.branchadapter, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }


        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception while binding is printed and swallowed, so one bad entry leaves its row
        // partly filled instead of stopping the list.
        try {
            final BranchBean bean = data.get(position);
            // A null entry skips all binding, so a recycled holder keeps the texts, logo and click
            // handler of the row it showed before.
            if (bean != null) {
                holder.branchname.setText(bean.getBranchName());
                holder.branchnumber.setText(bean.getContactNo());
                holder.branchmail.setText(bean.getEmailID());
                holder.address.setText(bean.getAddress());
                if (!TextUtils.isEmpty(bean.getBranchLogo()))
                    Picasso.with(context).load(bean.getBranchLogo()).into(holder.logo);


                holder.mLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listner != null) {
                            listner.onclick(v, position);
                        }

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getBasicItemCount() {
        return data.size();

    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView branchname, address, branchnumber, branchmail;
        LinearLayout mLay;
        ImageView logo;

        public ViewHolder(View v) {
            super(v);
            branchname = (TextView) v.findViewById(R.id.branchname);
            address = (TextView) v.findViewById(R.id.address);
            branchnumber = (TextView) v.findViewById(R.id.branchnumber);
            branchmail = (TextView) v.findViewById(R.id.branchmail);
            mLay = (LinearLayout) v.findViewById(R.id.mLay);
            logo = (ImageView) v.findViewById(R.id.logo);

        }

    }

    public interface Onclick {
        public void onclick(View v, int position);
    }
}
