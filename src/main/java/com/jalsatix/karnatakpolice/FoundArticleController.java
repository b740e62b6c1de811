package com.jalsatix.karnatakpolice;

import android.os.Bundle;

import com.jalsatix.karnatakpolice.fragment.FoundArticleFragment;
import com.jalsatix.karnatakpolice.fragment.FoundArticleListFragment;

/**
 * Searching the lost register for a found article: the search form (0) and its results (1).
 */
public class FoundArticleController extends PagerController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPages(R.string.title_found_article, new FoundArticleFragment(), new FoundArticleListFragment());
    }
}
