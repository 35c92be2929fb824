package com.minerex.wangpostoyouzanlibrary.protocol;

import cn.zenvavan.pay.UnionPay.RespCode;

import java.util.HashMap;

/** The message of a result code: the library's own (negative) codes, else the host's response codes. */
public class ResponseCodes {
    private static final HashMap<String, String> TEXTS = new HashMap<>();

    static {
        // Code and message pairs, read two entries at a time.
        String[] table = {"-1", "读卡失败", "-2", "交易取消", "-3", "等待刷卡超时", "-4", "未输入密码",
                "-5", "网络连接失败", "-6", "交易超时", "-7", "终端密钥未装载", "-8", "终端信息未设置",
                "-19", "未收到后台响应"};
        for (int i = 0; i < table.length; i += 2) {
            TEXTS.put(table[i], table[i + 1]);
        }
    }

    public static String getMessage(String code) {
        String text = TEXTS.get(code);
        // Codes not in the table, "A0" and "30" among them, go to RespCode.
        return text != null ? text : RespCode.get(code).message;
    }
}
