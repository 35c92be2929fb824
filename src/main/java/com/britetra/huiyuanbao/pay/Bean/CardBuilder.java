package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

/**
 * The readers that a card search uses: supportRFCard() contactless, supportMagCard() magnetic stripe,
 * supportICCard() IC slot; build() builds.
 */
public class CardBuilder {
    /**
     * Only keys set to true are present; a reader never asked for has no key.
     */
    private final Bundle cards = new Bundle();

    public CardBuilder supportRFCard() {
        cards.putBoolean("supportRFCard", true);
        return this;
    }

    public CardBuilder supportMagCard() {
        cards.putBoolean("supportMagCard", true);
        return this;
    }

    public CardBuilder supportICCard() {
        cards.putBoolean("supportICCard", true);
        return this;
    }

    /**
     * A copy, so calls after build() do not change a bundle already handed out.
     */
    public Bundle build() {
        return new Bundle(cards);
    }
}
