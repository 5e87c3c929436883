/*
 * Keeps one open flag that turns on when the field gains focus and turns off only in closeSearch.
 * Both transitions are guarded, so each listener callback fires once per real change. Every edit
 * is forwarded to the query listener, including the clearing done by closeSearch, which reports an
 * empty query. Both listeners are optional and checked for null before use.
 */
package com.jalmevan.shortcut.creator.dp.materialSearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmevan.shortcut.creator.dp.R;

/**
 * Search bar that stays on screen: nothing opens it by code, so it counts as open once the user
 * focuses the field or types, and closeSearch puts it back to its idle state.
 */
public class MaterialSearchView extends FrameLayout {

    private final EditText mSearchEditText;
    private final View mCloseButton;
    /**
     * The guards in openSearch and closeSearch keep onSearchViewShown and onSearchViewClosed to
     * one call per change.
     */
    private boolean mIsSearchOpen;
    private OnQueryTextListener mOnQueryTextListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold searchTextView and searchCloseButton; otherwise findViewById
        // returns null and the listener setup below throws NullPointerException.
        inflate(context, R.layout.material_search_view, this);
        mSearchEditText = findViewById(R.id.searchTextView);
        mCloseButton = findViewById(R.id.searchCloseButton);

        mSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does not close the search; only the close button or a closeSearch
                // call does.
                if (hasFocus) {
                    openSearch();
                }
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnQueryTextListener != null) {
                    // The listener's return value is ignored here.
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard's search action, or Enter, submits the query. The keyboard is hidden unless
        // the listener reports that it handled the submit.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = mOnQueryTextListener != null
                        && mOnQueryTextListener.onQueryTextSubmit(mSearchEditText.getText().toString());
                if (!handled) {
                    hideKeyboard();
                }
                // Returning true consumes every editor action, so the keyboard's default handling
                // of that action does not run.
                return true;
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    /**
     * Clears the query, hides the keyboard and the close button, and reports the close. Does
     * nothing when the search is not open.
     */
    public void closeSearch() {
        if (!mIsSearchOpen) {
            return;
        }
        // Cleared first, so a second closeSearch during the callbacks below returns at once.
        mIsSearchOpen = false;
        // This fires onTextChanged, so the query listener gets "" before onSearchViewClosed.
        mSearchEditText.setText("");
        mSearchEditText.clearFocus();
        hideKeyboard();
        mCloseButton.setVisibility(GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    private void openSearch() {
        if (mIsSearchOpen) {
            return;
        }
        mIsSearchOpen = true;
        mCloseButton.setVisibility(VISIBLE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    public interface OnQueryTextListener {

        /**
         * Returning true marks the submit as handled and leaves the keyboard shown.
         */
        boolean onQueryTextSubmit(String query);

        /**
         * The result is not read by this view.
         */
        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {

        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
