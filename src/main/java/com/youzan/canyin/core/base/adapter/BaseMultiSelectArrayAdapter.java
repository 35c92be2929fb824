/*
 * Adds checkbox state to the array adapter as a map from row position to checked flag. State is
 * keyed by position, not by item, so addAll and clear wipe the map; other changes to the data must
 * call clearCheck or the old marks move onto new rows. setItemChecked does not refresh the list,
 * while clearCheck and setAllChecked do.
 */
package com.youzan.canyin.core.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 支持多选的Adapter,封装了checkbox的选择逻辑,引用该Adapter后,
 * 请在被选择列表的Checkbox的点击事件中使用setItemChecked
 * <p/>
 * 引用该Adapter后,必须在刷新该Adapter的数据时手动调用clearCheck()来清空Checkbox的选中状态,否则会有数据保留
 */
public abstract class BaseMultiSelectArrayAdapter<T> extends BaseArrayAdapter<T> {

    // 条目位置与选中状态的集合
    private HashMap<Integer, Boolean> mItemCheckedMap = new HashMap<Integer, Boolean>();

    public BaseMultiSelectArrayAdapter(Context context) {
        super(context);
    }

    public BaseMultiSelectArrayAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * 加载数据时,需要将checkbox的选择恢复为未选中,因此需要在加载数据时重置checkbox的状态
     *
     * @param collection 新的列表数据
     */
    @Override
    public void addAll(Collection<? extends T> collection) {
        super.addAll(collection);
        // Clearing after the add means every row, old or new, shows unchecked after loading.
        mItemCheckedMap.clear();
    }

    /**
     * 获取所有列表的数据条目
     */
    public List<T> getList() {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < getCount(); i++) {
            list.add(getItem(i));
        }
        return list;
    }

    /**
     * 清除所有选项的选中状态,刷新数据时需要调用这个方法
     */
    public void clearCheck() {
        mItemCheckedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 条目选中数量
     *
     * @return 选中的条目数量
     */
    public int getCheckedCount() {
        int count = 0;
        // Only true entries count, because setAllChecked(false) stores explicit false values
        // rather than removing keys.
        for (Boolean checked : mItemCheckedMap.values()) {
            if (checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * 设置item选中状态,在getView时需要根据checked设置CheckBox
     *
     * @param position 要设置数据的位置
     * @param checked  设置的状态
     */
    public void setItemChecked(int position, boolean checked) {
        if (checked) {
            // Unchecking removes the key instead of storing false, so an unchecked row and one
            // never touched look the same.
            mItemCheckedMap.put(position, checked);
        } else {
            if (mItemCheckedMap.containsKey(position)) {
                mItemCheckedMap.remove(position);
            }
        }
    }

    /**
     * 查询指定位置的选中状态
     *
     * @param position 需要查询的位置
     * @return boolean  选中时为true
     */
    public boolean checkItemChecked(int position) {
        if (mItemCheckedMap.containsKey(Integer.valueOf(position))) {
            // Positions with no entry read as unchecked.
            return mItemCheckedMap.get(Integer.valueOf(position));
        } else {
            return false;
        }
    }

    /**
     * 默认没有选中 , 设置是否全选
     */
    public void setAllChecked(boolean allCheck) {
        for (int i = 0; i < getCount(); i++) {
            mItemCheckedMap.put(i, allCheck);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取所有条目的选中状态集合
     *
     * @return HashMap<T, Boolean>
     */
    public HashMap<T, Boolean> getCheckItemMap() {
        HashMap<T, Boolean> map = new HashMap<T, Boolean>();
        for (int i = 0; i < getCount(); i++) {
            // Items are the keys, so equal items collapse into one entry and the state of the
            // later position wins.
            map.put(getItem(i), checkItemChecked(i));
        }
        return map;
    }

    @Override
    public void clear() {
        super.clear();
        mItemCheckedMap.clear();
    }
}
