/*
 * Base list adapter that fills rows in two steps: newView builds a row once and bindView writes
 * one item into it, and getView reuses recycled rows. Subclasses override both hooks, since the
 * default newView returns null and the default bindView does nothing.
 */
package com.youzan.canyin.core.base.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Customized generic adapter based on {@link android.widget.ArrayAdapter}.
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    protected LayoutInflater mLayoutInflater;

    public BaseArrayAdapter(Context context) {
        this(context, 0, new ArrayList<T>());
    }

    public BaseArrayAdapter(Context context, List<T> data) {
        super(context, 0, data);
        // The inflater is kept for subclasses to build row layouts in newView.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseArrayAdapter(Context context, int resource, List<T> data) {
        super(context, resource, data);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        // ArrayAdapter.addAll exists only from API 11; on older devices items are added one by
        // one, and each add may notify observers separately.
        if (Build.VERSION.SDK_INT >= 11) {
            super.addAll(collection);
        } else {
            // Compatible implementation for API level 10 and before
            for (T item : collection) {
                super.add(item);
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A new row is built only when there is no recycled row to reuse; bindView runs for
            // every position either way.
            convertView = newView();
        }
        bindView(convertView, getItem(position));

        return convertView;
    }

    /**
     * 创建View, 替代AdapterView中的getView()
     *
     * @return 子列表项View
     */
    protected View newView() {
        return null;
    }

    /**
     * 将数据放入View中, 替代新建一个ViewHolder的操作
     * <p/>
     * 注意：最佳的顺序是：
     * newView(); bindView(); bindView(); bindView(); ...
     *
     * @param view 列表项View
     * @param t    数据类注，与getItem(position)的类型相同
     */
    protected void bindView(View view, T t) {

    }
}
