/*
 * Search bar widget: inflates a layout holding a text field and a clear button, then forwards the
 * field's edits, focus changes and search-key submissions to one optional OnQueryTextListener.
 * Each text change also shows the clear button when the text is non-empty and hides it when empty.
 * Tapping that button empties the field through setQuery, which in turn fires the same change
 * notification. Subclasses can supply another layout and other view ids through the three
 * protected getters, which initViews reads during construction.
 */
package com.youzan.mobile.zui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class ZanSearchView extends RelativeLayout {

    private EditText searchInput;
    private OnQueryTextListener queryListener;
    private ImageView cleanButton;

    public ZanSearchView(Context context) {
        super(context);
        initViews();
    }

    public ZanSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZanSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor, so it runs before a subclass constructor body; overridden id
     * getters must not rely on subclass fields. The layout is attached to this view, so
     * findViewById finds its children; if either id is absent, findViewById returns null and the
     * listener setup below throws.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(getInflateLayout(), this, true);

        searchInput = (EditText) findViewById(getSearchInputId());
        cleanButton = (ImageView) findViewById(getBtnCleanId());
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through setQuery, so the text watcher fires with an empty string, hides
                // this button and informs the listener.
                setQuery("");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean b = false;
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the framework.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String query = searchInput.getText().toString();
                    notifyQuerySubmitted(query);
                    b = true;
                }

                return b;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for every edit, including programmatic ones made by setQuery.
                notifyQueryChanged(editable.toString());
            }
        });
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                notifyFocusChange(b);
            }
        });

        setFocusable(true);
    }

    public String getQuery() {
        return searchInput.getText().toString();
    }

    public void setQueryListener(OnQueryTextListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setHint(int id) {
        if (searchInput != null) {
            searchInput.setHint(id);
        }
    }

    public void setQuery(String query) {
        searchInput.setText(query);
        // Puts the cursor after the last character; setting "shoes" places it at index 5.
        searchInput.setSelection(searchInput.getText().length());
    }

    protected int getInflateLayout() {
        return R.layout.zui_search_view;
    }

    protected int getBtnCleanId() {
        return R.id.btn_clean;
    }

    protected int getSearchInputId() {
        return R.id.search_editor;
    }

    /**
     * Clear-button visibility is updated even when no listener is set; the listener's boolean
     * result is not read.
     */
    protected void notifyQueryChanged(String query) {
        cleanButton.setVisibility(TextUtils.isEmpty(query) ? GONE : VISIBLE);
        if (queryListener != null) {
            queryListener.onQueryTextChange(query);
        }
    }

    protected void notifyFocusChange(boolean hasFocus) {
        if (queryListener != null) {
            queryListener.onQueryFocusChange(hasFocus);
        }
    }

    protected void notifyQuerySubmitted(String query) {
        if (queryListener != null) {
            queryListener.onQuerySubmit(query);
        }
    }

    /**
     * Callbacks receive plain strings; this view ignores the booleans returned by
     * onQueryTextChange and onQuerySubmit.
     */
    public interface OnQueryTextListener {

        boolean onQueryTextChange(String newText);

        void onQueryFocusChange(boolean hasFocus);

        boolean onQuerySubmit(String query);
    }

}
