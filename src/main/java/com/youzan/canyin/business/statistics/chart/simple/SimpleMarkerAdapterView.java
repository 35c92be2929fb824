/*
 * Shows a popup over a highlighted chart point. refreshContent first passes the entry's attached
 * data to bindContent, which subclasses override, and then lets the base class update itself. draw
 * then places the view beside the point, on the left or the right depending on which side has
 * room.
 */
package com.youzan.canyin.business.statistics.chart.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.youzan.canyin.business.statistics.R;

/**
 * 基础 Marker，子类可重写 bindContent 定制内容
 */
public class SimpleMarkerAdapterView extends MarkerView {

    private TextView contentView;
    /**
     * Read once in the constructor; draw uses it to decide whether the marker fits to the right of
     * the point.
     */
    private int screenWidth;

    public SimpleMarkerAdapterView(Context context) {
        super(context, R.layout.statistics_layout_mark_view);
        contentView = (TextView) findViewById(R.id.mark_content_view);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Binding comes before super.refreshContent, so the size the base class works out includes
        // the new text.
        bindContent(contentView, e.getData());
        super.refreshContent(e, highlight);
    }

    /**
     * 根据 Entry 内容动态设置数据
     * @param contentView 内容绑定View
     * @param object {@link Entry#getData()}
     */
    protected void bindContent(TextView contentView, Object object) {
        if (object instanceof String) {
            contentView.setText((String) object);
        }
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        final int width = getWidth();
        final int height = getHeight();

        float dx = posX;
        // Flips to the left when the room on the right is less than twice the marker width. For
        // example, with a screen of 1080, a width of 300 and posX 600, the room left over is 180 <
        // 300, so dx becomes 294.
        if (screenWidth - posX - width < width) {
            dx = posX - width - 6;
        } else {
            dx += 6;
        }
        // The marker shifts up by half its height only when the point sits lower than that height.
        // Otherwise its top stays at posY.
        if (height < posY) {
            posY -= (height >> 1);
        }
        canvas.translate(dx, posY);
        draw(canvas);
        // Undoing the translation leaves the canvas as it was for whatever is drawn next.
        canvas.translate(-dx, -posY);
    }
}
