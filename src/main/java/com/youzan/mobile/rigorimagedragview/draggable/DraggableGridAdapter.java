/*
 * Feeds a RecyclerView grid from a DraggableDataProvider: view type 0 cells show images that can
 * be dragged, deleted and tapped, and a single view type 1 add cell is placed after them while
 * editing and below the image limit. Every public edit changes the provider first and then sends
 * the matching notify call, so RecyclerView positions stay in step with the list. The drag library
 * asks onCheckCanStartDrag and onCheckCanDrop, then calls onMoveItem for each step. Cell size
 * comes from the container width, the spacing dimension and the column count, and is written into
 * layout params at bind time.
 */
package com.youzan.mobile.rigorimagedragview.draggable;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.data.DraggableDataProvider;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;
import com.youzan.mobile.rigorimagedragview.utils.DrawableUtils;
import com.youzan.mobile.rigorimagedragview.utils.YzLog;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 可拖拽 grid 适配器
 */
public class DraggableGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DraggableItemAdapter<DraggableGridAdapter.DraggableGridItemViewHolder> {

    /**
     * Sentinel for the add cell. Its anonymous class keeps Object identity equality, so contains
     * and remove in this adapter match only this instance.
     */
    private final DraggableData addItemData = new DraggableData() {

        @Override
        public long getId() {
            // Stable ids let RecyclerView match cells by id, so image ids must differ from this
            // value.
            return -100;
        }

        @Override
        public String getUri() {
            return "";
        }

        @Override
        public int getViewType() {
            // view type 1: normal (non-draggable) item
            return 1;
        }
    };

    // all data
    private DraggableDataProvider dataProvider;
    /**
     * Used to read the spacing dimension whenever itemSize is recomputed.
     */
    private Context context;

    /**
     * Image limit. The add cell stays while the entries are fewer than this, but appendItems does
     * not trim the images themselves.
     */
    private int maxCount;
    /**
     * Divisor of the cell-size formula, so it must be non-zero.
     */
    private int spanCount;
    /**
     * Read at construction and at each bind and edit. Changing it later alters the delete buttons
     * on rebind, but does not add or remove the add cell by itself.
     */
    private boolean editable;
    /**
     * Shows the cover label on the cell at position 0.
     */
    private boolean showOverview;

    /**
     * Last width given to setContainerWidth, kept so setSpanCount can recompute itemSize.
     */
    private int containerWidth;
    /**
     * Side of each square cell in pixels.
     */
    private int itemSize;
    /**
     * Inset applied on both sides of the add cell's content.
     */
    private int itemPadding;

    private ItemAddCallback addCallback;
    private ItemClickCallback clickCallback;
    private ItemDeleteCallback deleteCallback;

    /**
     * A non-zero value wins over customView. Both are checked at create and at bind time, so set
     * them before the add cell is first created.
     */
    @LayoutRes private int customLayoutRes = 0;
    /**
     * One View shared by the add cell and moved into whichever add cell binds it.
     */
    private View customView;

    public DraggableGridAdapter(Context context, DraggableDataProvider dataProvider,
                         int spanCount, int maxCount, boolean editable, boolean showOverview) {
        this.context = context;
        this.dataProvider = dataProvider;
        this.maxCount = maxCount;
        this.spanCount = spanCount;
        this.editable = editable;
        this.showOverview = showOverview;

        // Starts from the screen width; setContainerWidth recomputes it from the container's
        // width. Example: 1080 px wide, 8 px spacing and 4 columns gives (1080 - 8 * 5) / 4 = 260.
        itemSize = (int) (
                (context.getResources().getDisplayMetrics().widthPixels -
                        context.getResources().getDimension(R.dimen.draggable_grid_item_spacing) * (spanCount + 1)) / spanCount
        );
        itemPadding = (int) context.getResources().getDimension(R.dimen.draggable_grid_item_padding);

        // DraggableItemAdapter required stable ID, and also have to implement the getItemId() method appropriately.
        setHasStableIds(true);

        // Must follow the field assignments, since it reads editable. The notify at index 0
        // matches only when the provider passed in is empty.
        insertAddItem();
    }



