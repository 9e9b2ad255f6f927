/*
 * Shows the signed-in parent's children as a pull-to-refresh list. The last successful server
 * reply is cached under "parentchild" and parsed at once in init, then a fresh request is sent and
 * its reply goes through OnSucess into the same parse. parse fills the data list that the adapter
 * holds, and a tap hands that whole list plus the tapped position to HomeActivity.openDetail.
 */
package com.landedex.android.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedex.android.Activities.LoginActivity;
import com.landedex.android.Adapters.ParentChildsAdapter;
import com.landedex.android.HomeActivity;
import com.landedex.android.Models.ParentChildBeans;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.async.ServerConnector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentChilds extends Fragment implements ServerConnector.onAsyncTaskComplete {
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.parent_child, container, false);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The screen height is read before init because init sizes the header and logo from it.
		height = display.getHeight(); 

		init(v);
		return v;
	}


	ParentChildsAdapter adapter;
	ArrayList<ParentChildBeans> data = new ArrayList<ParentChildBeans>();
	SwipeRefreshLayout swiperefresh;
	RecyclerView recylerview;
	ProgressBar progressbar;
	/**
	 * Makes parse scroll to the top only on its first successful run per fragment instance,
	 * whether that run parsed the cached reply or the network reply.
	 */
	boolean isfirsttime = true;
	NestedScrollView nestedscroll;
	RelativeLayout topmainlay;
	ImageView logo;
	int height = 0;
	private void init(View v){
		nestedscroll = (NestedScrollView) v.findViewById(R.id.nestedscroll);
		Toolbar toolbar = ((HomeActivity) getActivity()).toolbar;
		View custom1= toolbar != null ? toolbar.getChildAt(0) : null;
		// The toolbar's first child is hidden on this screen; ParentDiary makes it visible again.
		if (custom1!=null){
			Spinner		studentspinner=(Spinner)custom1.findViewById(R.id.spinner);
			custom1.setVisibility(View.GONE);
		}

		// The header takes 20% and the logo 19% of the screen height: a 2000 px screen gives 400
		// px and 380 px.
		LinearLayout.LayoutParams	paramstoplays = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.2));
		LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.19));
		topmainlay=(RelativeLayout) v.findViewById(R.id.topmainlay);
		topmainlay.setLayoutParams(paramstoplays);
		logo=(ImageView)v.findViewById(R.id.logo);
		logo.setLayoutParams(params);
		// The logo is loaded only when a branch image URL is stored; otherwise the layout's
		// default image stays.
		if (!TextUtils.isEmpty(AppPreferences.getSBranchImage(getActivity()))) {
			Picasso.with(getActivity()).load(AppPreferences.getSBranchImage(getActivity())).into(logo);
		}

		progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
		recylerview=(RecyclerView) v.findViewById(R.id.recylerview);
		LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
		recylerview.setLayoutManager(layoutManager);
		swiperefresh=(SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
		// The adapter holds the same list object that parse clears and refills, so parse only
		// needs to notify it.
		adapter=new ParentChildsAdapter(getActivity(), data);
		adapter.setListner(listner);
		recylerview.setAdapter(adapter);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (AppUtils.isConnectingToInternet(getActivity())) {
					GetChilds();
				} else {
					// When offline, the spinner is stopped here; when online, it is stopped by
					// OnSucess.
					swiperefresh.setRefreshing(false);
					AppUtils.toast(getActivity(),"No internet connection");
				}



			}
		});

		// The cached reply fills the list before the network call, so the progress bar is shown
		// only when nothing is cached.
		if (!AppUtils.getData(getActivity(), "parentchild").equals("")) {
			parse(AppUtils.getData(getActivity(), "parentchild"));
		}else{
		progressbar.setVisibility(View.VISIBLE);

		}
		
		// A fresh request is sent every time the view is created, even when a cached copy was
		// shown.
		if (AppUtils.isConnectingToInternet(getActivity())) {
			GetChilds();
		} else {
			AppUtils.toast(getActivity(),"No internet connection");
		}


	}
	/**
	 * Posts the device UUID and the stored account ID as a JSON body; the reply arrives in
	 * OnSucess. If building or starting the request throws, the exception is printed and no reply
	 * follows.
	 */
	private void GetChilds() {
		try {
			JSONObject jsonobject;
			jsonobject = new JSONObject();
			jsonobject.accumulate("UUID",
					AppUtils.getdeviceID(getActivity()));
			jsonobject.accumulate("ID",
					AppPreferences.getID(getActivity()));
			String urlParameters = jsonobject.toString();
			Log.d("", "urlParameters "+urlParameters);
			ServerConnector connector = new ServerConnector(getActivity(),
					urlParameters);
			connector.setDataDowmloadListner(this);
			connector.execute(AppUtils.GETPARENTCHILDLIST);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void OnSucess(String result) {
		Log.d("", "result "+result);
		// Both loading indicators are cleared before parsing, so they go away even if the reply
		// cannot be parsed.
		progressbar.setVisibility(View.GONE);
		if (swiperefresh!=null) {
			swiperefresh.setRefreshing(false);
		}
		parse(result);

	}


	private void parse(String result) {
		try {
			// The list is emptied before the code is checked, so code 101 or unparsable text
			// leaves it empty.
			data.clear();
			adapter.notifyDataSetChanged();
			JSONObject jsonobject=new JSONObject(result);
			int code=jsonobject.getInt("Code");
			if (code==200) {
				if (getActivity()!=null) {
					// Only a 200 reply is cached, so a failed reply never replaces the last good
					// list.
					AppUtils.setData(getActivity(), "parentchild",result);

				}
				JSONArray jsonarray=jsonobject.getJSONArray("List");
				for (int i = 0; i < jsonarray.length(); i++) {
					// getString throws on any missing key, which ends the loop early and skips the
					// notify below. Entries added before that stay in the list.
					String vehicleid=jsonarray.getJSONObject(i).getString("VehicleID");
					String name=jsonarray.getJSONObject(i).getString("Name");

					String rollno=jsonarray.getJSONObject(i).getString("RollNo");
					String sectionname=jsonarray.getJSONObject(i).getString("SectionName");
					String classname=jsonarray.getJSONObject(i).getString("ClassName");
					String AttandanceStatus=jsonarray.getJSONObject(i).getString("AttandanceStatus");
					String photo=jsonarray.getJSONObject(i).getString("Photo");
					String StudentID=jsonarray.getJSONObject(i).getString("StudentID");
					String FatherName=jsonarray.getJSONObject(i).getString("FatherName");
					String MotherName=jsonarray.getJSONObject(i).getString("MotherName");
					String Gender=jsonarray.getJSONObject(i).getString("Gender");
					String StudentSID=jsonarray.getJSONObject(i).getString("StudentSID");
					String LocationMode=jsonarray.getJSONObject(i).getString("LocationMode");
					ParentChildBeans bean=new ParentChildBeans();
					bean.setName(name);
					bean.VehicleID=vehicleid;
					bean.setGender(Gender);
					bean.LocationMode=LocationMode;
					bean.setAttandanceStatus(AttandanceStatus);
					bean.setStudentSID(StudentSID);
					bean.setRollNo(rollno);
					// Only the word "Section" is removed, so "Section A" becomes " A" with the
					// space kept.
					bean.setSectionName(sectionname.replace("Section", ""));
					bean.setStudentID(StudentID);
					bean.setClassName(classname);
					bean.setFatherName(FatherName);
					bean.setMotherName(MotherName);
					if (getActivity()!=null) {
						// The photo path is prefixed with the stored base URL. If the fragment is
						// detached, the photo is left unset.
						bean.setPhoto((AppPreferences.getBaseUrl(getActivity())+photo));
					}
					data.add(bean);


				}

				adapter.notifyDataSetChanged();

				// A second refresh is posted 500 ms later on the UI thread. It runs only if the
				// fragment is still attached.
				new Handler().postDelayed(
						new Runnable() {
							public void run() {

								if (getActivity()!=null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (adapter!=null) {
												adapter.notifyDataSetChanged();
											}

										}
									});

								
								}
							}
						}, 500);

				if (isfirsttime) {
					nestedscroll.smoothScrollTo(0, 0);
					isfirsttime=false;
				}
			}else if(code==101){
				String	Message=jsonobject.getString("Message");
				AppUtils.toast(getActivity(), Message);
				AppPreferences.Logout(getActivity());
				Intent i=new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
				getActivity().finish();


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every tap passes the full list and the tapped position, so the detail screen can work across
	 * all children.
	 */
	ParentChildsAdapter.Onclick listner=new  ParentChildsAdapter.Onclick() {

		@Override
		public void onclick(View v,int pos) {
			Bundle bundle=new Bundle();
			bundle.putSerializable("data", data);
			bundle.putInt("pos", pos);
			HomeActivity.openDetail(bundle);
		}
	};

}
