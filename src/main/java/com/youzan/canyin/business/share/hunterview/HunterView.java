/*
 * Sheet-style panel that inflates a layout holding a grid and a cancel button into itself. It
 * takes the column count and cancel visibility from XML attributes, or from built-in defaults when
 * created in code. Items come through setHunterItemList, which refills the grid's adapter. Taps on
 * grid cells and on cancel go to listeners the caller sets. Each click checks its listener for
 * null, so listeners can be set or replaced at any time.
 */
package com.youzan.canyin.business.share.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.share.R;

import java.util.List;

public class HunterView extends LinearLayout {

    private HunterItemAdapter adapter;

    private GridView gridView;

    private TextView btnCancel;

    private View divider;

    private OnCancelClickedListener cancelListener;

    private OnItemClickedListener itemClickListener;

    /**
     * Column count for the grid. It starts at 4, and initView replaces it with the hvColumnNum
     * attribute, which also defaults to 4.
     */
    private int columnNum = 4;

    /**
     * Code-only construction goes through init with no attributes, so every styleable default
     * applies.
     */
    public HunterView(Context context) {
        super(context);
        init();
    }

    public HunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public HunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    private void init() {
        this.initView(null);
    }

    private void initView(AttributeSet attrs) {
        // With null attrs, obtainStyledAttributes still returns a usable array that yields the
        // defaults. The array is recycled at once, because the values have already been copied
        // into locals.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HunterView, 0, 0);
        columnNum = ta.getInteger(R.styleable.HunterView_hvColumnNum, 4);
        boolean btnCancelVisible = ta.getBoolean(R.styleable.HunterView_hvBtnCancelVisible, true);
        ta.recycle();

        // The layout is inflated with this view as its parent, so the grid, button and divider
        // become children. The lookups below depend on this happening first.
        inflate(getContext(), R.layout.view_hunter, this);
        setOrientation(LinearLayout.VERTICAL);

        gridView = (GridView) findViewById(R.id.grid_view);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        divider = findViewById(R.id.divider);

        gridView.setNumColumns(columnNum);

        adapter = new HunterItemAdapter(getContext());
        gridView.setAdapter(adapter);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter at click time, so it reflects the latest list
                // set.
                HunterItem item = (HunterItem) parent.getAdapter().getItem(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(item, position);
                }

            }
        });

        // Applied last because it needs btnCancel and divider, which are only found after
        // inflation.
        setBtnCancelVisible(btnCancelVisible);
    }

    /**
     * The divider is hidden and shown together with the button.
     */
    public void setBtnCancelVisible(boolean visible) {
        btnCancel.setVisibility(visible ? VISIBLE : GONE);
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Stores the count even if the grid does not exist yet, and applies it straight away once it
     * does.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        if (gridView != null) {
            gridView.setNumColumns(this.columnNum);
        }
    }

    /**
     * A null list leaves the grid as it is. A non-null list, even an empty one, replaces every
     * item and then redraws the grid.
     */
    public void setHunterItemList(List<HunterItem> list) {
        if (list != null) {
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnCancelClickedListener(OnCancelClickedListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnCancelClickedListener {
        void onCancelClicked();
    }

    public interface OnItemClickedListener {
        void onItemClicked(HunterItem item, int position);
    }

}