    /**
     * Only stored; the add cell is checked against it again on the next append or removal.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Recomputes itemSize from the stored width and rebinds; the LayoutManager's column count is
     * not changed here.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        setContainerWidth(containerWidth);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowOverview(boolean showOverview) {
        this.showOverview = showOverview;
    }

    public void setContainerWidth(int width) {
        this.containerWidth = width;
        itemSize = (int) (
                (width -
                        context.getResources().getDimension(R.dimen.draggable_grid_item_spacing) * (spanCount + 1)) / spanCount
        );

        // Rebinding every cell is what applies the new itemSize, since sizes are written into
        // layout params during bind.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Any type other than 1 gets the draggable holder, whatever order the cases appear in.
        switch (type) {
            default:
                holder = new DraggableGridItemViewHolder(
                        inflater.inflate(R.layout.grid_item_draggable, viewGroup, false));
                break;
            case 1:
                // The add cell's holder class must match what onBindViewHolder casts to, which it
                // picks from the same two settings.
                if (customLayoutRes != 0) {
                    holder = new CustomNormalGridItemViewHolder(
                            inflater.inflate(customLayoutRes, viewGroup, false));
                } else if (customView != null) {
                    // Each holder gets a cell of its own, and bindCustomItem moves the one supplied
                    // View into the cell it binds, so a second add-cell holder (a change animation
                    // makes one) does not attach that View twice.
                    holder = new CustomNormalGridItemViewHolder(
                            new FrameLayout(viewGroup.getContext())
                    );
                } else {
                    holder = new NormalGridItemViewHolder(
                            inflater.inflate(R.layout.grid_item_normal, viewGroup, false));
                }
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only types 0 and 1 are bound; other types fall through untouched.
        switch (viewHolder.getItemViewType()) {
            case 0:
                bindDraggableItem((DraggableGridItemViewHolder) viewHolder, position);
                break;
            case 1:
                if (customLayoutRes != 0 || customView != null) {
                    bindCustomItem((CustomNormalGridItemViewHolder) viewHolder, position);
                } else {
                    bindNormalItem((NormalGridItemViewHolder) viewHolder, position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids must be unique across all cells, the add cell included, for stable-id matching.
        return dataProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return dataProvider.getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return dataProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        YzLog.log("DraggableGridAdapter", "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");
        // The provider moves first, so the data at both positions already reflects the move when
        // notifyItemMoved runs.
        dataProvider.moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    @Override
    public boolean onCheckCanStartDrag(DraggableGridItemViewHolder holder, int position, int x, int y) {
        // view type 0: draggable item
        return holder.getItemViewType() == 0;
    }

    /**
     * <p>The implementation of this method should return `false` if the `toPosition` is not a draggable position.</p>
     */
    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        // Refuses type 1 targets, which keeps the add cell out of the images' order. For example,
        // with [A, B, C, add], dropping A at 3 returns false. The fragment turns these checks on
        // with setCheckCanDropEnabled.
        return dataProvider.getItem(toPosition).getViewType() == 0;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(DraggableGridItemViewHolder holder, int position) {
        // No range is given, so drop targets are left to onCheckCanDrop.
        return null;
    }

