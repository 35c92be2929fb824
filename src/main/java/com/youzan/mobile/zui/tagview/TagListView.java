/*
 * Flow layout of tags that keeps a list of Tag records in step with one TagView child per record.
 * addTag appends the record and builds its view, styled from the resource fields set through the
 * setters. Those setters affect only views created afterwards, so they must be called before
 * setTags or addTag. setTags replaces all records and views, and clicks on any tag view are
 * reported with the view and its Tag to the click listener.
 */
package com.youzan.mobile.zui.tagview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

    /**
     * Kept in the same order as the child views; getTags returns this list itself, so outside
     * changes to it do not rebuild views.
     */
    private List<Tag> tags = new ArrayList<>();

    private boolean deleteMode;

    @DrawableRes
    private int tagViewBackgroundResId;

    /**
     * Passed straight to setTitleTextColor as a color value.
     */
    @ColorInt
    private int tagViewTextColorResId;

    @DrawableRes
    private int tagAddViewResId;

    @DrawableRes
    private int addSelectedSignResId;

    private OnTagCheckedChangedListener checkedChangedListener;

    private OnTagClickListener tagClickListener;

    private OnClickListener bottomListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // The Tag is read back from the view's tag slot, which createTagView fills.
        if (view instanceof TagView) {
            Tag tag = (Tag) view.getTag();
            if (tagClickListener != null) {
                tagClickListener.onTagClick((TagView) view, tag);
            }
        }
    }

    /**
     * Add-button tags get only the add image with the check mark hidden; other tags get a title,
     * the check-sign image, the checked state and an optional color and background.
     */
    private void createTagView(Tag tag) {
        TagView tagView = new TagView(getContext());
        tagView.setTag(tag);
        // a tag id of -1 marks the "add" button
        if (-1 == tag.tagId) {
            tagView.setAddVisible(true);
            tagView.setTagChecked(false);
            tagView.setAddButtonBackground(tagAddViewResId);
        } else {
            tagView.setAddVisible(false);
            tagView.setTitle(tag.title);
            tagView.setCheckedSignRes(addSelectedSignResId);
            // 0 leaves the TagView's own text color from its layout.
            if (tagViewTextColorResId != 0) {
                tagView.setTitleTextColor(tagViewTextColorResId);
            }
            // Only positive ids are applied, so the default 0 keeps the layout's background.
            if (tagViewBackgroundResId > 0) {
                tagView.setBackgroundResource(tagViewBackgroundResId);
            }

            tagView.setTagChecked(tag.checked);
            if (deleteMode) {
            }
        }
        // Every tag view, the add button included, routes clicks to onClick above.
        tagView.setOnClickListener(this);
        addView(tagView);
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        createTagView(tag);
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        this.checkedChangedListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnBottonListener(OnClickListener listener) {
        this.bottomListener = listener;
    }

    public void setTagViewBackgroundResId(int res) {
        this.tagViewBackgroundResId = res;
    }

    public void setTagViewTextColorResId(int res) {
        this.tagViewTextColorResId = res;
    }

    public void setTagAddViewResId(@DrawableRes int res) {
        this.tagAddViewResId = res;
    }

    public void setAddSelectedSignResId(int res) {
        this.addSelectedSignResId = res;
    }

    public void setTags(List<? extends Tag> tagList) {
        // Copying first means passing getTags() itself still works, because tags is cleared below.
        tagList = new ArrayList<>(tagList);
        // Views and records are cleared together, so the rebuilt children match the list order.
        removeAllViews();
        tags.clear();
        for (int i = 0; i < tagList.size(); i++) {
            addTag(tagList.get(i));
        }
    }


    public interface OnTagCheckedChangedListener {

    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

}
