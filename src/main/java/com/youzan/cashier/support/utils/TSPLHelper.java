package com.youzan.cashier.support.utils;

import com.youzan.cashier.support.model.QrCodeItem;

import java.io.UnsupportedEncodingException;

/**
 * TSPL指令的封装类
 */
public class TSPLHelper {

    //标贴旋转方向
    public enum PRotate {
        //0度
        Rotate_0(0),
        //90度
        Rotate_90(90),
        //180度
        Rotate_180(180),
        //270度
        Rotate_270(270);

        //对应旋转的角度值
        private int degrees;

        PRotate(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    //字体
    public enum TextFont {
        TST("TST24.BF2"),
        TSS("TSS24.BF2");

        private String fontName;

        TextFont(String fontName) {
            this.fontName = fontName;
        }

        public String getFontName() {
            return fontName;
        }
    }

    /**
     * Static, so both offsets are shared by every caller and persist until resetOffsets() runs.
     * Only Y has a setter. None of the builders here read them.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;

    public static void resetOffsets() {
        offsetX = 0;
        offsetY = 0;
    }

    public static int getOffsetX() {
        return offsetX;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    public static void setOffsetY(int offsetY) {
        TSPLHelper.offsetY = offsetY;
    }

    /**
     * 构造文本打印的指令
     *
     * @param xWidthMultiplier  横向放大倍数
     * @param yHeightMultiplier 纵向放大倍数
     * @param text              打印的文本
     * @return 打印文本的指令
     */
    public static String buildTextCommand(int x, int y,
                                          int xWidthMultiplier,
                                          int yHeightMultiplier, String text) {
        // Produces x, y, quoted font, rotation, x and y multipliers, then the quoted text. For
        // example, (10, 20, 1, 2, "abc") gives TEXT 10,20,"TSS24.BF2",0,1,2,"abc" followed by
        // CRLF.
        return String.format("TEXT %1$s,%2$s," +
                        "\"%3$s\",%4$s,%5$s,%6$s," +
                        "\"%7$s\"\r\n",
                String.valueOf(x), String.valueOf(y),
               //字体类型
                TextFont.TSS.getFontName(),
                //内存字体旋转角度0度
                String.valueOf(PRotate.Rotate_0.getDegrees()),
                String.valueOf(xWidthMultiplier),
                String.valueOf(yHeightMultiplier), text);
    }

    /**
     * Every byte[] builder encodes with this charset. String.getBytes substitutes a replacement
     * byte for any character GB2312 cannot map.
     */
    private static final String CHARSET_NAME = "GB2312";

    /**
     * 设置起点坐标
     *
     * @param x X坐标偏移
     * @param y Y坐标偏移
     * @return 起点坐标偏移的机打指令
     */
    public static byte[] buildReferenceCommand(int x, int y) {
        byte[] referenceCommand;

        // If the charset is unavailable, this returns an empty array rather than null, so the
        // caller can still append the result.
        try {
            String command = String.format("REFERENCE %1$s, %2$s\r\n",
                    String.valueOf(x), String.valueOf(y));
            referenceCommand = command.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            referenceCommand = new byte[0];
        }

        return referenceCommand;
    }

    /**
     * 构造打印二维码的指令
     *
     * @param content        二维码的内容
     * @param cellWidth      二维码单元的宽度
     * @param errorLevel     二维码纠错级别
     * @param xPos           二维码摆放的x位置
     * @param yPos           二维码摆放的y位置
     * @return 二维码指令
     */
    public static String buildQrCodeCommand(String content, int cellWidth,
                                            QrCodeItem.ErrorLevel errorLevel,
                                            int xPos, int yPos) {
        // Field order is x, y, the error level's toString() text, cell width, the fixed letter A,
        // rotation 0, then the quoted content.
        return String.format("QRCODE %1$s,%2$s,%3$s,%4$s,A,%5$s," +
                        "\"%6$s\"\r\n",
                String.valueOf(xPos),
                String.valueOf(yPos),
                errorLevel.toString(), String.valueOf(cellWidth),
                String.valueOf(PRotate.Rotate_0.getDegrees()), content);
    }

    /**
     * 构建标志字符
     *
     * @return 指令内容的字节组
     */
    public static byte[] getHeaderBytes() {
        // A new array is built on each call, so a caller that modifies its copy does not affect
        // later calls.
        byte[] characters = new byte[3];
        //GS
        characters[0] = 0x1D;
        //I
        characters[1] = 0x49;
        //F
        characters[2] = 0x46;
        return characters;
    }

    /**
     * 构造标签打印大小
     *
     * @param width  宽度单位是毫米
     * @param height 高度单位是毫米
     * @return 标签的大小设置组
     */
    public static byte[] buildSizeCommand(int width, int height) {
        byte[] sizeCommands;

        try {
            // Both sizes are written in millimetres. For example, (40, 30) gives SIZE 40 mm,30 mm
            // followed by CRLF.
            String command = String.format("SIZE %1$s mm,%2$s mm\r\n",
                    String.valueOf(width), String.valueOf(height));
            sizeCommands = command.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sizeCommands = new byte[0];
        }

        return sizeCommands;
    }

    /**
     * 清空标签打印的页面缓存
     *
     * @return 清空标签指令组
     */
    public static byte[] buildClsCommand() {
        byte[] clsCommands;

        try {
            String command = "CLS\r\n";
            clsCommands = command.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            clsCommands = new byte[0];
        }

        return clsCommands;
    }

    /**
     * 打印的指令
     *
     * @param copyCount 打印份数
     * @return 打印份数的指令组
     */
    public static byte[] buildPrintCommand(int copyCount) {
        byte[] printCommands;

        try {
            // copyCount is written unchecked, so zero or a negative value goes straight into the
            // command.
            String command = String.format("PRINT %1$s\r\n", String.valueOf(copyCount));
            printCommands = command.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            printCommands = new byte[0];
        }

        return printCommands;
    }
}