    /**
     * 可拖拽的 Grid 项
     */
    private void bindDraggableItem(final DraggableGridItemViewHolder holder, final int position) {
        // Captured for the listeners, which report this bound item but take its position at tap
        // time.
        final DraggableData data = dataProvider.getItem(position);

        // The container and the image are both made itemSize square, so the picture fills the
        // cell.
        holder.container.getLayoutParams().width = itemSize;
        holder.container.getLayoutParams().height = itemSize;
        holder.image.getLayoutParams().width = itemSize;
        holder.image.getLayoutParams().height = itemSize;

        // 设置图像
        holder
                .image
                .resize(itemSize, itemSize)
                .loadUrl(data.getUri());

        // 设置点击回调
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    // The position at the tap: a move does not rebind the cell.
                    clickCallback.onItemClick(holder.getAdapterPosition(), data);
                }
            }
        });

        // 根据编辑状态设置删除按钮
        if (editable) {
            // Listeners are set on every bind, replacing those left from a recycled holder's
            // previous item.
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteCallback != null) {
                        deleteCallback.onItemDelete(holder.getAdapterPosition(), data);
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // 是否显示封面
        if (showOverview && position == 0) {
            // The label spans the cell width and a third of its height, for example 86 px for a
            // 260 px cell.
            holder.overview.getLayoutParams().width = itemSize;
            holder.overview.getLayoutParams().height = itemSize / 3;
            holder.overview.setVisibility(View.VISIBLE);
        } else {
            // Hidden otherwise, so a recycled holder that was once at position 0 does not keep the
            // label.
            holder.overview.setVisibility(View.GONE);
        }

        // set background resource (target item view)
        final int dragState = holder.getDragStateFlags();

        // flags: 0x80000000 updated, 2 active, 1 dragging
        if ((dragState & 0x80000000) != 0) {
            // The background is set only when the updated bit is on; otherwise the holder keeps
            // its current one. Active is checked before dragging, so it wins when both bits are
            // set.
            int bgResId = R.drawable.bg_item_normal_state;

            if ((dragState & 2) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // need to clear drawable state here to get correct appearance of the dragging item.
                DrawableUtils.clearState(holder.container.getForeground());
            } else if ((dragState & 1) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            }

            holder.container.setBackgroundResource(bgResId);
        }
    }

    /**
     * 普通的 Grid 项
     */
    private void bindNormalItem(NormalGridItemViewHolder holder, int position) {
        dataProvider.getItem(position);

        // The label square is the cell minus the padding on both sides: a 260 px cell with 10 px
        // padding gives 240.
        holder.label.getLayoutParams().width = itemSize - itemPadding * 2;
        holder.label.getLayoutParams().height = itemSize - itemPadding * 2;

        // A count of 1 means the add cell is the only entry, so no image exists yet and the
        // overview string is shown.
        holder.label.setText(dataProvider.getCount() == 1 ?
                R.string.add_item_overview : R.string.add_item_detail);

        // The whole cell starts the add flow. The callback is read at tap time, so it can be set
        // after binding.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCallback != null) {
                    addCallback.onItemAdd();
                }
            }
        });
    }

    /**
     * 自定义 Grid 项
     */
    private void bindCustomItem(CustomNormalGridItemViewHolder holder, int position) {
        dataProvider.getItem(position);

        // Only the customView path needs this, and nothing moves if the View already sits in this
        // holder's cell. Android throws if a View that has a parent is added again, so it is
        // detached first.
        if (customLayoutRes == 0 && customView.getParent() != holder.itemView) {
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            ((ViewGroup) holder.itemView).addView(customView);
            // From here on, the sizing and the click listener apply to the supplied View rather
            // than its FrameLayout wrapper.
            holder.contentView = customView;
        }

        holder.contentView.getLayoutParams().width = itemSize - itemPadding * 2;
        holder.contentView.getLayoutParams().height = itemSize - itemPadding * 2;

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCallback != null) {
                    addCallback.onItemAdd();
                }
            }
        });

        // 放弃 contentView 内各子控件的可被点击属性
        if (holder.contentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) holder.contentView;
            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; i++) {
                group.getChildAt(i).setClickable(false);
            }
        }
    }

    /**
     * Appends the sentinel but notifies index 0, which matches only when the provider was empty,
     * as in setItems after clearItems.
     */
    private void insertAddItem() {
        if (editable) {
            dataProvider.addItem(addItemData);
            notifyItemRangeInserted(0, 1);
        }
    }

    /**
     * Order matters: clearing first and then adding the add cell lets appendItems place the images
     * before it.
     */
    public void setItems(List<DraggableData> items) {
        clearItems();
        insertAddItem();
        appendItems(items);
    }

    /**
     * The live provider list, add cell included; filter by view type to get only the images.
     */
    public List<DraggableData> getItems() {
        return dataProvider.getItems();
    }

    public void appendItems(List<DraggableData> items) {
        // The count before the insert, used as the insert index or as one below it.
        int position = dataProvider.getCount();

        // contains relies on the sentinel's identity equality.
        if (editable && dataProvider.getItems().contains(addItemData)) {
            // Inserts before the trailing add cell. Example: 3 items plus add cell, count 4, so
            // the batch goes at index 3. Without the add cell, at the limit, the batch goes last.
            dataProvider.insertItems(position - 1, items);
            notifyItemRangeInserted(position - 1, items.size());

            // 保持添加按钮的唯一性
            if (dataProvider.getCount() > maxCount) {
                dataProvider.removeItem(addItemData);
                // The add cell was last, at the index the count now gives.
                notifyItemRemoved(dataProvider.getCount());
            }
        } else {
            // When not editing, or when the add cell was already dropped at the limit, the batch
            // is appended at the end.
            dataProvider.insertItems(position, items);
            notifyItemRangeInserted(position, items.size());
        }
    }

    public void removeItemAt(int position) {
        // The removal shifts later entries up by one before the add-cell check below.
        dataProvider.removeItemAt(position);
        notifyItemRemoved(position);

        if (editable) {
            // 保持添加按钮的唯一性
            if (dataProvider.getCount() < maxCount) {
                // Guards against a second add cell while one is still present.
                if (!dataProvider.getItems().contains(addItemData)) {
                    dataProvider.addItem(addItemData);
                    notifyItemInserted(dataProvider.getCount() - 1);
                }
            }
        }

        // Later positions shift after a removal; rebinding them moves the cover label to the new
        // first item.
        notifyItemRangeChanged(position, dataProvider.getCount());
    }

    public void clearItems() {
        // Drops the add cell too; setItems inserts it again right after.
        dataProvider.clear();
        notifyDataSetChanged();
    }



    public void setItemAddCallback(ItemAddCallback callback) {
        addCallback = callback;
    }

    /**
     * The click and delete callbacks are read at tap time, so replacing them takes effect without
     * rebinding.
     */
    public void setItemClickCallback(ItemClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setItemDeleteCallback(ItemDeleteCallback callback) {
        this.deleteCallback = callback;
    }

    public void setCustomLayoutRes(@LayoutRes int layoutRes) {
        customLayoutRes = layoutRes;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    private interface Draggable extends DraggableItemConstants {
    }

    /**
     * 可拖拽 item
     */
    public static class DraggableGridItemViewHolder extends AbstractDraggableItemViewHolder {
        /**
         * Views are looked up from grid_item_draggable. container must be a FrameLayout, whose
         * foreground state is cleared when a drag becomes active.
         */
        public FrameLayout container;
        public YzImgView image;
        public TextView overview;
        public ImageView deleteButton;

        public DraggableGridItemViewHolder(View view) {
            super(view);

            container = (FrameLayout) view.findViewById(R.id.container);
            image = (YzImgView) view.findViewById(R.id.item_image);
            overview = (TextView) view.findViewById(R.id.item_overview);
            deleteButton = (ImageView) view.findViewById(R.id.item_delete);
        }
    }

    /**
     * 普通 item
     */
    public static class NormalGridItemViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public TextView label;

        public NormalGridItemViewHolder(View view) {
            super(view);
            // The whole item view is the add cell's click target.
            contentView = view;
            label = (TextView) view.findViewById(R.id.item_add);
        }
    }

    /**
     * 自定义布局 item
     */
    public static class CustomNormalGridItemViewHolder extends RecyclerView.ViewHolder {
        public View contentView;

        public CustomNormalGridItemViewHolder(View view) {
            super(view);
            // Starts as the item view; bindCustomItem may point it at the supplied custom View
            // instead.
            contentView = view;
        }
    }
}
