/*
 * Turns the toolbar into a search bar. The query passed in the launching intent is restored once
 * the menu builds the SearchView. Submitting through the keyboard or the custom "search" label
 * goes to submitQuery, which sends text to onSearch and an empty string to onEmptyQuery. Each text
 * change is forwarded to onQueryChanged, and closing the search view finishes the activity. Open
 * and close animations are turned off.
 */
package com.youzan.canyin.core.base.activity;

import android.app.SearchManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.utils.LogUtil;

public abstract class SearchableActivity extends BackableActivity {
    private SearchView searchView = null;
    /**
     * Never null: a missing "query" intent extra is stored as the empty string.
     */
    private String query = "";

    protected abstract String getSearchHint();

    protected abstract void onSearch( String query );

    protected void onEmptyQuery(){}

    protected boolean onQueryChanged( String newText ){
        return true;
    }

    /**
     * Set only in setupSearchView, so it stays null until the options menu has been created.
     */
    private SearchView.SearchAutoComplete searchTextView ;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        String query = getIntent().getStringExtra("query");
        this.query = query != null ? query : "";
        // The search view normally does not exist yet at this point, since it is created with the
        // options menu; the stored query is applied there instead.
        if( searchView != null ) {
            searchView.setQuery(this.query,false);
        }
        setToolbarTitle("");
        // Passing 0 for both animations makes the activity open without a transition.
        overridePendingTransition( 0, 0 );
    }


    @Override
    public boolean onCreateOptionsMenu( Menu menu ){
        super.onCreateOptionsMenu( menu );

        getMenuInflater().inflate(R.menu.toolbar_search, menu);
        MenuItem item = menu.findItem( R.id.menu_search );
        if( item != null ){
            SearchView searchView = (SearchView)item.getActionView();
            this.searchView = searchView;
            // A missing action view is only logged; the rest of the setup is then skipped and
            // searchTextView stays null.
            if( searchView == null ) {
                LogUtil.log( simpleName, "Could not set up search view, view is null." );
            } else {
                setupSearchView( searchView );
                if( !TextUtils.isEmpty(query) ) {
                    searchView.setQuery(query,false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        // Clicks on the search item are consumed here; any other item falls through to the parent
        // handler.
        return item.getItemId() == R.id.menu_search ||
                super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 结束时不使用退出动画
        if ( isFinishing() ){
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 设置搜索框TextView的大小
     */
    protected void setSearchTextSize(float size) {
        // Only valid after onCreateOptionsMenu has run, because searchTextView is assigned in
        // setupSearchView.
        searchTextView.setTextSize(size);
    }

    private void setupSearchView(final SearchView searchView ){
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The toolbar's measured width caps the search view width; before layout has run it may
        // still be zero.
        searchView.setMaxWidth(toolbar.getMeasuredWidth());
        searchView.setIconifiedByDefault(true);
        // Un-iconifying right after setting it iconified by default opens the search field
        // expanded at once.
        searchView.setIconified( false );
        searchView.setSubmitButtonEnabled(true);

        ImageView searchBtnView = ((ImageView)searchView.findViewById( android.support.v7.appcompat.R.id.search_button ));
        searchBtnView.setImageResource( R.drawable.ic_action_search_black );

        ImageView closeBtnView = ((ImageView)searchView.findViewById( android.support.v7.appcompat.R.id.search_close_btn ));
        closeBtnView.setImageResource(R.drawable.ic_action_remove_black);

        ImageView goBtnView = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_go_btn);
        // The built-in go button is shrunk to 0 by 0, so it no longer shows, and the text label
        // added below takes its place.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        goBtnView.setLayoutParams(layoutParams);

        final TextView searchGoTextView = new TextView(this);
        searchGoTextView.setText(R.string.search);
        searchGoTextView.setTextColor(ContextCompat.getColor(this, R.color.toolbar_light_theme_search_text_color));
        // The dimension is in pixels and setTextSize treats its value as scaled points, so it is
        // divided by density; for example 48 px at density 3 gives 16.
        searchGoTextView.setTextSize(getResources().getDimension(R.dimen.toolbar_menu_size)/getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        searchGoTextView.setLayoutParams(params);
        LinearLayout searchGoLayout = (LinearLayout) searchView.findViewById(android.support.v7.appcompat.R.id.submit_area);
        searchGoLayout.addView(searchGoTextView);
        // Padding is given in raw pixels, so it looks narrower on denser screens.
        searchGoLayout.setPadding(15,0,15,0);


        searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchTextView.setTextSize(16);
        searchTextView.setHint(getSearchHint());
        searchTextView.setTextColor(ContextCompat.getColor(this, R.color.toolbar_light_theme_search_text_color));
        searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.toolbar_light_theme_search_text_hint_color));

        // Clicks on the whole submit area, label included, send the current text through the same
        // path as a keyboard submit.
        searchGoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String query = searchView.getQuery().toString();
                SearchableActivity.this.submitQuery( searchView,query );
            }
        });

        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                submitQuery(searchView,text);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return SearchableActivity.this.onQueryChanged(newText);
            }
        } );

        searchView.setOnCloseListener( new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                SearchableActivity.this.finish();
                // Returning false lets the search view run its default close handling after the
                // activity is told to finish.
                return false;
            }
        } );
    }

    private void submitQuery(SearchView searchView,String query){
        // Empty text never reaches onSearch; the focus is cleared only for a real query.
        if( !"".equals(query) ) {
            searchView.clearFocus();
            SearchableActivity.this.onSearch(query);
        } else {
            onEmptyQuery();
        }
    }
}
