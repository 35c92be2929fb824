/*
 * Compound view that lays out a grid of share-target cells above an optional cancel button and
 * divider, inflated from view_hunter. The column count and the cancel button's visibility come
 * from XML attributes, defaulting to 4 and true, and setters can change both later. Items are
 * pushed into an internal HunterAdapter. Taps go to whichever item or cancel listener was last
 * registered, and are ignored while none is set.
 */
package com.youzan.canyin.common.share.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.common.R;

import java.util.List;

public class HunterView extends LinearLayout {

    /**
     * Starts at 4, and initViews overwrites it with hvColumnNum, or with 4 when that attribute is
     * absent.
     */
    private int columnNum = 4;
    private GridView gridView;
    private TextView cancelButton;
    private View divider;
    private HunterAdapter adapter;
    private onCancelClickedListener cancelListener;
    private onItemClickedListener itemClickListener;

    public HunterView(Context context) {
        super(context);
        init();
    }

    public HunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public HunterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void init() {
        // The code-only constructor passes null attributes, so every styled value falls back to
        // its default.
        initViews(null);
    }

    private void initViews(AttributeSet attrs) {
        // get self attributes
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.HunterView, 0, 0);
        columnNum = typedArray.getInteger(R.styleable.HunterView_hvColumnNum, 4);
        boolean btnCancelVisible = typedArray.getBoolean(R.styleable
                .HunterView_hvBtnCancelVisible, true);
        // Recycled only after both values are read, since the TypedArray must not be touched after
        // recycle.
        typedArray.recycle();

        // Inflation must come before the findViewById calls below, which look up children attached
        // to this layout.
        inflate(getContext(), R.layout.view_hunter, this);

        setOrientation(LinearLayout.VERTICAL);
        gridView = (GridView) findViewById(R.id.grid_view);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.divider);
        gridView.setNumColumns(columnNum);
        adapter = new HunterAdapter(getContext());
        gridView.setAdapter(adapter);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HunterItem item = (HunterItem) parent.getAdapter().getItem(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(item, position);
                }
            }
        });
        // Called last because it touches cancelButton and divider, which are assigned only after
        // inflation.
        setBtnCancelVisible(btnCancelVisible);
    }

    public void setOnCancelClickedListener(onCancelClickedListener listener) {
        this.cancelListener = listener;
    }

    public void setOnItemClickedListener(onItemClickedListener listener) {
        this.itemClickListener = listener;
    }

    // 设置列数
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        if (gridView != null) {
            gridView.setNumColumns(columnNum);
        }
    }

    // 设置hunter item的列表
    public void setHunterItemList(List<HunterItem> hunterItemList) {
        // A null list is ignored and leaves the current items in place, while an empty list clears
        // the grid.
        if (null != hunterItemList) {
            adapter.clear();
            adapter.addAll(hunterItemList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The cancel button and divider are shown or hidden together, and GONE also frees their layout
     * space.
     */
    public void setBtnCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }


    public interface onItemClickedListener {
        void onItemClicked(HunterItem item, int position);
    }

    public interface onCancelClickedListener {
        void onCancelClicked();
    }
}
