/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart library no registry here serves):
 * a list of entries and its colours (the label is not drawn).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IBarLineScatterCandleBubbleDataSet<T> {
    private final List<T> entries;
    private final List<Integer> colors = new ArrayList<>();
    private int highLightColor = 0xFFFFBB73;

    /**
     * The label is dropped here, while the library keeps it for the legend.
     */
    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        colors.add(0xFF8CEAFF);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    /** The colour of the entry at index; the colours repeat when there are fewer. */
    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** This stand-in writes no values on the chart. */
    public void setDrawValues(boolean enabled) {
    }

    /** This stand-in draws no icons. */
    public void setDrawIcons(boolean enabled) {
    }

    /** This stand-in writes no values on the chart. */
    public void setValueTextSize(float size) {
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }
}
