/*
 * EditText that rejects input containing chars outside ExcludeEmojiWatcher's allowed ranges. It
 * registers its own watcher while attached to a window and unregisters it on detach.
 */
package com.youzan.mobile.zui.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText
 * <p>
 * <p>
 * 使用示例：
 * <com.youzan.mobile.zui.edittext.ExcludeEmojiEditText
 * android:id="@+id/id_edittext"
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"/>
 */
public class ExcludeEmojiEditText extends EditText {
    /**
     * Each view owns its watcher. Attach and detach follow window attachment, so text set while
     * the view is detached is not checked.
     */
    private ExcludeEmojiWatcher watcher = new ExcludeEmojiWatcher();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watcher.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        watcher.detach();
    }

    protected ExcludeEmojiEditText() {
        super(null);
    }

    public ExcludeEmojiEditText(Context context) {
        super(context);
    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
