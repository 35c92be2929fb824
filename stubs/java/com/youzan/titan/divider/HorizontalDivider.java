// Stand-in for the maker's unserved com.youzan.titan library: a horizontal divider between the rows
// of a vertical list, of a given colour and size.
package com.youzan.titan.divider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.youzan.titan.internal.BaseDivider;

public class HorizontalDivider extends BaseDivider {
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private HorizontalDivider(int color, int size) {
        super(color, size);
    }

    public static class Builder {
        private final Context context;
        private int color = DEFAULT_COLOR;
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorResId) {
            return color(ContextCompat.getColor(context, colorResId));
        }

        /** Thickness in pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder sizeResId(int sizeResId) {
            return size(context.getResources().getDimensionPixelSize(sizeResId));
        }

        public HorizontalDivider build() {
            return new HorizontalDivider(color, size);
        }
    }
}
