/*
 * Shows one of two pages of lessons as a grid: the secondPage flag, taken from saved state or else
 * from the arguments, picks which resource arrays, background and layouts are used. onCreateView
 * loads those arrays, starts an asynchronous Glide load of the page background and calls
 * setupRecyclerView. setupRecyclerView builds one GridItem per title from the stored quiz records
 * and sets up the adapter and layout. The adapter maps each row through transforms to an item
 * index and a row kind: lesson cell, bottom image or page button. A tap on a lesson cell asks
 * SublistGridActivity to start a quiz, and a tap on the button asks it to switch pages.
 */
package com.brinefen.studyapps.studyappslib.studyappssublistgrid;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SublistGridFragment extends Fragment {

    private final String tag = SublistFragment.class.getSimpleName();

    private StudyAppsQuizHelper appContext;

    private RecyclerView recyclerView;
    private SublistGridAdapter adapter;

    // for two-pane support
    private boolean twoPane;
    private String[] titles;
    private String[] subtitles;
    /**
     * Per adapter position, the index of the GridItem (and background image) to show; the same
     * value is compared with bottomImagePos and nextPrevButtonPos to pick the row kind and span.
     */
    private int[] transforms;
    /**
     * Transform value of the full-width bottom image row; any smaller value is an ordinary
     * one-column lesson cell.
     */
    private int bottomImagePos;
    private int nextPrevButtonPos;
    private int maxColumns;

    // for state save
    private boolean secondPage = false;
    /**
     * Total page count; when it is 1 the page button shows the one-page text and ignores taps.
     */
    private int maxPage = 1;
    private View rootView;
    FrameLayout pagerFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * pageNum is zero-based: 1 selects the second page, and 0 or any other value selects the
     * first. The same keys are read back in onCreateView and written in onSaveInstanceState.
     */
    static SublistGridFragment newInstance(int pageNum, int maxPage) {
        SublistGridFragment fragment = new SublistGridFragment();

        // pass the page selection as an arg
        Bundle args = new Bundle();
        args.putBoolean("studyapps_cook_secondpage_key", pageNum == 1);
        args.putInt("SUBLISTGRID_MAX_PAGE_KEY", maxPage);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        twoPane = getResources().getBoolean(R.bool.two_pane);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sublist_grid_pager, container, false);

        appContext = (StudyAppsQuizHelper) getActivity().getApplicationContext();

        // get arguments
        Bundle args = getArguments();

        // restore previously-saved state, if any.
        if (savedInstanceState!= null) {
            // Saved state is checked first, so after recreation it wins over the original
            // arguments; getInt gives 0 if the max-page key is absent.
            secondPage = savedInstanceState.getBoolean("studyapps_cook_secondpage_key", false);
            maxPage = savedInstanceState.getInt("SUBLISTGRID_MAX_PAGE_KEY");

        } else if (args != null) {
            secondPage = args.getBoolean("studyapps_cook_secondpage_key", false);
            maxPage = args.getInt("SUBLISTGRID_MAX_PAGE_KEY");
        }

        pagerFrame = (FrameLayout) rootView.findViewById(R.id.sublist_grid_pager_frame);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);


        // Both branches fill the same fields from parallel resources, so titles, subtitles and
        // transforms for a page must agree in length and order.
        if (secondPage) {
            titles = getResources().getStringArray(R.array.arrays_title_sublist_value2);
            subtitles = getStringArrayById(R.array.arrays_subtitle_sublist_value2);
            transforms = getResources().getIntArray(R.array.arrays_transform2);
            bottomImagePos = getResources().getInteger(R.integer.pos_bottom_img2);
            nextPrevButtonPos = getResources().getInteger(R.integer.pos_next_prev_button2);

            if (pagerFrame != null) {
                try {
                    // skipMemoryCache keeps the large background out of Glide's memory cache; an
                    // OutOfMemoryError while starting the load is swallowed, leaving the frame
                    // without this background.
                    Glide.with(this)
                            .load(R.drawable.bg_sublist_background2)
                            .skipMemoryCache(true)
                            .into(new ViewTarget<FrameLayout, GlideDrawable>(pagerFrame) {

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                                    // The load finishes later, and onDestroy clears pagerFrame, so
                                    // this check stops a late result from being applied after
                                    // destruction.
                                    if (pagerFrame != null) {
                                        pagerFrame.setBackground(resource);
                                    }
                                }
                            });
                } catch (OutOfMemoryError e) { /* squelch */ }
            }
        }
        else {
            titles = getResources().getStringArray(R.array.arrays_title_sublist_value);
            subtitles = getStringArrayById(R.array.arrays_subtitle_sublist_value);
            transforms = getResources().getIntArray(R.array.arrays_transform);
            bottomImagePos = getResources().getInteger(R.integer.pos_bottom_img);
            nextPrevButtonPos = getResources().getInteger(R.integer.pos_next_prev_button);

            if (pagerFrame != null) {
                try {
                    Glide.with(this)
                            .load(R.drawable.bg_sublist_background1)
                            .skipMemoryCache(true)
                            .into(new ViewTarget<FrameLayout, GlideDrawable>(pagerFrame) {

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                                    if (pagerFrame != null) {
                                        pagerFrame.setBackground(resource);
                                    }
                                }
                            });
                } catch (OutOfMemoryError e) { /* squelch */ }
            }

        }
        // Must run after titles, subtitles and transforms are set, since the items and the span
        // and view-type lookups read them.
        setupRecyclerView(titles.length, secondPage);

        return rootView;
    }


    @Override
    public void onResume() {
        // The loading dialog is dismissed once the page is visible, before the base class resumes.
        AppUtils.dismissLoadingDialog();
        super.onResume();
    }


    /**
     * num_lesson is the title count; subtitles must hold at least that many entries or the loop
     * throws.
     */
    private void setupRecyclerView(int num_lesson, boolean secondPage) {
        List<GridItem> gridItems = new ArrayList<>();

        int ranks[] = new int[num_lesson];

        for (int i = 1; i <= num_lesson; i++) {
            // Each title keys its stored record; the first parsed value becomes the item's result
            // code (pass, fail and so on) and the second its percentage score, both used later to
            // colour the cell.
            String quizResult = appContext.loadRecord(getContext(), 30,
                    titles[i - 1]);

            int rank = AppUtils.parseFirstScore(quizResult);
            float score = AppUtils.parseSecondScore(quizResult);

            GridItem item = new GridItem(
                    titles[i-1],
                    score,
                    rank,
                    subtitles[i-1],
                    "",
                    R.drawable.ic_sub_testexam_list_left_icon,
                    ranks[i-1]);

            gridItems.add(item);
        }
        adapter = new SublistGridAdapter(gridItems);
        recyclerView.setAdapter(adapter);

        // equal side margins when the screen is wider than the grid
        int fixed_width = getResources().getDimensionPixelSize(R.dimen.sublist_grid_recyclerview_width);
        int fixed_padding_bottom = getResources().getDimensionPixelSize(R.dimen.sublist_grid_recyclerview_padding_bottom);
        Point size = AppUtils.getDisplaySize(getActivity());
        // The grid keeps a fixed width centred on screen: for a 1080 px screen and an 800 px grid,
        // each side gets (1080 - 800) / 2 = 140 px; narrower screens keep the layout's own
        // padding.
        if (size.x > fixed_width) {
            int width_calculated = (size.x - fixed_width) / 2;
            recyclerView.setPadding(width_calculated, 0, width_calculated, fixed_padding_bottom);
        }

        maxColumns = getResources().getInteger(R.integer.sublist_grid_max_col);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), maxColumns);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                // Lesson cells take one column, while the bottom image and button rows, whose
                // transform values are at least bottomImagePos, span the whole row.
                return transforms[position] < bottomImagePos ? 1 : maxColumns;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt("SUBLISTGRID_MAX_PAGE_KEY", maxPage);
        outState.putBoolean("studyapps_cook_secondpage_key", secondPage);

        super.onSaveInstanceState(outState);
    }

    /**
     * The adapter exists only after onCreateView has run setupRecyclerView; recycling its
     * TypedArray makes that adapter unusable, so it must not bind again.
     */
    @Override
    public void onDestroyView() {
        // Each view gets a new adapter, so the old one's backgrounds are released with the view.
        adapter.bgImages.recycle();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared so the pending Glide callbacks skip setting a background.
        pagerFrame = null;
        super.onDestroy();
    }


    public String getStringById(int id) {    return getString(id);    }

    public String[] getStringArrayById(int id) {    return getResources().getStringArray(id);    }


    /**
     * Binds GridItems in the order given by transforms rather than list order; its background
     * TypedArray is chosen from secondPage when the adapter is built.
     */
    class SublistGridAdapter extends RecyclerView.Adapter {

        final Resources resources = getResources();
        /**
         * Indexed by transform value like items, so each array needs an entry for every item index
         * used.
         */
        final TypedArray bgImages = secondPage ?
                resources.obtainTypedArray(R.array.arrays_img_sublist_second_background) :
                resources.obtainTypedArray(R.array.arrays_img_sublist_background);

        private final List<GridItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((GridItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public SublistGridAdapter(List<GridItem> items) {
            this.items = items;
        }


        /**
         * View types come from getItemViewType: 0 is a lesson cell, 1 the bottom image (whose
         * layout differs on page two), 2 the page button.
         */
        public GridItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (!(parent instanceof RecyclerView)) {
                throw new RuntimeException("Not bound to RecyclerView");
            }

            int layoutId = -1;

            switch(viewType) {
                case(0):
                    layoutId = R.layout.sublist_grid_item;
                    break;
                case(1):
                    layoutId = !secondPage ?
                            R.layout.sublist_grid_bottom_item :
                            R.layout.sublist_grid_bottom_page2_item;
                    break;
                case(2):
                    layoutId = R.layout.sublist_grid_button_item;
                    break;
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            view.setFocusable(true);

            return new GridItemViewHolder(view);
        }


        @Override
        public int getItemViewType(int position) {
            // For example, with bottomImagePos 10 and nextPrevButtonPos 11: value 3 gives 0, 10
            // gives 1, 11 gives 2, and 12 falls to the base adapter's default type 0.
            int value = transforms[position];

            return value < bottomImagePos ? 0 :
                    (value == bottomImagePos ? 1 :
                            (value == nextPrevButtonPos ? 2 : super.getItemViewType(value)));
        }


        public void bindItemViewHolder(final GridItemViewHolder holder, final int position) {

            // position is the row in the grid; index is the item and background slot that row
            // shows.
            final int index = transforms[position];

            // get score
            float score = items.get(index).getScore();
            int result = items.get(index).getPosition();
            String key = items.get(index).getName();

            switch(getItemViewType(position)) {
                case(0):
                    // A cell whose key is null or shorter than seven characters gets only the
                    // off-state cell and its background, with no result text, and onClick ignores
                    // taps on it.
                    if (items.get(index).getKey() == null || items.get(index).getKey().length() < 7) {
                        holder.resultText.setBackgroundResource(R.drawable.ic_sublist_grid_cell_off);
                        try {
                            Drawable bgImg = bgImages.getDrawable(index);
                            holder.itemFrame.setBackground(bgImg);

                        } catch (OutOfMemoryError e) { /* squelch */ }

                    } else {

                        String valueString = "";
                        int result_color = R.drawable.selector_sublist_grid_item_cell_bg;
                        // Result 1 is a pass, coloured cell4 above 95 percent and cell3 otherwise;
                        // 0 is a fail, cell1 below 40 percent and cell2 otherwise; -1 uses cell1
                        // with its own text. Any other code keeps the default cell and empty text,
                        // and shows the new icon when the name starts with 'n'.
                        switch(result) {
                            case  1: result_color = (score > 95.0) ?
                                    R.drawable.selector_sublist_grid_item_cell4_bg :
                                    R.drawable.selector_sublist_grid_item_cell3_bg;
                                valueString = getStringById(R.string.title_sublist_grid_result_pass);
                                break;
                            case  0: result_color = score < 40.0 ?
                                    R.drawable.selector_sublist_grid_item_cell1_bg :
                                    R.drawable.selector_sublist_grid_item_cell2_bg;
                                valueString = getStringById(R.string.title_sublist_grid_result_fail);
                                break;
                            case -1: result_color = R.drawable.selector_sublist_grid_item_cell1_bg;
                                valueString = getStringById(R.string.title_sublist_grid_result_fail_subject);
                                break;
                            default: if (key.charAt(0) == 'n') {
                                holder.newIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // An OutOfMemoryError while decoding the background skips both the result
                        // background and the image, but the texts below are still set.
                        try {
                            holder.resultText.setBackgroundResource(result_color);

                            Drawable bgImg = bgImages.getDrawable(index);
                            holder.itemFrame.setBackground(bgImg);

                        } catch (OutOfMemoryError e) { /* squelch */ }

                        holder.subtitleView.setText(items.get(index).getKey());
                        holder.resultText.setText(valueString);
                    }
                    break;

                case(1):
                    try {
                        Drawable bgImg = bgImages.getDrawable(index);
                        holder.itemFrame.setBackground(bgImg);

                    } catch (OutOfMemoryError e) {
                        holder.itemFrame.setBackgroundColor(ContextCompat.getColor(
                                getContext(), R.color.md_deep_orange_500));
                    }
                    break;
                case(2):
                    // Later assignments override earlier ones: the second page always shows the
                    // recent text; otherwise a one-page set shows the one-page text, else prev.
                    // For maxPage 2 on page one the result is prev.
                    int stringId = R.string.title_sublist_grid_bottom_prev;
                    stringId = maxPage == 1 ? R.string.title_sublist_grid_bottom_onepage : stringId;
                    stringId = secondPage   ? R.string.title_sublist_grid_bottom_recent  : stringId;

                    holder.subtitleView.setText(getStringById(stringId));

                    break;
            }

        }


        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * View holder
         */
        public class GridItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView subtitleView;
            public final TextView resultText;
            public final ImageView newIcon;
            public final FrameLayout itemFrame;

            public GridItemViewHolder(View view) {
                super(view);

                itemFrame = (FrameLayout) view.findViewById(R.id.sublist_grid_frame);
                subtitleView = (TextView) view.findViewById(R.id.subtitle);
                resultText =  (TextView) view.findViewById(R.id.icon_result_text);
                newIcon = (ImageView) view.findViewById(R.id.icon_new);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int rvPosition = getAdapterPosition();
                // Like binding, the tap goes through transforms, so titles, subtitles and items
                // are read at the mapped index, not the grid row.
                int position = transforms[rvPosition];
                int viewType = getItemViewType();

                switch(viewType) {
                    case(0):
                        AppUtils.log(tag, "AdapterPosition:" + position);
                        // Uses the same seven-character key rule as binding, so only cells bound
                        // with a result can start a quiz.
                        if (items.get(position).getKey() != null &&
                                items.get(position).getKey().length() >= 7)
                            ((SublistGridActivity)getActivity()).startQuizFromItem(
                                    titles[position], subtitles[position]);
                        break;

                    case(1):
                        break;
                    case(2):
                        // if one page this button does not do anything
                        if (maxPage > 1) {
                            ((SublistGridActivity) getActivity()).setSecondPage(!secondPage);
                        }
                        break;
                }
            }
        }
    }

}
