package com.britetra.huiyuanbao.pay.bao5;

import android.os.Bundle;

import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.ChooseListener;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;

/** What PosCommControl tells its user while it reads a card. */
public interface PosCommListener {
    /** The card wants the PIN now (messages so far may be closed). */
    void onPinRequested();

    /** A message for the user (retry, insert the card instead, ...). */
    void onMessage(String message);

    /** The reading goes on (keep the card in place). */
    void onReading(String message);

    /** The PIN block (hex) and the encrypted track 2 of the card; either may be null. */
    void onPinAndTrack(String pinBlock, String encryptedTrack2);

    /** The card's data. */
    void onCardRead(Card card, Bundle cardData, GetCardType readBy);

    /** The reading ended without a card (code and message). */
    void onReadFailed(MinerexPayRet result);

    /** The user cancelled the PIN entry: answer whether to give up. */
    void onPinCancelled(ChooseListener choice);
}
