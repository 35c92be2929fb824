/*
 * Drives the data centre screens under Robolectric. Each test seeds the stub server's trade or
 * goods records, opens a screen, and polls until the expected text appears. It then checks the
 * rendered figures and the parameters of the last request the server logged for an API. The view
 * helpers walk the decor view tree for shown TextViews, so text inside hidden views does not
 * count. `shows` idles the main looper before each look, which is why it is polled through
 * `await`. Chart checks read the MPAndroidChart data sets directly and send synthetic taps at
 * computed x positions.
 */
package com.youzan.canyin.business.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.statistics.chart.simple.SimpleBarChart;
import com.youzan.canyin.business.statistics.ui.DataCenterActivity;
import com.youzan.canyin.business.statistics.ui.TradeAnalysisFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.core.base.entity.ZanFragmentSpec;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.router.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data centre's revenue and trade overviews and the trade analysis they open, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest extends StandInTest {
    /**
     * API keys as the server records them on each Call; `lastCall` and `calls` match them exactly,
     * version included.
     */
    private static final String OVERVIEW = "cy.statcenter.trade/1.0.0/overview";
    private static final String GOODS = "cy.statcenter.goods/1.0.0/overview";

    /**
     * Every test starts signed in, so the screens' requests are made as that account.
     */
    @Before
    public void signIn() {
        signedIn("13900000031", "abcd1234");
    }

    /** The overview answer of the stand-in: its totals and the sections' items. */
    private void seedOverview(String json) {
        // Reusing key "1" makes a second seed replace the first record rather than add one, which
        // is how changingTheRangeReloadsTheFigures swaps the answer mid-test.
        Map<String, JsonObject> records = server.store().computeIfAbsent("cy.statcenter.trade", k -> new LinkedHashMap<String, JsonObject>());
        records.put("1", new JsonParser().parse(json).getAsJsonObject());
    }

    /** Opens the route as the app's router does; the manifest must send it to the data centre. */
    private DataCenterActivity open(String url) {
        // Navigating only starts an intent. The shadow application hands it back, and resolving it
        // through the package manager proves the route maps to DataCenterActivity before that
        // activity is built from the same intent, extras included.
        new Navigator.Builder(context).build().navigate(url);
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        ResolveInfo screen = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(DataCenterActivity.class.getName(), screen.activityInfo.name);
        return Robolectric.buildActivity(DataCenterActivity.class, intent).setup().get();
    }

    /**
     * Depth-first walk collecting, in tree order, the text of every TextView that is shown. Hidden
     * groups are still walked, but their children fail `isShown` and add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Whether the screen shows the text once its next frame is bound and laid out. */
    private static boolean shows(Activity activity, String text) {
        // Advancing the main looper by 20 ms lets posted binds and layouts run first; without it,
        // text set after a response would be missed until a later poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Returns the first shown TextView in depth-first order whose text equals the given one
     * exactly, or null; callers dereference the result, so an absent text fails with a
     * NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The label at the start of the row that shows the figure. */
    private static String rowLabel(Activity activity, String figure) {
        // Assumes the figure's TextView sits directly in its row and the label is that row's first
        // child.
        ViewGroup row = (ViewGroup) withText(activity.getWindow().getDecorView(), figure).getParent();
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    /** Clicks the shown view with that text, or the nearest clickable parent of it. */
    private static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor; a text with none fails once the climb passes
        // the top of the view tree.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted, so callers see its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ApiServer.Call lastCall(String api) {
        ApiServer.Call last = null;
        // The scan holds the list's monitor, as `calls` does, and keeps overwriting `last`, so the
        // latest matching request wins.
        synchronized (server.calls) {
            for (ApiServer.Call call : server.calls) {
                if (call.api.equals(api)) {
                    last = call;
                }
            }
        }
        return last;
    }

    private long calls(String api) {
        synchronized (server.calls) {
            return server.calls.stream().filter(call -> call.api.equals(api)).count();
        }
    }

    /** The y values of each data set the chart holds. */
    private static List<List<Float>> values(BarLineChartBase<?> chart) {
        List<List<Float>> sets = new ArrayList<>();
        BarLineScatterCandleBubbleData<?> data = chart.getData();
        // A chart with no data yields an empty list instead of failing; each inner list keeps its
        // entries' order.
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            List<Float> values = new ArrayList<>();
            for (int j = 0; j < data.getDataSetByIndex(i).getEntryCount(); j++) {
                values.add(data.getDataSetByIndex(i).getEntryForIndex(j).getY());
            }
            sets.add(values);
        }
        return sets;
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point read as a tap; y is fixed at 50 px, so
        // the chart must be taller than that.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }

    private static List<Float> floats(float... values) {
        List<Float> list = new ArrayList<>();
        for (float value : values) {
            list.add(value);
        }
        return list;
    }

    @Test
    public void dataCentreOpensOnTheRevenueOverviewWithTheRangeFigures() {
        // Totals are shown with two decimals (1234.5 as 1234.50), while the chart keeps the raw
        // item amounts, 12000 and 30000, that the marker later shows as 120.00.
        seedOverview("{'totalPayedAmount':1234.5,'avgPayedAmount':176.36,'maxPayedAmountPerDay':456.7,'items':["
                + "{'currentDay':'20240101','payedAmount':12000},{'currentDay':'20240108','payedAmount':30000}]}");
        DataCenterActivity screen = open("canyin://statistics/data_center");
        // The total appearing means the response is bound; every later check relies on that.
        await(() -> shows(screen, "1234.50"));
        assertTrue(shows(screen, "近7天营业额(元)"));
        // each figure's row is labelled by that figure: the best day's, then the daily average
        assertEquals("单日最高营业额(元)", rowLabel(screen, "456.70"));
        assertEquals("日均营业额(元)", rowLabel(screen, "176.36"));
        BarLineChartBase<?> chart = (BarLineChartBase<?>) screen.findViewById(R.id.statistics_chart);
        assertEquals(1, values(chart).size());
        assertEquals(floats(12000, 30000), values(chart).get(0));
        // a tap on the first value: its marker tells the days up to the next value and the amount in yuan
        tap(chart, chart.getViewPortHandler().contentLeft());
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The day span runs from the tapped item's day to the next item's day.
        assertEquals("2024/01/01-01/08\n营业额 120.00", ((TextView) chart.getMarker().findViewById(R.id.mark_content_view)).getText().toString());

        ApiServer.Call call = lastCall(OVERVIEW);
        // The default range is the seven days ending yesterday: beginTime is today minus 7,
        // endTime today minus 1, in 7 sections.
        assertEquals("1", call.params.get("type"));
        assertEquals("7", call.params.get("sectionNum"));
        assertEquals(LocalDate.now().minusDays(7).toString(), call.params.get("beginTime"));
        assertEquals(LocalDate.now().minusDays(1).toString(), call.params.get("endTime"));
    }

    @Test
    public void changingTheRangeReloadsTheFigures() {
        seedOverview("{'totalPayedAmount':1234.5,'items':[{'currentDay':'20240101','payedAmount':12000},{'currentDay':'20240108','payedAmount':30000}]}");
        DataCenterActivity screen = open("canyin://statistics/revenue_overview");
        await(() -> shows(screen, "1234.50"));

        seedOverview("{'totalPayedAmount':9876,'items':[{'currentDay':'20240101','payedAmount':500},{'currentDay':'20240115','payedAmount':700},"
                + "{'currentDay':'20240129','payedAmount':900}]}");
        // Picking the 30-day range must send a new request starting 30 days back and replace both
        // the total and the chart with three bars.
        click(screen, "30天");
        await(() -> shows(screen, "9876.00"));
        assertTrue(shows(screen, "近30天营业额(元)"));
        // The old total must be gone, not merely joined by the new one.
        assertFalse(shows(screen, "1234.50"));
        assertEquals(LocalDate.now().minusDays(30).toString(), lastCall(OVERVIEW).params.get("beginTime"));
        BarLineChartBase<?> chart = (BarLineChartBase<?>) screen.findViewById(R.id.statistics_chart);
        assertEquals(floats(500, 700, 900), values(chart).get(0));
    }

    /**
     * Two days of trade items shared by the trade tests; the totals asserted below are sums or
     * ratios over both days.
     */
    private static final String TRADE = "{'items':["
            + "{'currentDay':'20240101','orderCount':13,'paidCount':11,'orderUserCnt':12,'payedUserCnt':17,'pageUserCnt':40,'orderAmount':250,"
            + "'payedAmount':2000,'expressOrderRatio':2500,'orderPayRatio':8000,'allRatio':1500},"
            + "{'currentDay':'20240102','orderCount':29,'paidCount':20,'orderUserCnt':15,'payedUserCnt':19,'pageUserCnt':20,'orderAmount':350,"
            + "'payedAmount':5000,'expressOrderRatio':3000,'orderPayRatio':9000,'allRatio':1234}]}";

    @Test
    public void tradeOverviewShowsTheTotalsAndOneLinePerSeries() {
        seedOverview(TRADE);
        DataCenterActivity screen = open("canyin://statistics/trade_overview");
        // 42 is 13+29 orders, 31 is 11+20 paid, 36 is 17+19 paying users. 45.00% is
        // (12+15)/(40+20) order users per page user, and 10.00 is (250+350)/60 order amount per
        // page user.
        await(() -> shows(screen, "42"));
        assertTrue(shows(screen, "31"));            // paid orders
        assertTrue(shows(screen, "36"));            // paying users
        assertTrue(shows(screen, "45.00%"));        // order users of page users
        assertTrue(shows(screen, "10.00"));         // order amount per page user
        BarLineChartBase<?> chart = (BarLineChartBase<?>) screen.findViewById(R.id.chart);
        // Two lines by default: the order counts first, then the paid counts.
        assertEquals(2, values(chart).size());
        assertEquals(floats(13, 29), values(chart).get(0));
        assertEquals(floats(11, 20), values(chart).get(1));
    }

    /** A series' label switches its line off; the last line shown can't be switched off. */
    @Test
    public void tradeSeriesLabelsSwitchTheirLinesButNotTheLastOne() {
        seedOverview(TRADE);
        DataCenterActivity screen = open("canyin://statistics/data_center");
        click(screen, "交易概况");
        await(() -> shows(screen, "42"));
        BarLineChartBase<?> chart = (BarLineChartBase<?>) screen.findViewById(R.id.chart);

        // Hiding the paid counts leaves only the order line. Trying to hide that last line has no
        // effect and leaves its label enabled. Showing the paid counts again brings back both data
        // sets.
        click(screen, "付款笔数");
        assertEquals(1, values(chart).size());
        assertEquals(floats(13, 29), values(chart).get(0));
        click(screen, "下单笔数");
        assertTrue(screen.findViewById(R.id.order_count_label).isEnabled());
        assertEquals(floats(13, 29), values(chart).get(0));
        click(screen, "付款笔数");
        assertEquals(2, values(chart).size());
    }

    @Test
    public void dailyAnalysisShowsTheLastDayThenTheTappedOne() {
        seedOverview(TRADE);
        server.store().computeIfAbsent("cy.statcenter.goods", k -> new LinkedHashMap<String, JsonObject>())
                .put("1", new JsonParser().parse("{'title':'Beef noodles','soldCnt':12,'price':1850}").getAsJsonObject());
        DataCenterActivity overview = open("canyin://statistics/trade_overview");
        await(() -> shows(overview, "42"));
        click(overview, "日交易分析");
        Intent toAnalysis = shadowOf(overview).getNextStartedActivity();
        // The analysis opens as a CommonFragmentActivity carrying a ZanFragmentSpec, so the test
        // checks the fragment class in that extra, then builds the host activity from the same
        // intent.
        assertEquals(TradeAnalysisFragment.class.getName(), ((ZanFragmentSpec) toAnalysis.getParcelableExtra("zan_fragment_spec")).fragmentClassName);
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, toAnalysis).setup().get();

        // The analysis starts on the last day: orderAmount 350 shows as 350.00, payedAmount 5000
        // as 5,000.00, orderCount 29 as 29, and allRatio 1234 as 12.34. The goods ranking is
        // requested for that day.
        await(() -> shows(screen, "350.00") && calls(GOODS) > 0);
        assertTrue(shows(screen, "5,000.00"));      // paid amount
        assertTrue(shows(screen, "29"));            // order count
        assertTrue(shows(screen, "12.34"));         // whole shop ratio
        await(() -> shows(screen, "Beef noodles"));  // the goods ranking
        assertTrue(shows(screen, "已售 12"));        // its row, the goods module's item view
        // The goods price 1850 is shown as ¥18.50.
        assertTrue(shows(screen, "¥18.50"));
        assertEquals("2024-01-02", lastCall(GOODS).params.get("beginTime"));
        assertEquals("1", lastCall(GOODS).params.get("type"));
        // The analysis asks the overview for 30 sections, but only two items come back, hence two
        // bars.
        assertEquals("30", lastCall(OVERVIEW).params.get("sectionNum"));
        SimpleBarChart chart = (SimpleBarChart) screen.findViewById(R.id.statistics_chart);
        assertEquals(2, values(chart).get(0).size());

        // tap the first day's bar: bars stand at i + 0.5 on an axis from -3, seven to the width
        shadowOf(Looper.getMainLooper()).idle();
        ViewPortHandler port = chart.getViewPortHandler();
        // Bars stand at i + 0.5 on an axis from -3, with seven units across the content width. Day
        // 0 therefore sits 3.5 units in: contentLeft + 3.5 × contentWidth / 7, plus transX for any
        // scroll.
        tap(chart, port.contentLeft() + 3.5f * port.contentWidth() / 7 + port.getTransX());
        // A tap must bring both the tapped day's figures and a fresh goods request for that day:
        // orderAmount 250, payedAmount 2,000.00 and allRatio 1500 as 15.00.
        await(() -> shows(screen, "250.00") && "2024-01-01".equals(lastCall(GOODS).params.get("beginTime")));
        assertTrue(shows(screen, "2,000.00"));
        assertTrue(shows(screen, "15.00"));
    }
}
