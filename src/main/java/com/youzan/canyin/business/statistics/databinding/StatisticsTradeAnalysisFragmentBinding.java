/*
 * Binds a trade-analysis view object to a scrolling statistics layout: a summary text view and
 * three titled data items each show one of its four ObservableField<String> amounts. setAnalysis
 * stores the object and raises one dirty bit that all four outputs share. Each field is also
 * registered in slots 0 to 3, so its own change raises only its own bit through onFieldChange.
 * executeBindings takes and clears the dirty mask under the instance lock, reads the stale fields
 * and pushes them to their views. The chart, the two lists and the goods title are only exposed
 * for callers to fill.
 */
package com.youzan.canyin.business.statistics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.chart.simple.SimpleBarChart;
import com.youzan.canyin.business.statistics.view.TradeAnalysisDataItemView;
import com.youzan.canyin.business.statistics.vo.TradeAnalysisVO;
import com.youzan.titan.TitanRecyclerView;

public class StatisticsTradeAnalysisFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots 5 to 8 of the bindings array. These views are exposed without
        // being bound; slots 0 to 4 are found through their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statistics_chart, 5);
        sViewsWithIds.put(R.id.statistics_data, 6);
        sViewsWithIds.put(R.id.statistics_goods_title, 7);
        sViewsWithIds.put(R.id.statistics_goods, 8);
    }

    // views
    @NonNull
    private final ScrollView rootScrollView;
    @NonNull
    private final TextView summaryText;
    @NonNull
    public final SimpleBarChart barChart;
    @NonNull
    public final TradeAnalysisDataItemView expressRatioItem;
    @NonNull
    public final TradeAnalysisDataItemView orderPayRatioItem;
    @NonNull
    public final TradeAnalysisDataItemView allRatioItem;
    @NonNull
    public final TitanRecyclerView dataList;
    @NonNull
    public final TitanRecyclerView goodsList;
    @NonNull
    public final TextView goodsTitle;
    // variables
    @Nullable
    private TradeAnalysisVO analysis;
    // status
    private long dirtyFlags = -1;

    public StatisticsTradeAnalysisFragmentBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 4 is the number of observable registrations, matching slots 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4);
        // Walks the view tree once into 9 slots. The casts below rely on each slot holding the
        // layout's matching view type.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.summaryText = (TextView) bindings[1];
        this.summaryText.setTag(null);
        this.barChart = (SimpleBarChart) bindings[5];
        this.expressRatioItem = (TradeAnalysisDataItemView) bindings[2];
        this.expressRatioItem.setTag(null);
        this.orderPayRatioItem = (TradeAnalysisDataItemView) bindings[3];
        this.orderPayRatioItem.setTag(null);
        this.allRatioItem = (TradeAnalysisDataItemView) bindings[4];
        this.allRatioItem.setTag(null);
        this.dataList = (TitanRecyclerView) bindings[6];
        this.goodsList = (TitanRecyclerView) bindings[8];
        this.goodsTitle = (TextView) bindings[7];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the full-rebind bit so the first pass fills every bound view. Until then, the
        // initial -1 keeps hasPendingBindings true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask below, so all bound views refresh. Assigning instead of OR-ing
            // drops older bits, which it already covers.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means at least one view is stale.
            return dirtyFlags != 0;
        }
    }

    /** The layout's one variable has the id 1, under which its setter notifies. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            setAnalysis((TradeAnalysisVO) variable);
            return true;
        }
        return false;
    }

    public void setAnalysis(@Nullable final TradeAnalysisVO analysis) {
        this.analysis = analysis;
        synchronized (this) {
            // 0x10 is in all four masks (0x31, 0x32, 0x34, 0x38), so a new object refreshes the
            // summary and all three data items.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Slots match the updateRegistration calls: 0 is discountAmount, 1 is refundAmount, 2 is
        // totalAmount and 3 is netAmount. Any other slot reports no change.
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

    private boolean onChangeField0(final ObservableField<String> discountAmount, final int fieldId) {
        // Only the catch-all field id 0 marks the field dirty. Returning true makes the base class
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField1(final ObservableField<String> refundAmount, final int fieldId) {
        // Bit 0x2 is only in the 0x32 mask, so only expressRatioItem is rebound.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField2(final ObservableField<String> totalAmount, final int fieldId) {
        // Bit 0x4 is only in the 0x34 mask, so only the summary text is rebound.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField3(final ObservableField<String> netAmount, final int fieldId) {
        // Bit 0x8 is only in the 0x38 mask, so only allRatioItem is rebound.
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
            // Copies and clears the mask in one locked step, so a change made during this pass
            // raises a fresh bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ObservableField<String> analysisTotalAmount = null;
        ObservableField<String> analysisRefundAmount = null;
        String analysisTotalAmountGet = null;
        ObservableField<String> analysisDiscountAmount = null;
        String analysisRefundAmountGet = null;
        String analysisDiscountAmountGet = null;
        ObservableField<String> analysisNetAmount = null;
        String analysisNetAmountGet = null;
        // Read once so the whole pass uses the same object even if setAnalysis runs meanwhile.
        TradeAnalysisVO analysis = this.analysis;

        // 0x3f covers the six input bits. With none set, no field is read.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                // analysis.discountAmount
                analysisDiscountAmount = analysis != null ? analysis.discountAmount : null;
                // Registers slot 0 on the current field, so a replaced field gets the listener and
                // a null one drops it.
                updateRegistration(0, analysisDiscountAmount);
                // read analysis.discountAmount.get()
                analysisDiscountAmountGet = analysisDiscountAmount != null ? analysisDiscountAmount.get() : null;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // analysis.refundAmount
                analysisRefundAmount = analysis != null ? analysis.refundAmount : null;
                updateRegistration(1, analysisRefundAmount);
                // read analysis.refundAmount.get()
                analysisRefundAmountGet = analysisRefundAmount != null ? analysisRefundAmount.get() : null;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                // analysis.totalAmount
                analysisTotalAmount = analysis != null ? analysis.totalAmount : null;
                updateRegistration(2, analysisTotalAmount);
                // read analysis.totalAmount.get()
                analysisTotalAmountGet = analysisTotalAmount != null ? analysisTotalAmount.get() : null;
            }
            if ((dirtyFlags & 0x38L) != 0) {
                // analysis.netAmount
                analysisNetAmount = analysis != null ? analysis.netAmount : null;
                updateRegistration(3, analysisNetAmount);
                // read analysis.netAmount.get()
                analysisNetAmountGet = analysisNetAmount != null ? analysisNetAmount.get() : null;
            }
        }
        // Unlike an empty-to-dash rule, null values pass straight through here. For example, a
        // null analysis gives null to setText and to each bindTitleValue call.
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.summaryText, analysisTotalAmountGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The title string is loaded from this view's resources on every pass that touches the
            // item, and is passed together with the value.
            TradeAnalysisDataItemView.bindTitleValue(this.expressRatioItem, this.expressRatioItem.getResources().getString(R.string.statistics_express_order_ratio), analysisRefundAmountGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TradeAnalysisDataItemView.bindTitleValue(this.orderPayRatioItem, this.orderPayRatioItem.getResources().getString(R.string.statistics_order_pay_ratio), analysisDiscountAmountGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TradeAnalysisDataItemView.bindTitleValue(this.allRatioItem, this.allRatioItem.getResources().getString(R.string.statistics_all_ratio), analysisNetAmountGet);
        }
    }

    @NonNull
    public static StatisticsTradeAnalysisFragmentBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // view tag
        final Object tag = view.getTag();
        // The view must carry exactly this layout tag. Any other tag, or no tag, raises a
        // RuntimeException before any lookup.
        if (!"layout/statistics_trade_analysis_fragment_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new StatisticsTradeAnalysisFragmentBinding(bindingComponent, view);
    }
}
