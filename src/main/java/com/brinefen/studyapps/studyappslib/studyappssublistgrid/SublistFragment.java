package com.brinefen.studyapps.studyappslib.studyappssublistgrid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a vertical pager with one or two grid pages, depending on the first header value.
 */
public class SublistFragment extends Fragment implements View.OnClickListener{

    final String tag = SublistFragment.class.getSimpleName();

    View rootView;
    boolean twoPane;
    ActionBar actionBar;

    // Paging
    VerticalViewPager pager;
    SublistPagerAdapter pagerAdapter;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
        @Override
        public void onPageSelected(int position) {
        }
    };

    public int pageCount = 2;
    Toolbar toolbar;
    int listType;
    public int quizType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        twoPane = getResources().getBoolean(R.bool.two_pane);

        rootView = inflater.inflate(R.layout.fragment_sublist_grid, container, false);
        Bundle bundle = getArguments();

        // The arguments are kept across recreation, so quizType is read from them with or without
        // saved state.
        if (savedInstanceState != null) {
            // Restore saved state
            listType = savedInstanceState.getInt("LIST_TYPE", 0);
        }
        if(bundle != null) {
            // 30 is used when the arguments have no QUIZ_TYPE_KEY. 20 selects the past-exam title.
            quizType = bundle.getInt("QUIZ_TYPE_KEY", 30);
        }


        if (twoPane) {
            // In two-pane mode, hide this fragment's toolbar

            toolbar = (Toolbar) rootView.findViewById(R.id.sublist_toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }

        } else {
            // We are on a single-pane device

            // Find the toolbar view inside the fragment layout
            toolbar = (Toolbar) rootView.findViewById(R.id.sublist_toolbar);

            // Sets the Toolbar to act as the ActionBar for this Activity window.
            ((SublistGridActivity)getActivity()).setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar and enable the Up button
            actionBar = ((SublistGridActivity)getActivity()).getSupportActionBar();

            if (actionBar != null){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }

            if (actionBar != null) {
                switch (quizType) {
                    default:
                    case 30:
                        actionBar.setTitle(getStringById(R.string.title_activity_sublist_exercise));

                        break;
                    case 20:
                        actionBar.setTitle(getStringById(R.string.title_activity_sublist_pastexam));

                        break;
                }
            }
        }

        setHasOptionsMenu(true);

        // A single page is shown when the first header value is "000000"
        String[] headers = getResources().getStringArray(R.array.arrays_title_sublist_value2);
        // This must run before the adapter is attached, because getCount reads pageCount.
        if (headers[0] !=null && headers[0].contentEquals("000000")) {
            pageCount = 1;
        }

        pager = (VerticalViewPager) rootView.findViewById(R.id.sublist_grid_vertical_pager);
        // The adapter is kept when the view is recreated, as long as the fragment instance lives.
        if (pagerAdapter == null) {
            // Pages are nested fragments, so they belong to the child fragment manager.
            pagerAdapter = new SublistPagerAdapter(getChildFragmentManager());
        }

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        return rootView;
    }

    // Must be called after this.onCreateView() is done
    public void setCurrentPage(int item) {
        // Before onCreateView, pager is null and this call changes nothing.
        if (pager != null) {
            pager.setCurrentItem(item, true);
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("LIST_TYPE", listType);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {

    }

    public void refreshPages() {
        // pagerAdapter is only set in onCreateView, so this must not be called before it.
        pagerAdapter.notifyDataSetChanged();
    }

    public String getStringById(int id) {
        return getString(id);
    }

    public class SublistPagerAdapter extends FragmentPagerAdapter {

        public SublistPagerAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            return createPageFragment(position);
        }


        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE marks every existing page as stale. notifyDataSetChanged then detaches
            // and reattaches them, which rebuilds their views.
            return POSITION_NONE;
        }
    }

    // Factory method. Subclasses can override this to supply their own grid fragment
    public Fragment createPageFragment(int position) {
        // Each page receives its index and the total page count.
        return SublistGridFragment.newInstance(position, pageCount);

    }

}
