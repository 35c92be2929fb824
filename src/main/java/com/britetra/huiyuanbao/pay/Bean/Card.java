package com.britetra.huiyuanbao.pay.Bean;

/** The kind of card that was read: a magnetic stripe card or a chip card. */
public enum Card {
    /**
     * The reader kind only; GetCardType also tells the slot from contactless.
     */
    SwipeCard, ICCard
}
