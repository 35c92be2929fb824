package com.britetra.huiyuanbao.pay.Bean;

/** The user's answer to a question (here: whether to give up the PIN entry that was cancelled). */
public interface ChooseListener {
    /**
     * cancel is that answer: true to give up.
     */
    void onChoose(boolean cancel);
}
