/*
 * Edits a contact number that is either a mobile number or a landline stored as one string: area
 * code, then a separator string from resources, then the number. loadContactNumber splits the
 * stored string for the view. submitContactNumber validates the input, joins it again with
 * formatNumber, and either saves it through the saveNumber hook or returns it to the caller.
 * onBack compares the joined input with the number the screen opened with to decide whether
 * leaving needs confirmation.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.ContactNumberContract;
import com.youzan.canyin.business.team.ui.ContactNumberRequestActivity;
import com.youzan.canyin.common.utils.DialogBuilder;
import com.youzan.canyin.core.utils.ToastUtil;

public class ContactNumberPresenter implements ContactNumberContract.Presenter {
    /**
     * Holds the current number, kept non-null by the constructor. Subclasses can read it.
     */
    protected String contactNumber;
    ContactNumberContract.View view;
    private String originalNumber;

    public ContactNumberPresenter(ContactNumberContract.View view, String contactNumber) {
        this.view = view;
        view.setPresenter(this);
        // A null number becomes "" so that split and the back comparison work without null checks.
        if (contactNumber == null) {
            contactNumber = "";
        }
        this.contactNumber = contactNumber;
        originalNumber = contactNumber;
    }

    @Override
    public void loadContactNumber() {
        // String.split treats the separator as a regex. If the separator were "-", "0571-8888"
        // would give two parts and show as a landline. "13800000000" or a string with two
        // separators does not give exactly two parts, so the whole string is shown as a mobile
        // number.
        String[] splits = contactNumber.split(view.getViewContext().getString(R.string.team_contact_number_split));
        if (2 == splits.length) {
            view.showContact(view.getViewContext().getString(R.string.team_contact_number_type_land_line_phone), splits[0], splits[1]);
        } else {
            view.showContact(view.getViewContext().getString(R.string.team_contact_number_type_phone), "", contactNumber);
        }
    }

    @Override
    public void submitContactNumber(String type, String code, String content) {
        // Only a landline needs an area code; the number itself is needed for both types.
        if (view.getViewContext().getString(R.string.team_contact_number_type_land_line_phone).equals(type) && TextUtils.isEmpty(code)) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_contact_number_code_empty);
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_contact_number_content_empty);
        } else {
            String value = formatNumber(type, code, content);

            // Numbers are saved from here only when the screen is hosted by
            // ContactNumberRequestActivity. Any other host gets the value back as an activity
            // result.
            if (view.getViewContext() instanceof ContactNumberRequestActivity) {
                saveNumber(value);
            } else {
                returnResult(value);
            }
        }
    }

    @Override
    public void onBack(String type, String code, String content) {
        // Finishes silently when the input, joined the same way as on submit, equals the number
        // the screen started with. Otherwise it asks for confirmation.
        if (TextUtils.equals(originalNumber, formatNumber(type, code, content))) {
            ((Activity) view.getViewContext()).finish();
        } else {
            DialogBuilder.createBuilder(view.getViewContext()).enableBackNotice().show();
        }
    }

    /**
     * Does nothing here. ContactNumberRequestPresenter overrides it to send the number to the
     * server.
     */
    protected void saveNumber(String value) {
    }

    /**
     * Does the reverse of the split in loadContactNumber: landline input becomes code + separator
     * + number, and a mobile number is returned unchanged.
     */
    private String formatNumber(String type, String code, String content) {
        return view.getViewContext().getString(R.string.team_contact_number_type_land_line_phone).equals(type) ?
                code + view.getViewContext().getString(R.string.team_contact_number_split) + content :
                content;
    }

    /**
     * Hands the joined number back under "contact_number_extra_number_key" with RESULT_OK, then
     * closes the screen.
     */
    void returnResult(String value) {
        Intent intent = new Intent();
        intent.putExtra("contact_number_extra_number_key", value);
        ((Activity) view.getViewContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) view.getViewContext()).finish();
    }
}
