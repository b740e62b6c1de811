/*
 * Shows a fixed list of 21 question-and-answer pairs, read from string resources, in a ListView,
 * and takes over the host activity's toolbar while it is visible. onCreateView inflates the layout
 * and points the activity's back arrow at onBackPressed. It then sets the toolbar title, fills
 * faqItems through addFaqItem in the order ques1/ans1 to ques21/ans21, and hands that list to a
 * FaqAdapter. The toolbar views are looked up on the activity, not on this fragment's layout, so
 * the host must provide iv_back and tv_actionbar or the calls on them throw a
 * NullPointerException.
 */
package com.jalsatix.karnatakpolice.fragment;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.adapter.FaqAdapter;
import com.jalsatix.karnatakpolice.f.Location;
import com.jalsatix.karnatakpolice.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends Fragment {

    Resources resources;
    TextView actionBarTitle;
    TextView faqTitle;
    ImageView backButton;
    ListView faqList;
    /**
     * Rows for the adapter, each a Location carrying one question and its answer; built from
     * scratch on every onCreateView.
     */
    List<Location> faqItems;
    Typeface typeface;

    /**
     * Wraps one question and its answer in a Location and appends it, so call order decides row
     * order; faqItems must already exist or the add throws a NullPointerException.
     */
    private void addFaqItem(String question, String answer) {
        Location faq = new Location();
        faq.setQuestion(question);
        faq.setAnswer(answer);
        faqItems.add(faq);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate
                (R.layout.faq_list, container, false);
        // Kept for the 21 addFaqItem calls below; getResources needs the fragment attached to its
        // activity, which holds during onCreateView.
        resources = getResources();


        typeface=new AppUtils(getActivity()).getRegularTypeface();
        faqTitle = (TextView) view.findViewById(R.id.tv_faq_title);
        faqTitle.setTypeface(typeface);

        // Taken from the activity because the back arrow sits in the activity's own toolbar; this
        // fragment replaces its icon and click handler each time its view is created.
        backButton = (ImageView) getActivity().findViewById(R.id.iv_back);
        backButton.setImageResource(R.drawable.arrow_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        actionBarTitle = (TextView) getActivity().findViewById(R.id.tv_actionbar);
        actionBarTitle.setText(getResources().getString(R.string.action_bar_faq));

        // A new list on each view creation, so re-creating the view does not add a second set of
        // 21 rows.
        faqItems = new ArrayList<>();

        addFaqItem(resources.getString(R.string.ques1), resources.getString(R.string.ans1));
        addFaqItem(resources.getString(R.string.ques2), resources.getString(R.string.ans2));
        addFaqItem(resources.getString(R.string.ques3), resources.getString(R.string.ans3));
        addFaqItem(resources.getString(R.string.ques4), resources.getString(R.string.ans4));
        addFaqItem(resources.getString(R.string.ques5), resources.getString(R.string.ans5));
        addFaqItem(resources.getString(R.string.ques6), resources.getString(R.string.ans6));
        addFaqItem(resources.getString(R.string.ques7), resources.getString(R.string.ans7));
        addFaqItem(resources.getString(R.string.ques8), resources.getString(R.string.ans8));
        addFaqItem(resources.getString(R.string.ques9), resources.getString(R.string.ans9));
        addFaqItem(resources.getString(R.string.ques10), resources.getString(R.string.ans10));
        addFaqItem(resources.getString(R.string.ques11), resources.getString(R.string.ans11));
        addFaqItem(resources.getString(R.string.ques12), resources.getString(R.string.ans12));
        addFaqItem(resources.getString(R.string.ques13), resources.getString(R.string.ans13));
        addFaqItem(resources.getString(R.string.ques14), resources.getString(R.string.ans14));
        addFaqItem(resources.getString(R.string.ques15), resources.getString(R.string.ans15));
        addFaqItem(resources.getString(R.string.ques16), resources.getString(R.string.ans16));
        addFaqItem(resources.getString(R.string.ques17), resources.getString(R.string.ans17));
        addFaqItem(resources.getString(R.string.ques18), resources.getString(R.string.ans18));
        addFaqItem(resources.getString(R.string.ques19), resources.getString(R.string.ans19));
        addFaqItem(resources.getString(R.string.ques20), resources.getString(R.string.ans20));
        addFaqItem(resources.getString(R.string.ques21), resources.getString(R.string.ans21));

        faqList = (ListView) view.findViewById(R.id.listView);
        // The adapter gets the list as filled above; nothing is added to faqItems after this
        // point.
        faqList.setAdapter(new FaqAdapter(getActivity(), faqItems));


        return view;
    }
}
