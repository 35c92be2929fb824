package com.youzan.canyin.business.team.utils;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.utils.Res;

/**
 * Texts of the shop's certification state.
 */
public class ShopUtils {

    /**
     * {status text, hint text}: a shop under review, certified or refused gets its status text and
     * no hint; a shop without certification (or no state known) gets no status text and the hint
     * to certify.
     */
    public static String[] getCertStatusTexts(CertificationStatusInfo info) {
        // A null info counts as no certification, so the caller gets the hint.
        int state = info == null ? CertificationStatusInfo.CertStatus.CERT_STATE_NONE : info.getCertState();
        switch (state) {
            case CertificationStatusInfo.CertStatus.CHECKING:
                return new String[]{Res.getString(R.string.team_cert_checking), ""};
            case CertificationStatusInfo.CertStatus.CHECK_SUCCEED:
                return new String[]{Res.getString(R.string.team_cert_succeed), ""};
            case CertificationStatusInfo.CertStatus.CHECK_FAILED:
                return new String[]{Res.getString(R.string.team_cert_failed), ""};
            // CERT_STATE_NONE and any state not listed above land here: an empty status and the
            // hint to certify.
            default:
                return new String[]{"", Res.getString(R.string.team_cert_none_hint)};
        }
    }
}
