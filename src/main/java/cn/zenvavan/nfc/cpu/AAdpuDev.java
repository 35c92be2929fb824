/*
 * Builds CPU card command APDUs as hex strings and sends them through the abstract doCmd(byte[]),
 * which a concrete device implements to carry out the actual transfer. Each card helper assembles
 * CLA INS P1 P2, an optional length byte and data with HEX.toBeHex and HEX.bytesToHex, then passes
 * the string to doCmd(String), which logs the header and converts it to bytes. Apart from
 * getRespose, each helper that sends a command calls check(0x9000) on the result before returning
 * rdata or finishing. createBinFile sends two commands in sequence, and the key helpers add or
 * replace keys by index, with index 1 used for the main key.
 */
package cn.zenvavan.nfc.cpu;

import android.nfc.tech.IsoDep;

import com.unionpay.cloudpos.impl.HEX;

/**
 * 对应CPU卡的APDU接口及高级接口的实现，具体设备需要实现 doCmd(byte[]) 方法
 */
public abstract class AAdpuDev {

    /**
     * 对于需要通过发APDU的都要实现该方法，做透传
     * @param apdu
     * @throws CpuCardException
     */
    public abstract CpuCard.CmdResult doCmd(byte[] apdu)
            throws CpuCardException;

    /**
     * 对于需要通过发APDU的工作可以直接调用这个方法
     * @param apdu 十六进制字符串形式的APDU
     * @throws CpuCardException
     */
    public CpuCard.CmdResult doCmd(String apdu)
            throws CpuCardException {
        // Only the command header (CLA INS P1 P2) is printed in hex before it is sent, so key and
        // authentication data stay out of the log.
        System.out.println("send cmd:"+apdu.substring(0, Math.min(8, apdu.length())));
        // The string is turned back into raw bytes here, so every hex helper in this class ends up
        // in the subclass's byte-array transfer; for example "00A40000023F00" becomes seven bytes.
        return doCmd(HEX.hexToBytes(apdu));
    }

    /**
     * 取响应数据（GET RESPONSE）
     * @param size
     * @throws CpuCardException
     */
    public CpuCard.CmdResult getRespose(int size)
            throws CpuCardException {
        // Le is the single byte size, so size 0x20 gives "00C0000020"; unlike the other helpers
        // the status is not checked here, so the caller must inspect the returned CmdResult.
        return doCmd("00C00000" + HEX.toBeHex(size, 1));
    }

    /**
     * 读记录
     * @param sfi 短文件标识，P2 = (sfi << 3) | 4
     * @param recordNo 从第几条记录
     * @throws CpuCardException
     */
    public byte[] readRecorde(int sfi, int recordNo)
            throws CpuCardException{
        // P1 carries the record number and P2 the shifted SFI with bit 0x04 set; for sfi 1 and
        // record 1, P2 is (1<<3)|4 = 0x0C, giving "00B2010C00" with Le 00.
        CpuCard.CmdResult rs = doCmd(
                (new StringBuilder()).append("00B2")
                        .append(HEX.toBeHex(recordNo,1))
                        .append((HEX.toBeHex((sfi << 3) | 0x4,1)))
                        .append("00").toString()
        );
        // Only status 0x9000 is accepted before rdata is handed back.
        rs.check(0x9000);
        return rs.rdata;
    }


    /**
     * 读记录（银联专用）
     * @param sfi 直接作为P2的高位部分，P2 = sfi | 4
     * @param recordNo 从第几条记录
     * @throws CpuCardException
     */
    public byte[] readRecorde_unipay(int sfi, int recordNo)
            throws CpuCardException{

        // Here sfi is not shifted, so a caller must pass it already shifted: passing 0x08 yields
        // P2 0x0C, the same command readRecorde builds for sfi 1.
        CpuCard.CmdResult rs = doCmd(
                (new StringBuilder()).append("00B2")
                        .append(HEX.toBeHex(recordNo,1))
                        .append((HEX.toBeHex((sfi ) | 0x4,1)))
                        .append("00").toString()
        );
        rs.check(0x9000);
        return rs.rdata;
    }

