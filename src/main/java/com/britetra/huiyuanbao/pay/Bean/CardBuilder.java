package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

/** The readers that a card search uses: a() contactless, b() magnetic stripe, c() IC slot; d() builds. */
public class CardBuilder {
    private final Bundle cards = new Bundle();

    public CardBuilder a() {
        cards.putBoolean("supportRFCard", true);
        return this;
    }

    public CardBuilder b() {
        cards.putBoolean("supportMagCard", true);
        return this;
    }

    public CardBuilder c() {
        cards.putBoolean("supportICCard", true);
        return this;
    }

    public Bundle d() {
        return new Bundle(cards);
    }
}
