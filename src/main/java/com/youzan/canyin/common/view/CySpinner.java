/*
 * Tap-to-open dropdown: a FrameLayout showing a title and an arrow that, when enabled and clicked,
 * opens a ListDropView listing the adapter's CyItems. Picking a row updates the title, notifies
 * the listener and dismisses the popup. The arrow rotates up on opening and back down on
 * dismissal. selectItem reads the adapter without a null check, so set it before any click or
 * selection.
 */
package com.youzan.canyin.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.adapter.BaseArrayAdapter;

public class CySpinner extends FrameLayout {
    private BaseArrayAdapter<CyItem> adapter;
    private TextView titleView;
    private ImageView arrowView;
    private OnItemSelectedListener itemSelectedListener;

    public CySpinner(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The content is inflated without a parent and then added to this frame as its child.
        View contentView = getContentView();
        addView(contentView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled spinner ignores clicks and opens no popup.
                if (isEnabled()){
                    showDropDown();
                }
            }
        });
    }

    public BaseArrayAdapter<CyItem> getSpinnerAdapter() {
        return adapter;
    }

    public void setSpinnerAdapter(BaseArrayAdapter<CyItem> adapter) {
        this.adapter = adapter;
    }

    private void showDropDown() {
        // A new popup is built on every open, so nothing carries over from an earlier one except
        // the shared adapter.
        final ListDropView dropView = new ListDropView(getContext());

        ListView listView = (ListView) dropView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
                dropView.dismiss();
            }
        });

        dropView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrowDown();
            }
        });

        // The cast requires the context to be an Activity; the popup is anchored to this view.
        dropView.show((Activity) getContext(), this);

        rotateArrowUp();
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Also caches the title and arrow views, which selectItem and the rotations use later.
     */
    public View getContentView() {
        View view = inflate(getContext(), R.layout.view_cy_spinner, null);

        titleView = (TextView) view.findViewById(R.id.cy_spinner_title);
        arrowView = (ImageView) view.findViewById(R.id.cy_spinner_indicator_arrow);

        return view;
    }

    public void setSelection(int position) {
        selectItem(position);
    }

    public void selectItem(int position) {
        // An out-of-range position leaves the title unchanged but still notifies the listener. For
        // example, with 3 items, position 5 skips the text update and still calls
        // onItemSelected(5).
        if (adapter.getCount() > position) {
            CyItem item = adapter.getItem(position);
            titleView.setText(item.text);
        }

        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position);
        }
    }

    private void rotateArrowUp() {
        // Rotates about the arrow's centre from 0 to -180 degrees in 200 ms, and fillAfter keeps
        // it in the end position.
        RotateAnimation anim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        arrowView.startAnimation(anim);
    }

    private void rotateArrowDown() {
        // Mirrors rotateArrowUp, turning the arrow from -180 back to 0 degrees.
        RotateAnimation anim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        arrowView.startAnimation(anim);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static class CyItem {
        public String text;

        public CyItem(String text) {
            this.text = text;
        }
    }
}
