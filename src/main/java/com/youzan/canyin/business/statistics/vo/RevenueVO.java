/*
 * Observable revenue texts for data binding. Amounts are formatted with DigitUtil.formatDecimal
 * before they are stored, and the days label is built from a string resource. openRevenuePage
 * navigates by router URI and logs a tracking event.
 */
package com.youzan.canyin.business.statistics.vo;

import android.content.Context;
import android.databinding.ObservableField;

import com.youzan.canyin.business.statistics.R;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.router.Navigator;

public class RevenueVO {

    public final ObservableField<String> totalRevenue = new ObservableField<>();
    public final ObservableField<String> daysLabel = new ObservableField<>();
    public final ObservableField<String> averageRevenue = new ObservableField<>();
    public final ObservableField<String> shopRevenue = new ObservableField<>();

    public void showDaysIncome(Context context, int days) {
        // The day count is the format argument of the resource string, so the label follows the
        // range that was loaded.
        String title = context.getString(R.string.statistics_days_income, days);
        daysLabel.set(title);
    }

    public void setTotalRevenue(double amount) {
        totalRevenue.set(DigitUtil.formatDecimal(amount));
    }

    public void setAverageRevenue(double avg) {
        averageRevenue.set(DigitUtil.formatDecimal(avg));
    }

    public void setShopRevenue(double amount) {
        shopRevenue.set(DigitUtil.formatDecimal(amount));
    }

    public void openRevenuePage(Context context) {
        // Navigation starts before the tracking event is logged.
        new Navigator.Builder(context).build().navigate("canyin://asset/revenue");
        BaseApplication.instance().getAppTracker().trackEvent("statistics.revenue.click_shop_revenue");
    }
}
