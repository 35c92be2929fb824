/*
 * Local password-check failures, each carrying a user-facing message.
 */
package com.youzan.benedict.changepassword;

public enum PasswordInvalid {

    OLD_EMPTY("原密码不能为空"),
    NEW_LENGTH("新密码长度必须为8-20位"),
    NEW_CONTENT("新密码必须包含数字和字母"),
    OLD_NEW_SAME("原密码与新密码不能相同"),
    CONFIRM("新密码要与确认密码相同");

    /**
     * Public and non-final; it is set once by the constructor from the constant's argument.
     */
    public String message;
    PasswordInvalid(String msg) {
        this.message = msg;
    }
}
