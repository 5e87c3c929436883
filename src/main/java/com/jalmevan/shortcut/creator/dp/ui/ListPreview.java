/*
 * Builds a searchable list screen inside one RelativeLayout by inflating preview_list and taking
 * the RecyclerView, empty view, search view and back image from it. Callers then set a layout
 * manager and adapter, and pass a Filter to setSearchView, which reruns it on every query change
 * and lets the result count toggle the empty view. showLoadingScreen and hideLoadingScreen hide
 * these views around a load and then restore them.
 */
package com.jalmevan.shortcut.creator.dp.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.shortcut.creator.dp.Constants;
import com.jalmevan.shortcut.creator.dp.R;
import com.jalmevan.shortcut.creator.dp.materialSearch.MaterialSearchView;

@SuppressWarnings("ALL")
public class ListPreview extends RelativeLayout {

    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public MaterialSearchView searchView;
    Context context;
    public ImageView img_back;
    AttributeSet attrs;
    int styleAttr;

    public ListPreview(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ListPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs=attrs;
        initView();
    }

    public ListPreview(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        this.context = context;
        this.attrs=attrs;
        this.styleAttr=styleAttr;
        initView();
    }

    /**
     * Every constructor ends here, so all four views are found and the list starts visible with
     * the empty view hidden before any caller can use them.
     */
    private void initView() {
        inflate(context, R.layout.preview_list, this);
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.empty_view);
        searchView = findViewById(R.id.search_view);
        img_back=findViewById(R.id.img_back);
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        initValues();
        setUpSearchView();
    }

    private void initValues() {
        recyclerView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                recyclerView.canScrollVertically(Constants.SCROLL_DIRECTION_UP);
            }
        });
    }

    public void setLinearLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setUpSearchView() {
        // The edit text is found by resource name in the app package; if the search view has no
        // view named searchTextView, ed is null and setTextSize throws NullPointerException.
        AppCompatEditText ed = searchView.findViewById(getResources().getIdentifier("searchTextView", "id", context.getPackageName()));
        // getDimensionPixelSize already returns scaled pixels, so the next line passes
        // COMPLEX_UNIT_PX to avoid scaling twice.
        float pixels = getResources().getDimensionPixelSize(R.dimen._15ssp);
        ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    public void setSearchView(final Filter filter) {
        final Filter.FilterListener filterListener = new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // count is the number of filtered results; any match hides the empty view and
                // jumps to the first row, zero shows the empty view.
                if (count > 0) {
                    emptyView.setVisibility(GONE);
                    recyclerView.scrollToPosition(0);
                } else {
                    emptyView.setVisibility(VISIBLE);
                }
            }
        };
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                filter.filter(newText, filterListener);

                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            public void onSearchViewShown() {
            }

            public void onSearchViewClosed() {
                // Closing runs the filter with an empty query and the same listener, so the empty
                // view hides again with the full list.
                filter.filter("", filterListener);
            }
        });
    }

    /**
     * context must be an Activity or the cast throws ClassCastException; the view argument is not
     * used.
     */
    public void finishActivity(View view){
        ((Activity)context).finish();
    }

    public void showLoadingScreen() {
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        searchView.setVisibility(GONE);
    }

    public void hideLoadingScreen() {
        recyclerView.setVisibility(VISIBLE);
        searchView.setVisibility(VISIBLE);
        // With no adapter the empty view keeps its state, GONE after showLoadingScreen; with 0
        // items it is shown and the search bar hidden again, since nothing can be filtered.
        if (recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter().getItemCount() == 0) {
                emptyView.setVisibility(VISIBLE);
                searchView.setVisibility(GONE);
            } else
                emptyView.setVisibility(GONE);
        }
    }
}
