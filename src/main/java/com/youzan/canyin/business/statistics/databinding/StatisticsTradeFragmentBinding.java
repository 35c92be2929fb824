/*
 * Binds a TradeVO's six observable strings into six text views of a trade statistics layout, and
 * routes clicks on four views back to that TradeVO. The setter, the field-change callbacks and
 * executeBindings share one long bit mask of dirty flags, guarded by synchronizing on this. Bits
 * 0x1 to 0x20 each mark one observable field, 0x40 marks a new TradeVO and 0x80 marks a full
 * rebind. Setters and callbacks only set bits and request a rebind. executeBindings later takes
 * and clears the mask, re-reads just the affected fields and writes their text. bind checks the
 * root view's layout tag before constructing.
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
import com.youzan.canyin.business.statistics.chart.trade.TradeLineChartView;
import com.youzan.canyin.business.statistics.vo.TradeVO;
import com.youzan.mobile.zui.item.ItemButtonView;

public class StatisticsTradeFragmentBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. The views in slots 11 to 18 are found by id,
     * not by binding tag, so the constructor leaves their tags alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.scope_group, 12);
        sViewsWithIds.put(R.id.range_7_day, 13);
        sViewsWithIds.put(R.id.range_30_day, 14);
        sViewsWithIds.put(R.id.range_90_day, 15);
        sViewsWithIds.put(R.id.chart, 16);
        sViewsWithIds.put(R.id.order_count_label, 17);
        sViewsWithIds.put(R.id.paid_count_label, 18);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll call overwrites it with 0x80
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TradeLineChartView chart;
    @NonNull
    private final LinearLayout layoutRoot;
    @NonNull
    private final LinearLayout layoutFirst;
    @NonNull
    private final ItemButtonView itemFirst;
    @NonNull
    private final LinearLayout layoutSecond;
    @NonNull
    private final TextView textFirstValue;
    @NonNull
    private final TextView textSecondValue;
    @NonNull
    private final TextView textThirdValue;
    @NonNull
    private final TextView textFourthValue;
    @NonNull
    private final ItemButtonView itemSecond;
    @NonNull
    public final TextView orderCountLabel;
    @NonNull
    public final TextView textTitleFirst;
    @NonNull
    public final TextView paidCountLabel;
    @NonNull
    public final TextView textTitleSecond;
    @NonNull
    public final RadioButton range30DayButton;
    @NonNull
    public final RadioButton range7DayButton;
    @NonNull
    public final RadioButton range90DayButton;
    @NonNull
    public final RadioGroup scopeGroup;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Read by executeBindings and by each click. When null, every text becomes a dash and clicks
     * do nothing.
     */
    @Nullable
    private TradeVO trade;
    /**
     * Each listener carries its source id (1 to 4), which _internalCallbackOnClick switches on to
     * pick the TradeVO method.
     */
    @Nullable
    private final android.view.View.OnClickListener callback1;
    @Nullable
    private final android.view.View.OnClickListener callback4;
    @Nullable
    private final android.view.View.OnClickListener callback3;
    @Nullable
    private final android.view.View.OnClickListener callback2;

    public StatisticsTradeFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the number of observable local fields, matching ids 0 to 5 used by onFieldChange
        // and updateRegistration.
        super(bindingComponent, root, 6);
        // Fills 19 slots. Indexes 0 to 10 are views carrying binding tags, and 11 to 18 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.chart = (TradeLineChartView) bindings[16];
        this.layoutRoot = (LinearLayout) bindings[0];
        // Clears the binding tag so the view's tag is free again once it has been mapped.
        this.layoutRoot.setTag(null);
        this.layoutFirst = (LinearLayout) bindings[1];
        this.layoutFirst.setTag(null);
        this.itemFirst = (ItemButtonView) bindings[10];
        this.itemFirst.setTag(null);
        this.layoutSecond = (LinearLayout) bindings[3];
        this.layoutSecond.setTag(null);
        this.textFirstValue = (TextView) bindings[5];
        this.textFirstValue.setTag(null);
        this.textSecondValue = (TextView) bindings[6];
        this.textSecondValue.setTag(null);
        this.textThirdValue = (TextView) bindings[7];
        this.textThirdValue.setTag(null);
        this.textFourthValue = (TextView) bindings[8];
        this.textFourthValue.setTag(null);
        this.itemSecond = (ItemButtonView) bindings[9];
        this.itemSecond.setTag(null);
        // No setTag here: this label is found by id, and click handler 1 passes it to the TradeVO.
        this.orderCountLabel = (TextView) bindings[17];
        this.textTitleFirst = (TextView) bindings[2];
        this.textTitleFirst.setTag(null);
        this.paidCountLabel = (TextView) bindings[18];
        this.textTitleSecond = (TextView) bindings[4];
        this.textTitleSecond.setTag(null);
        this.range30DayButton = (RadioButton) bindings[14];
        this.range7DayButton = (RadioButton) bindings[13];
        this.range90DayButton = (RadioButton) bindings[15];
        this.scopeGroup = (RadioGroup) bindings[12];
        this.toolbar = (Toolbar) bindings[11];
        // Tags the root so this binding can later be looked up from the view.
        setRootTag(root);
        this.callback1 = new OnClickListener(this, 1);
        this.callback4 = new OnClickListener(this, 4);
        this.callback3 = new OnClickListener(this, 3);
        this.callback2 = new OnClickListener(this, 2);
        // Schedules the first full bind, which also attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x80 alone is enough because every text mask and the
            // listener check include it, so any pending field bits are covered.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from a setter or field change until executeBindings takes the mask.
            return mDirtyFlags != 0;
        }
    }

    /** The layout's one variable has the id 1, under which its setter notifies. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 1) {
            setTrade((TradeVO) variable);
            return true;
        }
        return false;
    }

    /**
     * The field is written outside the lock; only the dirty bit 0x40 is set under it.
     */
    public void setTrade(@Nullable TradeVO Trade) {
        this.trade = Trade;
        synchronized (this) {
            mDirtyFlags |= 64;
        }
        // Tells property observers of this binding that variable id 1 changed, then schedules the
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings. All six
        // registrations are ObservableField<String>, so the casts match.
        switch (localFieldId) {
            case 0:
                return onFieldChanged0((ObservableField<String>) object, fieldId);
            case 1:
                return onFieldChanged1((ObservableField<String>) object, fieldId);
            case 2:
                return onFieldChanged2((ObservableField<String>) object, fieldId);
            case 3:
                return onFieldChanged3((ObservableField<String>) object, fieldId);
            case 4:
                return onFieldChanged4((ObservableField<String>) object, fieldId);
            case 5:
                return onFieldChanged5((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 is what ObservableField.set reports for a whole-value change. Other ids return
     * false, so no rebind is requested.
     */
    private boolean onFieldChanged0(ObservableField<String> averageAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern as above: paidCount sets bit 0x2, refundCount 0x4, orderCount 0x8, tradeCount
     * 0x10 and tradeAmount 0x20.
     */
    private boolean onFieldChanged1(ObservableField<String> paidCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChanged2(ObservableField<String> refundCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChanged3(ObservableField<String> orderCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChanged4(ObservableField<String> tradeCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    private boolean onFieldChanged5(ObservableField<String> tradeAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock. A change arriving while binding runs sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String averageAmountValue = null;
        boolean averageAmountIsEmpty = false;
        String paidCountValue = null;
        boolean paidCountIsEmpty = false;
        String refundCountValue = null;
        boolean refundCountIsEmpty = false;
        String orderCountValue = null;
        boolean orderCountIsEmpty = false;
        String tradeCountValue = null;
        boolean tradeCountIsEmpty = false;
        String tradeAmountValue = null;
        boolean tradeAmountIsEmpty = false;
        TradeVO trade = this.trade;
        // 0xff covers all eight input bits; with none set, nothing below is read or written.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xc1 is 0x80, 0x40 and 0x1 together. averageAmount is re-read on a full rebind, a
            // new TradeVO or a change to that field alone.
            if ((dirtyFlags & 0xc1L) != 0) {
                ObservableField<String> averageAmount = trade != null ? trade.averageAmount : null;
                // Moves the change listener for local id 0 onto the current observable, or drops
                // it when null, so a replaced TradeVO's old field stops triggering rebinds.
                updateRegistration(0, averageAmount);
                if (averageAmount != null) {
                    averageAmountValue = averageAmount.get();
                }
                // TextUtils.isEmpty is true for both null and "", so a missing TradeVO, a missing
                // field or an empty value all end up as a dash.
                averageAmountIsEmpty = TextUtils.isEmpty(averageAmountValue);
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (averageAmountIsEmpty) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }
            // paidCount uses mask 0xc2 and local id 1, following the same steps as averageAmount.
            if ((dirtyFlags & 0xc2L) != 0) {
                ObservableField<String> paidCount = trade != null ? trade.paidCount : null;
                updateRegistration(1, paidCount);
                if (paidCount != null) {
                    paidCountValue = paidCount.get();
                }
                paidCountIsEmpty = TextUtils.isEmpty(paidCountValue);
                if ((dirtyFlags & 0xc2L) != 0) {
                    if (paidCountIsEmpty) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                ObservableField<String> refundCount = trade != null ? trade.refundCount : null;
                updateRegistration(2, refundCount);
                if (refundCount != null) {
                    refundCountValue = refundCount.get();
                }
                refundCountIsEmpty = TextUtils.isEmpty(refundCountValue);
                if ((dirtyFlags & 0xc4L) != 0) {
                    if (refundCountIsEmpty) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            }
            // orderCount uses mask 0xc8 and local id 3.
            if ((dirtyFlags & 0xc8L) != 0) {
                ObservableField<String> orderCount = trade != null ? trade.orderCount : null;
                updateRegistration(3, orderCount);
                if (orderCount != null) {
                    orderCountValue = orderCount.get();
                }
                orderCountIsEmpty = TextUtils.isEmpty(orderCountValue);
                if ((dirtyFlags & 0xc8L) != 0) {
                    if (orderCountIsEmpty) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
            }
            // tradeCount uses mask 0xd0 and local id 4.
            if ((dirtyFlags & 0xd0L) != 0) {
                ObservableField<String> tradeCount = trade != null ? trade.tradeCount : null;
                updateRegistration(4, tradeCount);
                if (tradeCount != null) {
                    tradeCountValue = tradeCount.get();
                }
                tradeCountIsEmpty = TextUtils.isEmpty(tradeCountValue);
                if ((dirtyFlags & 0xd0L) != 0) {
                    if (tradeCountIsEmpty) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
            }
            // tradeAmount uses mask 0xe0 and local id 5.
            if ((dirtyFlags & 0xe0L) != 0) {
                ObservableField<String> tradeAmount = trade != null ? trade.tradeAmount : null;
                updateRegistration(5, tradeAmount);
                if (tradeAmount != null) {
                    tradeAmountValue = tradeAmount.get();
                }
                tradeAmountIsEmpty = TextUtils.isEmpty(tradeAmountValue);
                if ((dirtyFlags & 0xe0L) != 0) {
                    if (tradeAmountIsEmpty) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
            }
        }
        // empty values are shown as a dash
        String orderCountText = (dirtyFlags & 0xc8L) != 0 ? (orderCountIsEmpty ? "-" : orderCountValue) : null;
        // Each text stays null when its mask is not hit. The matching setText below is then
        // skipped, so the null never reaches a view.
        String tradeCountText = (dirtyFlags & 0xd0L) != 0 ? (tradeCountIsEmpty ? "-" : tradeCountValue) : null;
        String paidCountText = (dirtyFlags & 0xc2L) != 0 ? (paidCountIsEmpty ? "-" : paidCountValue) : null;
        String tradeAmountText = (dirtyFlags & 0xe0L) != 0 ? (tradeAmountIsEmpty ? "-" : tradeAmountValue) : null;
        String averageAmountText = (dirtyFlags & 0xc1L) != 0 ? (averageAmountIsEmpty ? "-" : averageAmountValue) : null;
        String refundCountText = (dirtyFlags & 0xc4L) != 0 ? (refundCountIsEmpty ? "-" : refundCountValue) : null;
        // Listeners are attached only on a full rebind (0x80). They read this.trade at click time,
        // so replacing the TradeVO needs no reattachment.
        if ((dirtyFlags & 0x80L) != 0) {
            // Id 1 goes on layoutFirst, 4 on itemFirst, 2 on layoutSecond and 3 on itemSecond. The
            // switch in _internalCallbackOnClick depends on this pairing.
            this.layoutFirst.setOnClickListener(this.callback1);
            this.itemFirst.setOnClickListener(this.callback4);
            this.layoutSecond.setOnClickListener(this.callback2);
            this.itemSecond.setOnClickListener(this.callback3);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // Example: orderCount.set("12") sets only 0x8, so only the 0xc8 check passes and
            // textSecondValue alone gets "12". A later set("") shows "-".
            TextViewBindingAdapter.setText(this.textFirstValue, averageAmountText);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // textSecondValue shows orderCount, while textThirdValue below shows paidCount.
            TextViewBindingAdapter.setText(this.textSecondValue, orderCountText);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.textThirdValue, paidCountText);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewBindingAdapter.setText(this.textFourthValue, refundCountText);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // The two title views show tradeAmount and tradeCount, and the toggle clicks pass
            // these same views to the TradeVO.
            TextViewBindingAdapter.setText(this.textTitleFirst, tradeAmountText);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            TextViewBindingAdapter.setText(this.textTitleSecond, tradeCountText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                TradeVO trade = this.trade;
                boolean tradeJavaLangObjectNull = trade != null;
                if (tradeJavaLangObjectNull) {
                    // A click on layoutFirst hands the order-count label and the first title view
                    // to the TradeVO.
                    trade.toggleOrderCount(this.orderCountLabel, this.textTitleFirst);
                }
                break;
            }
            case 4: {
                TradeVO trade = this.trade;
                boolean tradeJavaLangObjectNull1 = trade != null;
                if (tradeJavaLangObjectNull1) {
                    // The root view's context is passed so the TradeVO can open the daily analysis
                    // from itemFirst's click.
                    trade.openDailyAnalysis(getRoot().getContext());
                }
                break;
            }
            case 3: {
                TradeVO trade = this.trade;
                boolean tradeJavaLangObjectNull2 = trade != null;
                if (tradeJavaLangObjectNull2) {
                    // itemSecond's click opens the monthly analysis, using the same root view
                    // context.
                    trade.openMonthAnalysis(getRoot().getContext());
                }
                break;
            }
            case 2: {
                TradeVO trade = this.trade;
                boolean tradeJavaLangObjectNull3 = trade != null;
                if (tradeJavaLangObjectNull3) {
                    // A click on layoutSecond hands the paid-count label and the second title view
                    // to the TradeVO.
                    trade.togglePaidCount(this.paidCountLabel, this.textTitleSecond);
                }
                break;
            }
        }
    }

    @NonNull
    public static StatisticsTradeFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Any other view, including one with a null
        // tag, throws before construction.
        if (!"layout/statistics_trade_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticsTradeFragmentBinding(bindingComponent, view);
    }

}