    public byte[] getHistoricalBytes(IsoDep isoDep)
    {
        // No APDU is sent; the bytes come straight from the IsoDep tag, independent of doCmd.
        return isoDep.getHistoricalBytes();
    }

    /**
     * 获取随机数
     * @param max 随机数长度
     * @throws CpuCardException
     */
    public byte[] getRandom(int max)
            throws CpuCardException {
        // The length argument becomes Le, so max 8 gives "0084000008" and the card's random bytes
        // come back in rdata.
        CpuCard.CmdResult rs = doCmd((new StringBuilder())
                .append("00840000").append(HEX.toBeHex(max,1)).toString());
        rs.check(0x9000);
        return rs.rdata;
    }

    /**
     * 外部鉴权
     * @param keyIdx 密钥索引
     * @param rdata 鉴权数据
     * @throws CpuCardException
     */
    public void externalAuthentication(int keyIdx, byte[] rdata)
            throws CpuCardException {
        // P1 is fixed at 00 and P2 carries the key index, with Lc taken from the data length; key
        // 1 with 8 bytes of data gives "0082000108" followed by 16 hex digits.
        CpuCard.CmdResult rs = doCmd((new StringBuilder())
                .append("0082").append("00")
                .append(HEX.toBeHex(keyIdx,  1))
                .append(HEX.toBeHex(rdata.length,1))
                .append(HEX.bytesToHex(rdata)).toString());
        rs.check(0x9000);
    }

    /**
     * 主控密钥验证（使用密钥索引1进行外部鉴权）
     * @throws CpuCardException
     */
    public void mainExternalAuthentication(byte[] rd)
            throws CpuCardException {
        // Index 1 matches the index addMainKey and setMainKey write, so authentication checks
        // against that key.
        externalAuthentication(0x01, rd);
    }

    /**
     * 选择文件
     * @param fileId
     * @return 响应数据
     * @throws CpuCardException
     */
    public byte[] selectFile(int fileId)
            throws CpuCardException{
        // Select by file identifier: P1 P2 are 0000, Lc is always 02 and fileId is written as two
        // big-endian bytes, e.g. 0x3F00 gives "00A40000023F00".
        CpuCard.CmdResult rs =
                doCmd((new StringBuilder()).append("00A40000")
                        .append("02").append(HEX.toBeHex(fileId, 2)).toString());

        rs.check(0x9000);
        return rs.rdata;
    }
    /**
     * 按名称选择文件
     * @param name
     * @return 响应数据
     * @throws CpuCardException
     */
    public byte[] selectFile(String name)
            throws CpuCardException{
        byte[] nameBytes = null;
        try {
            // The name is encoded as UTF-8 and the bytes are used unchanged as the select name.
            nameBytes = name.getBytes("UTF8");
        } catch (Exception e) {

        }
        return selectFile(nameBytes);
    }
    /**
     * 按名称选择文件
     * @param name
     * @return 响应数据
     * @throws CpuCardException
     */
    public byte[] selectFile(byte[] name)
            throws CpuCardException{
        // P1 04 selects by name; Lc is the name's byte count and no Le byte is appended.
        CpuCard.CmdResult rs =
                doCmd((new StringBuilder())
                        .append("00A40400")
                        .append((HEX.toBeHex(name.length, 1)))
                        .append(HEX.bytesToHex(name)).toString());
        rs.check(0x9000);
        return rs.rdata;
    }

