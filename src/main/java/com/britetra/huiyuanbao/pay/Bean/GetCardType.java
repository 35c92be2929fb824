package com.britetra.huiyuanbao.pay.Bean;

/** How the card was read: swiped, inserted or held to the contactless reader. */
public enum GetCardType {
    /**
     * Finer than Card: it tells the IC slot from the contactless reader.
     */
    swipe, contactIC, contactlessIC
}
