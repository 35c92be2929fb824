/*
 * Hosts a row of tab buttons and swaps one fragment into view per tab. Subclasses call addTab for
 * each page, which records the fragment, builds its button through newTabIndicator and wires the
 * button's click handler. A click passes through the optional interceptor, then selectTab and
 * showTab, which hide the current fragment, add or show the chosen one and update the selected
 * index and button states. selectedIndex and the fragments and tabIndicators lists stay
 * index-aligned, so tab position n always maps to fragments.get(n).
 */
package com.youzan.canyin.core.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.canyin.core.R;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.view.TabIndicatorItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabHostActivity extends BaseActivity {

    private static final String logTag = BaseTabHostActivity.class.getSimpleName();

    /**
     * 容纳tab按钮布局
     */
    private LinearLayout indicatorLayout;
    /**
     * tab按钮集合
     */
    protected List<TabIndicatorItem> tabIndicators = new ArrayList<TabIndicatorItem>();

    /**
     * Holds the tab fragments in the order the tabs were added; each fragment's position here is
     * the tag stored on its button.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    /**
     * 对应选中tab的index
     */
    private int selectedIndex = 0;
    /**
     * Index of the previous click, used to detect a second consecutive click on the same tab; -1
     * means no pending first click.
     */
    private int lastClickedIndex = -1;

    private OnTabChangedListener tabChangedListener;
    private OnTabDoubleClickListener tabDoubleClickListener;
    private TabClickInterceptor tabClickInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_host_activity);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        // Returns null because isTransitionEnabled returns false for this host.
        return null;
    }

    protected BaseFragment getCurrentFragment() {
        // Returns null only when selectedIndex is past the end of the list, as when no tab has
        // been added yet.
        return selectedIndex < fragments.size() ? fragments.get(selectedIndex) : null;
    }


    public interface OnTabChangedListener {
        void onTabChanged(int newIndex);
    }

    public interface OnTabDoubleClickListener {
        void onTabDoubleClick(int tabIndex);
    }

    public interface TabClickInterceptor {
        boolean onTabIntercept(int clickedIndex);
    }

    protected void setOnTabChangedListener(OnTabChangedListener listener) {
        tabChangedListener = listener;
    }

    /**
     * 设置Tab点击拦截器
     */
    protected void setTabClickInterceptor(TabClickInterceptor interceptor) {
        tabClickInterceptor = interceptor;
    }

    /**
     * 选中某个index的tab按钮
     */
    protected void selectTab(int index) {
        // Indexes at or beyond the number of added fragments are ignored without error.
        if (index < fragments.size()) {
            showTab(fragments.get(index), index);
        }
    }

    protected int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 加入一个子Fragment页面
     * @param fragment 要显示的Fragment
     * @param titleResId 标题id
     */
    protected void addTab(final BaseFragment fragment, @StringRes int titleResId, @DrawableRes int iconResId) {
        addTab(fragment, titleResId, iconResId, null);
    }

    protected void addTab(final BaseFragment fragment, @StringRes int titleResId, @DrawableRes int iconResId,
                          TabIndicatorItem.onRefreshListener listener) {
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may hold a restored instance under
        // the same tag; removing it leaves only the new instance passed in, so the two do not
        // overlap in the content area.
        Fragment restored = fm.findFragmentByTag(fragment.getFragmentName());
        if (restored != null && restored != fragment) {
            fm.beginTransaction().remove(restored).commitAllowingStateLoss();
        }
        fragments.add(fragment);
        final TabIndicatorItem tabItem = newTabIndicator();
        tabItem.setTitle(getString(titleResId));
        tabItem.setIcon(iconResId);
        tabItem.setOnRefreshListener(listener);
        // The button remembers its own position, so the click handler can find its fragment
        // without searching the list.
        tabItem.setTag(fragments.size()-1);
        tabIndicators.add(tabItem);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With weight 1 on every button, the buttons split the row evenly.
        params.weight = 1.0f;
        indicatorLayout.addView(tabItem, params);

        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedIndex = (Integer) tabItem.getTag();

                // 自定义点击逻辑
                if (tabClickInterceptor != null && tabClickInterceptor.onTabIntercept(clickedIndex)) {
                    return;
                }

                selectTab(clickedIndex);

                if (tabChangedListener != null) {
                    tabChangedListener.onTabChanged(clickedIndex);
                }

                // 双击
                if (lastClickedIndex == clickedIndex) {
                    if (tabDoubleClickListener != null) {
                        tabDoubleClickListener.onTabDoubleClick(clickedIndex);
                        lastClickedIndex = -1;
                    }
                } else {
                    lastClickedIndex = clickedIndex;
                }
            }
        });
    }

    protected void refreshIndicators() {
        // Refresh is called on every button, then the row is invalidated so it is redrawn.
        for (TabIndicatorItem indItem : tabIndicators) {
            indItem.refresh();
        }

        indicatorLayout.invalidate();
    }

    protected abstract TabIndicatorItem newTabIndicator();

    protected void setIndicatorValue(int index, int value) {
        // Indexes at or beyond the number of buttons are ignored.
        if (index < tabIndicators.size()) {
            TabIndicatorItem item = tabIndicators.get(index);
            item.setValue(value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base dispatch runs first; results are then also passed to the visible tab's fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTab(BaseFragment fragment, int index) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // This must run before selectedIndex is updated below, so the fragment that gets hidden is
        // the one that was showing. If the same tab is chosen again, it is hidden and shown in one
        // transaction and stays visible.
        BaseFragment currFragment = getCurrentFragment();
        if (currFragment != null) {
            ft.hide(currFragment);
        }

        // The fragment is added under its own name as tag only when it is not yet attached or the
        // manager cannot find it by that tag; otherwise it is only shown.
        if (!fragment.isAdded() || fm.findFragmentByTag(fragment.getFragmentName()) == null) {
            ft.add(R.id.tab_content, fragment, fragment.getFragmentName());
        }
        ft.show(fragment);

        selectedIndex = index;

        for (TabIndicatorItem limitedItem : tabIndicators) {
            limitedItem.setSelected(false);
        }

        tabIndicators.get(index).setSelected(true);

        // Committing while allowing state loss lets a tab switch go through even after the
        // activity has saved its state.
        ft.commitAllowingStateLoss();
        LogUtil.log(logTag, "fragment: " + fragment.getFragmentName());
    }
}