    /**
     * 建立新的文件目录，默认256个字节长度
     * @param fileId
     * @param sizeM 目录大小，小于等于0时使用默认值
     * @throws CpuCardException
     */
    public void createDirectory(int fileId,int sizeM) throws CpuCardException {
        // Any size of zero or below falls back to 256, which is written as the two bytes "0100".
        sizeM = sizeM <= 0 ? 256: sizeM;
        // The two-byte fileId goes into P1 P2, and the size sits between fixed bytes in the data
        // field.
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("80E0")
                .append(HEX.toBeHex(fileId,  2))
                .append("0838")
                .append(HEX.toBeHex(sizeM, 2))
                .append("F0F0FFFFFF").toString());
        rs.check(0x9000);
    }

    /**
     * 删除当前目录下所有文件
     *
     * @throws CpuCardException
     */
    public void clearDirectory(IsoDep nfc) throws CpuCardException {
        // A fixed command with P1 P2 0000 and Lc 00 is sent, so the result depends only on which
        // directory is currently selected on the card.
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("800E000000").toString());
        rs.check(0x9000);
    }

    /**
     * 添加主控密钥
     * @param key
     * @throws CpuCardException
     */
    public void addMainKey(byte[] key) throws CpuCardException {
        // The main key is simply an external authentication key stored at index 1.
        addExternalAuthenticationKey(0x01, key);
    }

    /**
     * 替换主控密钥
     * @param key
     * @throws CpuCardException
     */
    public void setMainKey(byte[] key) throws CpuCardException {
        setExternalAuthenticationKey(0x01, key);
    }

    /**
     * 建立新密钥文件，默认为80个字节长度
     * @param fileId
     * @throws CpuCardException
     */
    public void createKeyFile(int fileId) throws CpuCardException {
        // A fileId of zero or below becomes 0x50 (80); P1 P2 stay 0000 and the value is placed in
        // the data field after the fixed bytes.
        fileId  = fileId <= 0?0x50:fileId;
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("80E00000")
                .append("073F")
                .append(HEX.toBeHex(fileId,  2))
                .append("FFF0FFFF").toString());
        rs.check(0x9000);
    }

    /**
     * 添加外部认证密钥
     * @param keyIdx
     * @param keyData
     * @throws CpuCardException
     */
    public void addExternalAuthenticationKey(int keyIdx, byte[] keyData) throws CpuCardException {
        // Only 8- or 16-byte keys pass; anything else throws CpuCardException(8) before any
        // command reaches the card.
        if (keyData.length != 8 && keyData.length != 16)
            throw new CpuCardException(8);
        // Lc counts the five fixed bytes ahead of the key, so a 16-byte key gives Lc 0x15 and an
        // 8-byte key 0x0D.
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("80D401")
                .append(HEX.toBeHex(keyIdx,  1))
                .append(HEX.toBeHex(5 + keyData.length,1))
                .append("39F0F0FFFF")
                .append(HEX.bytesToHex(keyData)).toString());
        rs.check(0x9000);
    }

    /**
     * 替换密钥
     * @param keyIdx
     * @param keyData
     * @throws CpuCardException
     */
    public void setExternalAuthenticationKey(int keyIdx, byte[] keyData) throws CpuCardException {
        if (keyData.length != 8 && keyData.length != 16)
            throw new CpuCardException(8);
        // Replacing a key uses P1 0x39 with the index in P2, and Lc is just the key length because
        // no fixed bytes precede the key.
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("80D439")
                .append(HEX.toBeHex(keyIdx,  1))
                .append(HEX.toBeHex(keyData.length,1))
                .append(HEX.bytesToHex(keyData)).toString());
        rs.check(0x9000);
    }

    /**
     * 添加DES加密密钥
     * @param keyIdx
     * @param keyData
     * @throws CpuCardException
     */
    public void addDesEncryptKey(int keyIdx, byte[] keyData) throws CpuCardException {
        if (keyData.length != 8 && keyData.length != 16)
            throw new CpuCardException(8);
        // Same layout as the external authentication key, but the fixed block starts with 30 here,
        // while addDesDecryptKey uses 31.
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("80D401")
                .append(HEX.toBeHex(keyIdx,  1))
                .append(HEX.toBeHex(keyData.length + 5,1))
                .append("30F0F00101")
                .append(HEX.bytesToHex(keyData)).toString());
        rs.check(0x9000);
    }

    /**
     * 添加DES解密密钥
     * @param keyIdx
     * @param keyData
     * @throws CpuCardException
     */
    public void addDesDecryptKey(int keyIdx, byte[] keyData) throws CpuCardException {
        if (keyData.length != 8 && keyData.length != 16)
            throw new CpuCardException(8);
        CpuCard.CmdResult rs =
                doCmd((new StringBuilder()).append("80D401")
                        .append(HEX.toBeHex(keyIdx,  1))
                        .append(HEX.toBeHex(keyData.length+5,1))
                        .append("31F0F00101")
                        .append(HEX.bytesToHex(keyData)).toString());
        rs.check(0x9000);
    }

    /**
     * DES加密
     * @param keyIdx
     * @param data
     * @throws CpuCardException
     */
    public byte[] desEncrypt(int keyIdx, byte[] data) throws CpuCardException {
        // The card command is built for exactly one 8-byte block, hence the fixed Lc of 08 below.
        if (data.length != 8) {
            throw new CpuCardException(8);
        }
        // P1 00 selects encryption and P2 the key index; desDecrypt differs only in P1 01.
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("008800")
                .append(HEX.toBeHex(keyIdx,  1))
                .append("08")
                .append(HEX.bytesToHex(data)).toString());
        rs.check(0x9000);
        return rs.rdata;
    }

    /**
     * DES解密
     * @param keyIdx
     * @param data
     * @throws CpuCardException
     */
    public byte[] desDecrypt(int keyIdx, byte[] data) throws CpuCardException {
        if (data.length != 8) {
            throw new CpuCardException(8);
        }
        CpuCard.CmdResult rs = doCmd((new StringBuilder()).append("008801")
                .append(HEX.toBeHex(keyIdx,  1)).append("08")
                .append(HEX.bytesToHex(data)).toString());
        rs.check(0x9000);
        return rs.rdata;
    }

    /**
     * 建立透明文件并写入数据
     * @param fileId
     * @param data
     * @throws CpuCardException
     */
    public void createBinFile(int fileId, byte[] data)
            throws CpuCardException {
        // First the file is created with P2 set to the one-byte fileId and the data length as its
        // size, so the following write fits the file exactly.
        CpuCard.CmdResult rs = doCmd((new StringBuilder())
                        .append("80E000")
                        .append(HEX.toBeHex(fileId,  1))
                        .append("0728")
                        .append("00")
                        .append(HEX.toBeHex(data.length,1))
                        .append("00F0FFFF").toString());
        rs.check(0x9000);
        // The write runs only after the create returned 9000; P1 is fileId + 0x80, so fileId 5
        // becomes 0x85 and the data is written at offset 00.
        rs = doCmd((new StringBuilder()).append("00D6")
                .append(HEX.toBeHex(fileId + 0x80,  1))
                .append("00")
                .append(HEX.toBeHex(data.length,1))
                .append(HEX.bytesToHex(data)).toString());
        rs.check(0x9000);

    }

    /**
     * 读取透明文件
     * @param fileId
     * @param len
     * @return 读取到的数据
     * @throws CpuCardException
     */
    public byte[] readBinFile(int fileId, int len) throws CpuCardException {
        // The same fileId + 0x80 form is used in P1 as in createBinFile, and len becomes Le, so
        // fileId 5 with len 16 gives "00B0850010".
        CpuCard.CmdResult rs = doCmd((new StringBuilder())
                .append("00B0")
                .append((HEX.toBeHex(fileId + 0x80, 1)))
                .append("00")
                .append(HEX.toBeHex(len,  1)).toString());
        rs.check(0x9000);
        return rs.rdata;
    }

    /**
     * 读取银联信息
     * @return 读取到的数据
     * @throws CpuCardException
     */
    public byte[] readUnionPayCardData(String dataType) throws CpuCardException {
        // dataType is inserted verbatim as P1 P2, so it must be four hex digits; "9F13" gives
        // "80CA9F1300".
        CpuCard.CmdResult rs = doCmd((new StringBuilder())
                .append("80CA")
                .append(dataType)
                .append("00").toString());
        rs.check(0x9000);
        return rs.rdata;
    }
}
