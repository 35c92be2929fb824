package android.databinding;

import android.view.View;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.business.statistics.databinding.StatisticsRevenueFragmentBinding;
import com.youzan.canyin.business.statistics.databinding.StatisticsTradeAnalysisFragmentBinding;
import com.youzan.canyin.business.statistics.databinding.StatisticsTradeFragmentBinding;

/**
 * What the data-binding compiler generates for this app: the mapper through which
 * {@link DataBindingUtil} finds the binding class of an inflated layout.
 */
class DataBinderMapper {
    /**
     * The lowest API level the generated bindings are built for.
     */
    static final int TARGET_MIN_SDK = 15;

    /**
     * Only these three layouts have bindings; any other layout id gives null rather than an
     * exception.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.statistics_revenue_fragment) {
            return StatisticsRevenueFragmentBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.statistics_trade_fragment) {
            return StatisticsTradeFragmentBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.statistics_trade_analysis_fragment) {
            return StatisticsTradeAnalysisFragmentBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** No layout of this app binds several root views. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /** The layout of a root view's tag, or 0. */
    int getLayoutId(String tag) {
        // Root views are tagged with the layout name and the suffix "_0". Comparing on the literal
        // means a null tag also falls through to 0.
        if ("layout/statistics_revenue_fragment_0".equals(tag)) {
            return R.layout.statistics_revenue_fragment;
        }
        if ("layout/statistics_trade_fragment_0".equals(tag)) {
            return R.layout.statistics_trade_fragment;
        }
        if ("layout/statistics_trade_analysis_fragment_0".equals(tag)) {
            return R.layout.statistics_trade_analysis_fragment;
        }
        return 0;
    }

    /** The name of a bindable property id; the bindings use 0 for all of them and 1 for their one variable. */
    String convertBrIdToString(int id) {
        // Only id 0 has a name; every other id, 1 included, gives null.
        return id == 0 ? "_all" : null;
    }
}
