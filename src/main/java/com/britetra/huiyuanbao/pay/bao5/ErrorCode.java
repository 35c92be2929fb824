package com.britetra.huiyuanbao.pay.bao5;

import cn.zenvavan.pay.UnionPay.RespCode;

import java.util.HashMap;

/** The message of a code: the terminal's own (negative) codes, else the host's response codes. */
public class ErrorCode {
    private static final HashMap<String, String> TEXTS = new HashMap<>();

    static {
        // Pairs of code and message. The length must stay even, or the loop reads past the end
        // while the class loads.
        String[] table = {"-1", "刷卡失败", "-2", "本卡为芯片磁条复合卡，请插卡", "-3", "等待刷卡超时",
                "-4", "读卡已停止", "-11", "网络连接失败", "-12", "交易失败", "-15", "交易超时", "-17", "终端MAC校验错"};
        for (int i = 0; i < table.length; i += 2) {
            TEXTS.put(table[i], table[i + 1]);
        }
    }

    public static String getMessage(String code) {
        String text = TEXTS.get(code);
        // Any code not in the table goes to RespCode.
        return text != null ? text : RespCode.get(code).message;
    }
}
