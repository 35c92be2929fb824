/*
 * Shows a banner of image items. With more than one item, a ViewPager pages through them and can
 * advance on a timer; with a single item, a plain ImageView shows it instead. The caller sets the
 * item list first, then builds page images and indicator dots from it, then supplies an adapter.
 * Page selection maps the adapter position back onto the image list to highlight the matching dot.
 * Timed paging runs through a Handler message of type 1 that reschedules itself each time it fires
 * and is cancelled on stop or on window detachment.
 */
package com.youzan.canyin.common.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.yzimg.YzImg;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含自动滚动(支持无限循环)的ViewPager
 */
public class AutoScrollViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * viewPager指示器
     */
    private List<ImageView> indicators;
    /**
     * viewPager Item
     */
    private List<ImageView> imageViews;
    /**
     * 自动滚动
     */
    private boolean isAutoScroll = false;
    /**
     * 滚动时间间隔
     */
    private long interval = 5000;
    /**
     * viewPager指示器容器
     */
    private ViewGroup group;
    /**
     * 消息携带handler
     */
    private ScrollHandler scrollHandler = new ScrollHandler();
    /**
     * 滚动至最后一个item时的动画效果
     */
    private boolean isBorderAnimation = true;
    /**
     * viewPager广告条数大于1时的Layout
     */
    private ViewPager viewPager;
    /**
     * viewPager广告条目
     */
    private List<ViewPagerItem> viewPagerList;
    /**
     * 滚动方向 rtl lrt
     */
    private int direction = 1;
    /**
     * 是否循环滚动
     */
    private boolean isCycle = true;
    /**
     * 广告条数为1时展示的View
     */
    private ImageView imagePager;
    private Context context;
    /**
     * Optional observer that is told a tapped item's action URL before the URL is opened.
     */
    private ItemClickCallback itemClickCallback;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, the returned view is this FrameLayout, so the lookups below
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_auto_scroll_view_pager, this, true);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        imagePager = (ImageView) view.findViewById(R.id.image_pager);
        // This view listens to its own pager so that page changes update the indicator dots.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 开始自动轮播
     */
    public void startAutoScroll() {
        // The guard stops a second call from resetting the pending delay while scrolling is
        // already on.
        if (!isAutoScroll) {
            isAutoScroll = true;
            scheduleScroll(interval);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        scrollHandler.removeMessages(1);
    }

    /**
     * 向下滚动一个Item执行动画效果
     */
    private void scrollToNext() {
        // Direction 0 steps back and any other value steps forward. With count 3, moving forward
        // from item 2 gives a target of 3, which equals count, so it wraps to 0 when cycling and
        // stays put otherwise; going back from 0 wraps to count - 1 the same way. With
        // ScrollViewPagerAdapter the count is Integer.MAX_VALUE, so forward steps practically
        // never reach the wrap branch.
        int current = viewPager.getCurrentItem();
        if (viewPager.getAdapter() != null) {
            int count = viewPager.getAdapter().getCount();
            if (count > 1) {
                if (direction == 0) {
                    current--;
                } else {
                    current++;
                }
                if (current < 0) {
                    if (isCycle) {
                        viewPager.setCurrentItem(count - 1, isBorderAnimation);
                    }
                } else if (current == count) {
                    if (isCycle) {
                        viewPager.setCurrentItem(0, isBorderAnimation);
                    }
                } else {
                    // Ordinary steps always animate; only the wrap-around jumps use
                    // isBorderAnimation.
                    viewPager.setCurrentItem(current, true);
                }
            }
        }
    }

    private void scheduleScroll(long time) {
        // Removing any pending message first keeps at most one scroll step queued, so repeated
        // calls cannot make the pager advance faster.
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessageDelayed(1, time);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reduces the adapter position to an image index; for example, with 3 images position 7
        // selects dot 1. imageViews must be set and non-empty before any page is selected.
        setImageBackground(position % imageViews.size());
    }

    /**
     * 设置滚动指示器样式
     *
     * @param selectItems 被选中的位置
     */
    private void setImageBackground(int selectItems) {
        // Marks only the dot at selectItems as selected; an index outside the list leaves every
        // dot normal.
        for (int i = 0; i < indicators.size(); i++) {
            if (i == selectItems) {
                indicators.get(i).setBackgroundResource(R.drawable.pager_item_selected);
            } else {
                indicators.get(i).setBackgroundResource(R.drawable.pager_item_normal);
            }
        }
    }

    /**
     * 创建滚动指示器
     */
    public void createIndicators() {
        // Reads viewPagerList, so setViewPagerList must run first. Each dot is 5dp square with a
        // 5dp gap on the right, and the first dot starts selected to match the pager's first page.
        // New dots are appended to group without clearing its existing children.
        int size = viewPagerList.size();
        indicators = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dpToPx(context, 5.0F), ViewUtil.dpToPx(context, 5.0F));
            layoutParams.setMargins(0, 0, ViewUtil.dpToPx(context, 5.0F), 0);
            imageView.setLayoutParams(layoutParams);
            indicators.add(imageView);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.pager_item_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.pager_item_normal);
            }
            group.addView(imageView);
        }
    }

    /**
     * 创建ViewPager ItemView
     */
    public void createImageViews() {
        // Builds one center-cropped ImageView per item and loads each item's imageUrl into it.
        // These are the page views meant for the adapter.
        int size = viewPagerList.size();
        imageViews = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            YzImg.with(context).load(viewPagerList.get(i).imageUrl, imageView);
            imageViews.add(imageView);
            // Copied into a final local so the click listener captures this item's index rather
            // than the loop variable.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClick(viewPagerList.get(position).actionUrl);
                    }
                    // The URL is opened whether or not a callback is set; the callback only
                    // observes the tap.
                    ActionUtil.openUrl(getContext(), viewPagerList.get(position).actionUrl);
                }
            });
        }
    }

    public List<ImageView> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<ImageView> indicators) {
        this.indicators = indicators;
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }

    public void setmImageViews(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        // Only sets the flag and schedules nothing. A true value starts scrolling the next time
        // the view is attached to a window, and startAutoScroll then returns early because the
        // flag is already true.
        this.isAutoScroll = isAutoScroll;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        // Read each time a step is scheduled, so a new interval applies from the next scheduled
        // step.
        this.interval = interval;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        // 0 scrolls backward; any other value scrolls forward.
        this.direction = direction;
    }

    public void setIsCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setIsBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    public List<ViewPagerItem> getViewPagerList() {
        return viewPagerList;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setViewPagerList(final List<ViewPagerItem> items) {
        this.viewPagerList = items;
        // The list must hold at least one item, because the single-image branch reads
        // items.get(0).
        if (items.size() > 1) {
            viewPager.setVisibility(VISIBLE);
            imagePager.setVisibility(GONE);
        } else {
            viewPager.setVisibility(GONE);
            imagePager.setVisibility(VISIBLE);
            YzImg.with(context).load(items.get(0).imageUrl, imagePager);
            imagePager.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClick(items.get(0).actionUrl);
                    }
                    ActionUtil.openUrl(getContext(), items.get(0).actionUrl);
                }
            });
        }
    }

    public ViewGroup getGroup() {
        return group;
    }

    public void setGroup(ViewGroup group) {
        this.group = group;
    }

    public void setAdapter(ScrollViewPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes timed scrolling after reattachment, since detaching cancels the pending step but
        // leaves isAutoScroll set.
        if (isAutoScroll) {
            scheduleScroll(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the handler from scrolling a pager that is no longer in a window.
        scrollHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * 消息携带Handler处理滚动消息
     */
    @SuppressLint("HandlerLeak")
    private class ScrollHandler extends Handler {
        /**
         * The no-argument Handler binds to the Looper of the thread that creates this view, so
         * scroll steps run on that thread.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //向下滚动
                case 1:
                    // Each step schedules the next, so scrolling continues until stopAutoScroll
                    // or detachment removes the message.
                    scrollToNext();
                    scheduleScroll(interval);
                    break;
            }
        }
    }

    /**
     * 广告条点击回调
     */
    public interface ItemClickCallback {

        void onItemClick(String actionUrl);
    }

    /**
     * Plain data holder for one banner entry: the image to load and the URL opened when that entry
     * is tapped.
     */
    public static final class ViewPagerItem {
        public String imageUrl;
        public String actionUrl;
    }
}
