package com.youzan.canyin.business.team.ui;

import com.youzan.canyin.business.waimai.ui.TimeRepeatActivity;

/**
 * The weekday picker of the shop's service time: the takeaway module's picker, with the same
 * "choosen_days" extra in and out.
 */
public class TeamServiceTimeRepeatActivity extends TimeRepeatActivity {
}
