/*
 * Drives PosCommControl through detecting a swipe or insert, reading the card and collecting the
 * PIN, with every callback recorded in a Heard listener that the test thread polls. Each test
 * starts a read through startRead, which loads the working keys first, then presents a card and
 * types the PIN. The PIN block and the encrypted track 2 are checked by decrypting them here with
 * the acquirer's keys held in terminal, so a match shows the PIN pad encrypted under those same
 * keys. After each test that started a read, the control is stopped so no search outlives the
 * test.
 */
package com.britetra.huiyuanbao.pay;

import android.os.Bundle;
import android.os.Looper;

import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.ChooseListener;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.Control.PosCommControl;
import com.britetra.huiyuanbao.pay.bao5.MinerexPayRet;
import com.britetra.huiyuanbao.pay.bao5.PosCommListener;
import com.landicorp.android.eptapi.device.InsertCardReader;
import com.landicorp.android.eptapi.device.MagCardReader;
import com.landicorp.android.eptapi.utils.BytesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.zenvavan.util.data.DES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card detection, card reading with track 2 encryption and PIN entry through PosCommControl. */
@RunWith(RobolectricTestRunner.class)
public class PosCommControlTest extends LandiTerminalTest {
    /**
     * Kept in a field so stopReading can stop the read the test started; it stays null when a test
     * fails before startRead creates one.
     */
    private PosCommControl control;

    /** What the control told its user. */
    static class Heard implements PosCommListener {
        /**
         * Callbacks arrive off the test thread, so a copy-on-write list and volatile fields let
         * the polling loop see them without locks. onMessage and onReading feed the same list, so
         * the assertions do not tell the two apart.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();
        volatile String pinBlock;
        volatile String track2;
        volatile Card card;
        volatile Bundle cardData;
        volatile GetCardType readBy;
        volatile MinerexPayRet result;

        @Override
        public void onPinRequested() {
        }

        @Override
        public void onMessage(String message) {
            messages.add(message);
        }

        @Override
        public void onReading(String message) {
            messages.add(message);
        }

        @Override
        public void onPinAndTrack(String pinBlock, String encryptedTrack2) {
            this.pinBlock = pinBlock;
            track2 = encryptedTrack2;
        }

        @Override
        public void onCardRead(Card card, Bundle cardData, GetCardType readBy) {
            this.cardData = cardData;
            this.readBy = readBy;
            this.card = card;
        }

        @Override
        public void onReadFailed(MinerexPayRet result) {
            this.result = result;
        }

        @Override
        public void onPinCancelled(ChooseListener choice) {
        }
    }

    @After
    public void stopReading() {
        if (control != null) {
            control.stop();
        }
    }

    private Heard startRead() throws Exception {
        loadWorkingKeys();
        Heard heard = new Heard();
        control = new PosCommControl(activity, heard);
        control.startRead(2550);
        return heard;
    }

    /** The PIN in a format 0 PIN block under the acquirer's PIN key. */
    private String pinOf(String block) throws Exception {
        // Undoes format 0 in steps. First it decrypts under the PIN key, then XORs the first 8
        // bytes with 0000 plus the 12 card digits before the check digit (759432518328 for this
        // card). It then reads the PIN length from the first two digits; for example,
        // 06123456FFFFFFFF gives a length of 6 and so the PIN 123456.
        byte[] clear = DES.autoDecrypt(terminal.pik, BytesUtil.a(block));
        byte[] pan = BytesUtil.a("0000" + CARD.substring(3, 15));
        for (int i = 0; i < 8; i++) {
            clear[i] ^= pan[i];
        }
        String digits = BytesUtil.a(clear);
        return digits.substring(2, 2 + Integer.parseInt(digits.substring(0, 2)));
    }

