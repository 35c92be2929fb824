package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.card.Card;

/**
 * The object to return result of the card detection.
 */
public interface SmartCardReaderOperationResult extends OperationResult {
	/**
	 * Returns the card found by detection, as a Card.
	 */
	public Card getCard();
}
