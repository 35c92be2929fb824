/*
 * Binds withdrawal account entities to list rows. Each row shows the bank name with the last four
 * characters of the account number, the account name, a type badge chosen by accountType, and a
 * check mark for the default account. A tap on a row's detail text is passed to the registered
 * listener with that row's position. Rows are drawn from mData, indexed by adapter position.
 */
package com.youzan.canyin.business.asset.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.titan.TitanAdapter;

public class WithdrawalAccountAdapter extends TitanAdapter<WithdrawalAccountEntity> {
    /**
     * Optional; while it is null, taps on detail text do nothing.
     */
    private onDetailListener detailListener;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_withdrawal_bank_account_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WithdrawalAccountEntity entity = mData.get(position);

        viewHolder.chooseImage.setImageResource(R.mipmap.icon_asset_choose);
        // Keeps at most the last four characters of the account number. For example, bank name X
        // with accountNo "12345678" shows "X(5678)", and accountNo "12" shows "X(12)".
        viewHolder.bankAccountNameText.setText(entity.bankName + "(" + entity.accountNo.substring(entity.accountNo.length() >= 4 ? entity.accountNo.length() - 4 : 0) + ")");
        viewHolder.accountNameText.setText(entity.accountName);

        // Only "0" and "1" set the badge. Any other value leaves the badge's text and background
        // as the view's previous binding left them.
        if ("0".equals(entity.accountType)) {
            viewHolder.accountTypeText.setBackgroundResource(R.drawable.round_withdraw_type_person);
            viewHolder.accountTypeText.setText(R.string.wallet_bank_account_type_person);
        } else if ("1".equals(entity.accountType)) {
            viewHolder.accountTypeText.setBackgroundResource(R.drawable.round_withdraw_type_company);
            viewHolder.accountTypeText.setText(R.string.wallet_bank_account_type_company);
        }

        // The check mark is visible only when isDefault is "1"; any other value, including null,
        // hides it.
        viewHolder.chooseImage.setVisibility("1".equals(entity.isDefault) ? View.VISIBLE : View.GONE);

        // position is captured at bind time, so the listener receives the position this row had
        // when it was last bound.
        viewHolder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.onDetailClick(position);
                }
            }
        });
    }

    @Override
    public long getAdapterItemId(int position) {
        return 0;
    }

    /**
     * Item ids equal the row position, so an account's id changes when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnDetailListener(onDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public interface onDetailListener {
        void onDetailClick(int position);
    }

    /**
     * Holds the five row views, looked up once when a row is inflated, so that binding can reuse
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView chooseImage;
        TextView bankAccountNameText;
        TextView accountNameText;
        TextView accountTypeText;
        TextView detailText;

        ViewHolder(View itemView) {
            super(itemView);

            detailText = ViewUtil.findViewSafe(itemView, R.id.fragment_withdrawal_bank_account_item_detail_tv);
            bankAccountNameText = ViewUtil.findViewSafe(itemView, R.id.fragment_withdrawal_bank_account_item_bank_account_name_tv);
            accountNameText = ViewUtil.findViewSafe(itemView, R.id.fragment_withdrawal_bank_account_item_account_name_tv);
            accountTypeText = ViewUtil.findViewSafe(itemView, R.id.withdrawal_type);
            chooseImage = ViewUtil.findViewSafe(itemView, R.id.fragment_withdrawal_bank_account_item_choose_img);
        }
    }
}
