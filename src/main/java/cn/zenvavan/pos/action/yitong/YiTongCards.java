package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderDevice;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * How the YiTong tasks get the card: swiped on the terminal, or read by its IC card reader. The
 * tasks take no PIN, so the card goes with an empty one (YiTongPos encrypts a PIN block for every
 * YiTong card); the host refuses a card that needs a PIN.
 */
final class YiTongCards {

    /** Takes the terminal's numbers for the request when the caller gives others. */
    static void useNumbers(IPos pos, String merchantNo, String terminalNo) {
        // A null number keeps the terminal's own, and an equal one is not set again.
        if (merchantNo != null && !merchantNo.equals(pos.getMerchantNo())) {
            pos.setParam("MerchantNo", merchantNo);
        }
        if (terminalNo != null && !terminalNo.equals(pos.getTerminalNo())) {
            pos.setParam("TerminalNo", terminalNo);
        }
    }

    /** Waits up to 30 seconds for a bank card on the magnetic reader; a swipe from before is dropped. */
    static CardInfo swipe() throws PayException, InterruptedException {
        MagneticReader reader = WeiposImpl.as().openMagneticReader();
        // This first read is thrown away, so a card swiped before the wait is not taken for this
        // transaction.
        reader.getCardDecodeThreeTrackData();
        // 50 tries with a 600 ms sleep after each make the 30-second wait.
        for (int i = 0; i < 50; i++) {
            String[] tracks = reader.getCardDecodeThreeTrackData();
            if (tracks != null && CardUtil.isBankCardDecodeData(tracks[1])) {
                CardInfo card = new CardInfo();
                card.magneticCardData2 = tracks[1];
                card.magneticCardData3 = tracks[2];
                // The card number is track 2 up to its '=' field separator.
                card.id = tracks[1].substring(0, tracks[1].indexOf('='));
                card.pin = "";
                return card;
            }
            Thread.sleep(600);
        }
        throw new PayException("刷卡超时!");
    }

    /**
     * Reads an IC card for the amount through the terminal's smart card reader (the CloudPOS device
     * of the app's terminal, POSTerminalImpl.appContext), waiting up to 60 seconds for the card.
     */
    static CardInfo readIcCard(String amount, IPos pos) throws Exception {
        POSTerminalImpl terminal = new POSTerminalImpl();
        terminal.context = POSTerminalImpl.appContext;
        // A null reader means the terminal offers no such device, and the read ends with a
        // PayException.
        SmartCardReaderDevice reader = (SmartCardReaderDevice) terminal.getDevice("cloudpos.device.smartcardreader");
        if (reader == null) {
            throw new PayException("IC卡读卡器不可用");
        }
        final BlockingQueue<Integer> results = new ArrayBlockingQueue<Integer>(4);
        reader.open();
        try {
            reader.listenForCardPresent(new com.unionpay.cloudpos.OperationListener() {
                @Override
                public void handleResult(OperationResult result) {
                    results.offer(result.getResultCode());
                }
            }, 60000);
            // One second beyond the listener's 60000 ms, so its own timeout result can still
            // arrive. Null means nothing came at all.
            Integer code = results.poll(61, TimeUnit.SECONDS);
            // Only result code 1 is taken as a card present.
            if (code == null || code != 1) {
                throw new PayException("未读到IC卡");
            }
            Map<String, String> data = reader.readCardInfo(Util.checkAmount12(amount), pos.getTerminalNo(), pos.getMerchantNo());
            if (data == null || data.get("icCardData") == null) {
                throw new PayException("IC卡读卡失败");
            }
            CardInfo card = new CardInfo();
            card.setIcCardData(data.get("icCardData"));
            card.pin = "";
            return card;
        } finally {
            // The reader is closed on every exit after open, whether the read succeeded or threw.
            reader.close();
        }
    }

    private YiTongCards() {
    }
}
