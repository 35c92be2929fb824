/*
 * Holds the title text and back icon of an activity's layout and lets a screen set them through
 * chained calls, each of which returns the same bar.
 */
package com.minerex.wangpostoyouzanlibrary.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.wangpostoyouzanlibrary.R;

/** The title bar of a screen's layout (lib_wang_title, lib_wang_title_left): its title and back icon. */
public class TitleBar {
    private final TextView title;
    private final ImageView left;

    /**
     * Looks both views up once, so it must run after the activity's content view is set; otherwise
     * findViewById gives null and the setters throw.
     */
    public TitleBar(Activity activity) {
        title = (TextView) activity.findViewById(R.id.lib_wang_title);
        left = (ImageView) activity.findViewById(R.id.lib_wang_title_left);
    }

    public TitleBar setTitle(String text, boolean shown) {
        title.setText(text);
        title.setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBar setLeftIcon(int drawable, boolean shown) {
        left.setImageResource(drawable);
        left.setVisibility(shown ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBar setOnLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
        return this;
    }
}
