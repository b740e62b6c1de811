/*
 * Builds the home screen: it sets the activity's action-bar title and back button, then fills a
 * non-scrolling grid with four fixed entries. Each entry is a Grievance carrying an icon resource
 * and two localized strings, added in the order they appear on screen, and HomeGridAdapter renders
 * the list.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.adapter.HomeGridAdapter;
import com.jalsatix.karnatakpolice.f.Grievance;
import com.jalsatix.karnatakpolice.utils.AppUtils;
import com.jalsatix.karnatakpolice.utils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment{
	
 
	NonScrollGridView gridView;
	List<Grievance> items;
	TextView actionBarTitle,encrText,welcomeText;
	Typeface typeface;
	
	public HomeFragment() {	}

	/**
	 * Appends to items, so items must already exist; onCreateView creates it before the first
	 * call.
	 */
	private void addItem(int iconId,String description,String category){

		Grievance item = new Grievance();
		item.setIconId(iconId);
		item.setDescription(description);
		item.setCategory(category);
		items.add(item);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	final View rootView = inflater.inflate(R.layout.home_view, container, false);

		// A new list on each view creation keeps a recreated view from showing the four tiles
		// twice.
		items = new ArrayList<Grievance>();

        typeface = new AppUtils(getActivity()).getRegularTypeface();
		// The title and back button belong to the activity's layout; if it lacks them,
		// findViewById returns null and the calls below throw.
		actionBarTitle=(TextView)getActivity().findViewById(R.id.tv_actionbar);
		encrText=(TextView)rootView.findViewById(R.id.tv_encr);
		welcomeText=(TextView)rootView.findViewById(R.id.tv_welcome);

		actionBarTitle.setText(getResources().getString(R.string.karnatak_police));
		getActivity().findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		encrText.setTypeface(typeface);
		welcomeText.setTypeface(typeface);

		gridView = (NonScrollGridView)rootView.findViewById(R.id.gridView);
		// Call order sets grid position: register a lost report first, then retrieve, report
		// found, and frequently asked questions last.
		addItem(R.drawable.reg_lr, getResources().getString(R.string.Register), getResources().getString(R.string.lost_report));
		addItem(R.drawable.reg_view, getResources().getString(R.string.Retrieve), getResources().getString(R.string.retrieve_lostreport));
		addItem(R.drawable.reportfound, getResources().getString(R.string.Report), getResources().getString(R.string.Found));
		addItem(R.drawable.infoicon, getResources().getString(R.string.Frequently), getResources().getString(R.string.Asked_ques));

		HomeGridAdapter adapter = new HomeGridAdapter(getActivity(),items);
		gridView.setAdapter(adapter);
		gridView.setExpanded(true);

      return rootView;
    }
}
