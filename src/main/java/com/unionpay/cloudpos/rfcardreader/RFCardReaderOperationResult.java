package com.unionpay.cloudpos.rfcardreader;

import com.unionpay.cloudpos.OperationResult;

/** The result of waiting for a contactless card: 1 found, 2 cancelled, -4 timed out. */
public interface RFCardReaderOperationResult extends OperationResult {
}
