/*
 * Vertical list of EditItem rows with a divider between them, where each row animates in when
 * added and animates out before it is removed. addItem puts content into an item and routes its
 * remove button here. A remove click runs the exit animation; when it ends, a message carrying the
 * item's index goes to MyHandler, which looks the child up again, removes it and passes its
 * content to the onItemRemoveClickListener. All rows share the animating flag, so only one removal
 * animation runs at a time.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;

import java.lang.ref.WeakReference;

public class EditContainer extends LinearLayout {

    protected onItemRemoveClickListener removeListener;
    /**
     * True from the start to the end of a removal animation; remove clicks that arrive in between
     * are dropped, not queued.
     */
    private boolean animating = false;
    private Handler handler = null;

    public EditContainer(Context context) {
        super(context);
        init();
    }

    public EditContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDividerDrawable(getResources().getDrawable(R.drawable.drawable_divider));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setOrientation(LinearLayout.VERTICAL);
        // The handler is bound to the looper of the thread running the constructor, so removals
        // run on that thread.
        handler = new MyHandler(this);
    }

    public void setOnItemRemoveClickListener(onItemRemoveClickListener listener) {
        removeListener = listener;
    }

    /**
     * A null item is ignored. The remove listener is set after setContent, which works because
     * EditItem reads its listener only when the button is clicked.
     */
    public void addItem(View content, EditItem item) {
        if (item != null) {
            item.setContent(content);
            item.setRemoveListener(new EditItem.onRemoveBtnClickedListener() {

                @Override
                public void onRemoveBtnClicked(EditItem item) {
                    if (!animating) {
                        removeWithAnimation(item);
                    }
                }
            });
            addView(item);
            item.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_item_create));
        }
    }

    /**
     * Children added through these overloads bypass addItem, so they get no remove wiring or entry
     * animation, yet getItemSize still counts them.
     */
    @Override
    @Deprecated
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    @Deprecated
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    @Deprecated
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
    }

    @Override
    @Deprecated
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    @Deprecated
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private void removeWithAnimation(final EditItem item) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_item_remove);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // 动画结束后通过 Handler 移除条目
                Message msg = Message.obtain();
                msg.what = 1;
                // The index is read at this point. If the item is no longer a child it is -1,
                // getChildAt then returns null, and nothing is removed.
                msg.arg1 = indexOfChild(item);
                handler.sendMessageAtFrontOfQueue(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        item.startAnimation(animation);
    }

    private void removeItem(EditItem item) {
        removeView(item);
        if (removeListener != null) {
            removeListener.onRemoveClick(item.getContent());
        }
    }

    public int getItemSize() {
        return getChildCount();
    }

    static class MyHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a detached container alive; if the
         * container has been collected, the message is ignored.
         */
        private final WeakReference<EditContainer> containerRef;

        MyHandler(EditContainer container) {
            containerRef = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditContainer container = containerRef.get();
            if (container != null && msg.what == 1) {
                // A child at that index that is not an EditItem throws ClassCastException here,
                // which is swallowed so that nothing is removed.
                try {
                    int index = msg.arg1;
                    EditItem item = (EditItem) container.getChildAt(index);
                    if (item != null) {
                        container.removeItem(item);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    public interface onItemRemoveClickListener {
        void onRemoveClick(@Nullable View view);
    }
}
