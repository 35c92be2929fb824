/*
 * Binds a revenue view object to a statistics layout, where four text views show a day label and
 * three revenue strings and a button opens a revenue page. setRevenue stores the object and marks
 * it dirty. Each of the object's four ObservableField<String> members is registered in slots 0 to
 * 3, so a later change to one of them reaches onFieldChange and sets only that member's dirty bit.
 * executeBindings takes and clears the shared dirty mask under the instance lock, then refreshes
 * only the views whose mask overlaps it. Empty revenue strings are shown as a dash, and the day
 * label is shown as it is.
 */
package com.youzan.canyin.business.statistics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.chart.revenue.RevenueLineChartView;
import com.youzan.canyin.business.statistics.vo.RevenueVO;
import com.youzan.mobile.zui.item.ItemButtonView;

/**
 * Also serves as the click-callback listener: the listener built in the constructor hands button
 * clicks back to _internalCallbackOnClick on this object.
 */
public class StatisticsRevenueFragmentBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 6 to 11 of the bindings array. Views in those slots are only looked
     * up and exposed, never bound; slots 0 to 5 are found through their tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.statistics_scope_group, 7);
        sViewsWithIds.put(R.id.statistics_range_7_day, 8);
        sViewsWithIds.put(R.id.statistics_range_30_day, 9);
        sViewsWithIds.put(R.id.statistics_range_90_day, 10);
        sViewsWithIds.put(R.id.statistics_chart, 11);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView firstText;
    @NonNull
    private final TextView secondText;
    @NonNull
    private final TextView thirdText;
    @NonNull
    private final TextView fourthText;
    /**
     * The public views below are handed to callers, who fill the chart and react to the range
     * buttons themselves.
     */
    @NonNull
    public final RevenueLineChartView lineChart;
    @NonNull
    public final RadioButton range30DayButton;
    @NonNull
    public final RadioButton range7DayButton;
    @NonNull
    public final RadioButton range90DayButton;
    @NonNull
    public final RadioGroup scopeGroup;
    @NonNull
    public final ItemButtonView itemButton;
    @NonNull
    public final Toolbar toolbar;
    // variables
    @Nullable
    private RevenueVO revenue;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener;
    // status
    private long dirtyFlags = -1;

    public StatisticsRevenueFragmentBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 4 is the number of observable registrations this binding keeps, matching slots 0 to
        // 3 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 4);
        // Walks the view tree once and returns 12 views indexed by slot. The casts below rely on
        // each slot holding the layout's matching view type.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view.
        this.rootLayout.setTag(null);
        this.firstText = (TextView) bindings[1];
        this.firstText.setTag(null);
        this.secondText = (TextView) bindings[2];
        this.secondText.setTag(null);
        this.thirdText = (TextView) bindings[3];
        this.thirdText.setTag(null);
        this.fourthText = (TextView) bindings[4];
        this.fourthText.setTag(null);
        this.lineChart = (RevenueLineChartView) bindings[11];
        this.range30DayButton = (RadioButton) bindings[9];
        this.range7DayButton = (RadioButton) bindings[8];
        this.range90DayButton = (RadioButton) bindings[10];
        this.scopeGroup = (RadioGroup) bindings[7];
        this.itemButton = (ItemButtonView) bindings[5];
        this.itemButton.setTag(null);
        this.toolbar = (Toolbar) bindings[6];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings pass fills every view and
        // attaches the click listener. Until this call, the initial mask of -1 makes
        // hasPendingBindings report true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x20 is in every mask tested in executeBindings, so all views refresh. Assigning
            // instead of OR-ing drops older bits, which 0x20 already covers.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means at least one view is out of date.
            return dirtyFlags != 0;
        }
    }

    /** The layout's one variable has the id 1, under which its setter notifies. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            setRevenue((RevenueVO) variable);
            return true;
        }
        return false;
    }

    public void setRevenue(@Nullable final RevenueVO revenue) {
        // Written outside the lock. executeBindings copies it once into a local, so a single pass
        // always sees one object.
        this.revenue = revenue;
        synchronized (this) {
            // 0x10 is in all four text masks (0x31, 0x32, 0x34, 0x38), so a new object refreshes
            // all four text views. It does not re-attach the listener, which needs 0x20.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is shopRevenue, 1 is daysLabel,
        // 2 is totalRevenue and 3 is averageRevenue. Any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeField0((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeField1((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeField2((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeField3((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeField0(final ObservableField<String> shopRevenue, final int fieldId) {
        // Field id 0 is the catch-all id an ObservableField sends when its value is set, and only
        // that id marks the field dirty. Returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField1(final ObservableField<String> daysLabel, final int fieldId) {
        // Bit 0x2 is only in the 0x32 mask, so only the day-label text view is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField2(final ObservableField<String> totalRevenue, final int fieldId) {
        // Bit 0x4 is only in the 0x34 mask, so only the second text view is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField3(final ObservableField<String> averageRevenue, final int fieldId) {
        // Bit 0x8 is only in the 0x38 mask, so only the third text view is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the mask in one locked step. A change that arrives while views are
            // being set raises a fresh bit and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String revenueShopRevenueGet = null;
        ObservableField<String> totalRevenue = null;
        boolean isEmptyAverageRevenue = false;
        boolean isEmptyTotalRevenue = false;
        boolean isEmptyShopRevenue = false;
        ObservableField<String> shopRevenue = null;
        String revenueTotalRevenueGet = null;
        String revenueAverageRevenueGet = null;
        String revenueDaysLabelGet = null;
        ObservableField<String> revenueDaysLabel = null;
        // Reads the variable once so every block in this pass uses the same object, even if
        // setRevenue runs meanwhile.
        RevenueVO revenue = this.revenue;
        ObservableField<String> revenueAverageRevenue = null;

        // 0x3f covers the six input bits. If none of them is set, nothing is read.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Example: shopRevenue set to "" raises 0x1, and 0x1 & 0x31 is nonzero. This block
            // reads "", isEmpty is true, and the fourth text view later shows "-". A null object
            // or a null field gives the same dash.
            if ((dirtyFlags & 0x31L) != 0) {
                // revenue.shopRevenue
                shopRevenue = revenue != null ? revenue.shopRevenue : null;
                // Registers slot 0 on the current field object, so a replaced field gets the
                // listener and a null one drops it.
                updateRegistration(0, shopRevenue);
                // read revenue.shopRevenue.get()
                revenueShopRevenueGet = shopRevenue != null ? shopRevenue.get() : null;
                // read revenue.shopRevenue.empty
                isEmptyShopRevenue = TextUtils.isEmpty(revenueShopRevenueGet);
                if ((dirtyFlags & 0x31L) != 0) {
                    if (isEmptyShopRevenue) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // read revenue.daysLabel
                revenueDaysLabel = revenue != null ? revenue.daysLabel : null;
                // The day label has no empty check, so a null value goes straight to setText.
                updateRegistration(1, revenueDaysLabel);
                // read revenue.daysLabel.get()
                revenueDaysLabelGet = revenueDaysLabel != null ? revenueDaysLabel.get() : null;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                // revenue.totalRevenue
                totalRevenue = revenue != null ? revenue.totalRevenue : null;
                updateRegistration(2, totalRevenue);
                // read revenue.totalRevenue.get()
                revenueTotalRevenueGet = totalRevenue != null ? totalRevenue.get() : null;
                // read revenue.totalRevenue.empty
                isEmptyTotalRevenue = TextUtils.isEmpty(revenueTotalRevenueGet);
                if ((dirtyFlags & 0x34L) != 0) {
                    if (isEmptyTotalRevenue) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                // revenue.averageRevenue
                revenueAverageRevenue = revenue != null ? revenue.averageRevenue : null;
                updateRegistration(3, revenueAverageRevenue);
                // read revenue.averageRevenue.get()
                revenueAverageRevenueGet = revenueAverageRevenue != null ? revenueAverageRevenue.get() : null;
                // read revenue.averageRevenue.empty
                isEmptyAverageRevenue = TextUtils.isEmpty(revenueAverageRevenueGet);
                if ((dirtyFlags & 0x38L) != 0) {
                    if (isEmptyAverageRevenue) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
            }
        }
        // read revenue.totalRevenue.empty ? "-" : revenue.totalRevenue.get()
        String revenueTotalRevenueGetEmpty = (dirtyFlags & 0x34L) != 0 ? ((isEmptyTotalRevenue) ? ("-") : (revenueTotalRevenueGet)) : null;
        // read revenue.averageRevenue.empty ? "-" : revenue.averageRevenue.get()
        String isEmptyAverageRevenueRevenueAverageRevenue = (dirtyFlags & 0x38L) != 0 ? ((isEmptyAverageRevenue) ? ("-") : (revenueAverageRevenueGet)) : null;
        // read revenue.shopRevenue.empty ? "-" : revenue.shopRevenue.get()
        String revenueShopRevenueGetEmpty = (dirtyFlags & 0x31L) != 0 ? ((isEmptyShopRevenue) ? ("-") : (revenueShopRevenueGet)) : null;
        // Each view is written only when its mask overlaps the snapshot. For example, flags of 0x8
        // touch only the third text view.
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.firstText, revenueDaysLabelGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.secondText, revenueTotalRevenueGetEmpty);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.thirdText, isEmptyAverageRevenueRevenueAverageRevenue);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.fourthText, revenueShopRevenueGetEmpty);
        }
        // Only a full rebind sets the listener, not a new revenue object. This works because the
        // callback reads the current revenue at click time.
        if ((dirtyFlags & 0x20L) != 0) {
            this.itemButton.setOnClickListener(this.clickListener);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(final int callbackId, final View callbackArg_0) {
        // revenue != null
        boolean revenueJavaLangObjectNull = false;
        // revenue
        RevenueVO revenue = this.revenue;

        // A click before setRevenue, or after revenue is set to null, does nothing.
        revenueJavaLangObjectNull = (revenue) != (null);
        if (revenueJavaLangObjectNull) {
            // Passes the root view's context to the revenue object to open its page.
            revenue.openRevenuePage(getRoot().getContext());
        }
    }

    @NonNull
    public static StatisticsRevenueFragmentBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // view tag
        final Object tag = view.getTag();
        // The view must carry exactly this layout tag. Any other tag, or no tag, raises a
        // RuntimeException before any view lookup.
        if (!"layout/statistics_revenue_fragment_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new StatisticsRevenueFragmentBinding(bindingComponent, view);
    }
}