    @Test
    public void swipedCardThenItsPin() throws Exception {
        Heard heard = startRead();
        // Only track 2 is given; tracks 1 and 3 are null. Its service code 101 makes the control
        // accept the swipe as a magnetic card.
        MagCardReader.a().swipe(null, MAG_TRACK2, null);
        typePin("123456");
        await(() -> heard.card != null);

        assertEquals(Card.SwipeCard, heard.card);
        assertEquals(GetCardType.swipe, heard.readBy);
        assertEquals(CARD, heard.cardData.getString("PAN"));
        // The service code is the three digits after the four-digit expiry in track 2: 3012, then
        // 101.
        assertEquals("101", heard.cardData.getString("SERVICE_CODE"));
        assertEquals("123456", pinOf(heard.pinBlock));
    }

    @Test
    public void swipedCardGivesItsEncryptedTrack() throws Exception {
        Heard heard = startRead();
        MagCardReader.a().swipe(null, MAG_TRACK2, null);
        typePin("123456");
        await(() -> heard.card != null);

        String track = heard.track2;
        // The first 20 characters travel in plain form. The 16 characters from index 20 are one
        // block under the track key, with = written as D before encryption. Only these two parts
        // are compared.
        assertEquals(MAG_TRACK2.substring(0, 20), track.substring(0, 20));
        assertEquals(MAG_TRACK2.substring(20, 36).replace('=', 'D'),
                BytesUtil.a(DES.autoDecrypt(terminal.tdk, BytesUtil.a(track.substring(20, 36)))));
    }

    @Test
    public void insertedChipCardGivesItsEncryptedTrackAndPin() throws Exception {
        // The card is in before the read starts, so the control has to find a card that is already
        // present rather than wait for one.
        InsertCardReader.a().insert(CHIP);
        Heard heard = startRead();
        typePin("123456");
        await(() -> heard.card != null);

        assertEquals(Card.ICCard, heard.card);
        assertEquals(GetCardType.contactIC, heard.readBy);
        assertEquals("A000000333010101", heard.cardData.getString("aid"));
        assertTrue(heard.messages.contains("读取中，请勿移开IC卡"));
        assertEquals("123456", pinOf(heard.pinBlock));
        // The 16 digits before the last one travel encrypted with the track key.
        String track = heard.track2;
        assertNotEquals(CHIP_TRACK2, track);
        assertEquals(CHIP_TRACK2.substring(0, 20), track.substring(0, 20));
        assertEquals(CHIP_TRACK2.substring(20, 36).replace('=', 'D'),
                BytesUtil.a(DES.autoDecrypt(terminal.tdk, BytesUtil.a(track.substring(20, 36)))));
    }

    @Test
    public void swipedChipCardIsToBeInsertedAndThenRead() throws Exception {
        Heard heard = startRead();
        MagCardReader.a().swipe(null, CHIP_TRACK2, null);
        // A track 2 whose service code begins with 2 (201 here) belongs to a chip card. The swipe
        // is therefore turned down with a message, and no card is reported until the chip is
        // inserted.
        await(() -> heard.messages.contains("本卡为芯片磁条复合卡，请插卡"));
        assertNull(heard.card);

        InsertCardReader.a().insert(CHIP);
        typePin("123456");
        await(() -> heard.card != null);
        assertEquals(GetCardType.contactIC, heard.readBy);
    }

    @Test
    public void unreadableSwipeFailsAndNoCardTimesOut() throws Exception {
        Heard heard = startRead();
        // Too short to hold a track 2, so the swipe fails instead of being read.
        MagCardReader.a().swipe(null, "6227=", null);
        await(() -> heard.messages.contains("刷卡失败"));

        // The search starts again after 2 s (a timer of real time, which would otherwise fire in the next
        // test) and gives up after its 30 s.
        Thread.sleep(2100);
        // Each step moves the main looper 1 s on by its own clock and sleeps 10 ms of real time
        // for the background work. The 400 steps allow far more than the 30 s timeout, and the
        // loop leaves as soon as a result arrives.
        for (int i = 0; i < 400 && heard.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        // The timeout comes through onReadFailed with code -3, and no card was reported at any
        // point.
        assertEquals("-3", heard.result.getCode());
        assertEquals("等待刷卡超时", heard.result.getMessage());
        assertNull(heard.card);
    }
}
