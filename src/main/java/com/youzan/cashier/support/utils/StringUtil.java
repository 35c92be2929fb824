package com.youzan.cashier.support.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text layout in printer columns: a character outside ASCII takes two half-columns, an ASCII one
 * takes one, and a width counts full columns (two half-columns each).
 */
public class StringUtil {

    /**
     * Splits the text into lines at line breaks and where a line would exceed the width.
     */
    public static List<String> splitByWidth(String text, int width) {
        List<String> lines = new ArrayList<>();
        int limit = width * 2;
        // The limit of -1 keeps empty paragraphs, so "a\n" gives "a" and "". An empty text gives
        // one empty line.
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            int used = 0;
            for (int i = 0; i < paragraph.length(); i++) {
                char c = paragraph.charAt(i);
                int cost = c < 0x80 ? 1 : 2;
                // A line always takes at least one character, so a character wider than the limit
                // still gets a line of its own. With width 3 (six half-columns), "ab中文" fits
                // exactly.
                if (used + cost > limit && line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                    used = 0;
                }
                line.append(c);
                used += cost;
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Pads the text with spaces on the left so it stands in the middle of the width.
     */
    public static String center(String text, int width) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            used += text.charAt(i) < 0x80 ? 1 : 2;
        }
        StringBuilder result = new StringBuilder();
        // A text wider than the width gets no padding. Width 16 and "合计" (four half-columns) give
        // 14 spaces; nothing is added on the right.
        for (int i = 0; i < (width * 2 - used) / 2; i++) {
            result.append(' ');
        }
        return result.append(text).toString();
    }
}
