/*
 * Drives the UnionPayCard readers against a scripted contactless card and checks what they
 * extract. Card records each APDU as hex and answers by matching its prefix: application
 * selection, GET PROCESSING OPTIONS, one READ RECORD and GENERATE AC. Every other command gets
 * status 6A82 and no data. The quick test reads card data and the GPO's cryptogram into CardInfo.
 * The full test checks that a GENERATE AC ends the exchange.
 */
package cn.zenvavan.nfc.cpu;

import cn.zenvavan.pay.UnionPay.CardInfo;

import com.unionpay.cloudpos.impl.HEX;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading a UnionPay contactless card into the IC data that CardInfo takes. */
public class UnionPayCardTest {
    static final String AID = "A000000333010101";
    static final String TRACK2 = "6222000011112222D251220100000000000F";

    /**
     * Builds one TLV in hex with a single length byte counting value bytes, e.g. tlv("5F34", "01")
     * gives 5F340101.
     */
    static String tlv(String tag, String value) {
        return tag + HEX.toBeHex(value.length() / 2, 1) + value;
    }

    /** A UnionPay card: its answers to the APDUs of a read, and the commands it was given. */
    public static class Card extends AAdpuDev {
        final List<String> commands = new ArrayList<>();

        @Override
        public CpuCard.CmdResult doCmd(byte[] apdu) {
            String cmd = HEX.bytesToHex(apdu);
            commands.add(cmd);
            String answer = "";
            int sw = 0x9000;
            if (cmd.startsWith("00A404000E")) {
                answer = tlv("6F", tlv("84", "325041592E5359532E4444463031")
                        + tlv("A5", tlv("BF0C", tlv("61", tlv("4F", AID)))));
            } else if (cmd.equals("00A4040008" + AID)) {
                // The PDOL asks for tags 9F66 (4 bytes), 9F02 (6) and 9F37 (4), 14 bytes in all.
                // That is the 0E checked in the GPO below.
                answer = tlv("6F", tlv("84", AID) + tlv("A5", tlv("9F38", "9F66049F02069F3704")));
            } else if (cmd.startsWith("80A8")) {
                // The AFL 08010100 points at record 1 of short file 1, which is the record READ
                // RECORD 00B2010C00 fetches.
                answer = tlv("77", tlv("82", "1800") + tlv("94", "08010100") + tlv("9F36", "0002")
                        + tlv("9F26", "1122334455667788") + tlv("9F10", "07010103900000") + tlv("57", TRACK2));
            } else if (cmd.equals("00B2010C00")) {
                answer = tlv("70", tlv("5A", "6222000011112222") + tlv("5F24", "251231") + tlv("5F34", "01")
                        + tlv("8C", "9F3704"));
            } else if (cmd.startsWith("80AE")) {
                // Format-1 answer: cryptogram information 80, counter 0003, the cryptogram, then
                // issuer data. The full test finds the first of these as 9F270180.
                answer = tlv("80", "80" + "0003" + "99AABBCCDDEEFF00" + "07010103900000");
            } else {
                sw = 0x6A82;
            }
            return new CpuCard.CmdResult(sw, HEX.hexToBytes(answer));
        }
    }

    @Test
    public void quickReadGivesTheCardAndTheCryptogramOfTheGpo() throws Exception {
        Card card = new Card();
        CardInfo info = new CardInfo();
        info.setIcCardData(UnionPayCard.readBankCardInfo_qPBOC(card, "2550", "77777770", "555555555555555"));

        assertEquals("6222000011112222", info.id);
        // The stored track 2 drops the trailing F padding nibble.
        assertEquals(TRACK2.substring(0, TRACK2.length() - 1), info.magneticCardData2);
        // Expiry 251231 becomes year and month 2512.
        assertEquals("2512", info.validityPeriod);
        assertEquals("01", info.cardSerialNumber);
        assertEquals(AID, info.aid);
        assertTrue(info.icCardData, info.icCardData.contains("9F26081122334455667788"));
        assertTrue(info.icCardData.contains("9F0206000000002550"));
        String gpo = card.commands.get(2);
        // The third command is the GPO: data length 10, tag 83 with 0E bytes, then 26000080 for
        // 9F66 and the amount 2550 as 12 digits for 9F02.
        assertTrue(gpo, gpo.startsWith("80A8000010830E" + "26000080" + "000000002550"));
    }

    @Test
    public void fullReadAsksForTheArqc() throws Exception {
        Card card = new Card();
        String data = UnionPayCard.readBankCardInfo_PBOC(card, "100", "77777770", "555555555555555");
        // P1 80 asks for an ARQC, and Lc 04 matches the CDOL1, which requests 9F37 with four
        // bytes.
        assertTrue(card.commands.get(card.commands.size() - 1).startsWith("80AE800004"));
        assertTrue(data, data.contains("9F260899AABBCCDDEEFF00") && data.contains("9F270180"));
    }
}
