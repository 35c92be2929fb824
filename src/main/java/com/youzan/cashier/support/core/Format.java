/*
 * Mutable set of print options with chainable setters, kept per PrintInfoList and cloned by
 * AbsPrinter for each item. BTPrinter reads align, size, typeface and itemType. AbsPrinter sets
 * itemType to 0 for text, 1 for QR codes and 2 for images.
 */
package com.youzan.cashier.support.core;

import android.graphics.Typeface;
import android.support.annotation.IntRange;

public class Format {

    private Typeface typeface;
    private int[] positions;
    private int weight;
    private String text;
    private int align;
    private int spacing;
    private int indent;
    /**
     * Default 1, which BTPrinter treats the same as 0, as normal text.
     */
    private int size = 1;
    /**
     * AbsPrinter overwrites this before each item reaches a printer, so a value set by callers
     * does not carry through.
     */
    private int itemType;
    private int offset;

    public Format setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public Format setItemType(int type) {
        this.itemType = type;
        return this;
    }

    public Format setSize(int size) {
        this.size = size;
        return this;
    }

    public Format setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public Format setPositions(int[] positions) {
        this.positions = positions;
        return this;
    }

    public Format setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public Format setText(String text) {
        this.text = text;
        return this;
    }

    public Format setAlign(int align) {
        this.align = align;
        return this;
    }

    /**
     * IntRange with no bounds places no limit on the value.
     */
    public Format setSpacing(@IntRange int spacing) {
        this.spacing = spacing;
        return this;
    }

    public Format setIndent(int indent) {
        this.indent = indent;
        return this;
    }

    public int getSize() {
        return size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int[] getPositions() {
        return positions;
    }

    public int getWeight() {
        return weight;
    }

    public String getText() {
        return text;
    }

    public int getAlign() {
        return align;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getIndent() {
        return indent;
    }

    public int getItemType() {
        return itemType;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public Object clone() {
        // Builds a new instance through the setters instead of using Object.clone. The positions
        // array and the Typeface are the same objects in both, so editing the array's contents
        // also changes the original.
        return new Format()
                .setItemType(this.getItemType())
                .setAlign(this.getAlign())
                .setSize(this.getSize())
                .setOffset(this.getOffset())
                .setWeight(this.getWeight())
                .setPositions(this.getPositions())
                .setIndent(this.getIndent())
                .setSpacing(this.getSpacing())
                .setTypeface(this.getTypeface())
                .setText(this.getText());
    }
}
