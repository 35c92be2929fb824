package com.unionpay.cloudpos.rfcardreader;

import com.unionpay.cloudpos.Device;

/** The terminal's contactless card reader. */
public interface RFCardReaderDevice extends Device {
}
