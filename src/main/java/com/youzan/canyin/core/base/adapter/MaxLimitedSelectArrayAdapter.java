package com.youzan.canyin.core.base.adapter;

/**
 * Enables an {@link com.youzan.canyin.core.base.adapter.BaseArrayAdapter} to be selectable
 * by easy-to-use API methods.
 */
public abstract class MaxLimitedSelectArrayAdapter<T> extends BaseMultiSelectArrayAdapter<T> {

    /**
     * Passes a null context, so the inherited constructor's getSystemService call throws.
     */
    protected MaxLimitedSelectArrayAdapter() {
        super(null);
    }
}
