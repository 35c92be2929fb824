/*
 * Edit screen for one contact number, either a mobile number or a landline with an area code,
 * driven by a presenter through ContactNumberContract. The presenter must be attached through
 * setPresenter before onViewCreated, which asks it to load the number. The presenter then fills
 * the fields through showContact and marks its work with the loading indicator pair. Saving and
 * going back both hand the current type text, code and number to the presenter. Choosing a type
 * switches the area-code fields and reopens the keyboard after a delay.
 */
package com.youzan.canyin.business.team.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.ContactNumberContract;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 联系电话
 */
public class ContactNumberFragment extends BaseFragment implements View.OnClickListener, ContactNumberContract.View {

    private ItemButtonView numberTypeView;
    private EditText numberCodeInput;
    private TextView numberSplitView;
    private EditText numberContentInput;
    private Button saveButton;
    /**
     * Set only by setPresenter and null until then; onViewCreated, onClick and handleBack all call
     * it.
     */
    private ContactNumberContract.Presenter presenter;

    public static ContactNumberFragment newInstance() {
        return new ContactNumberFragment();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.team_contact_number_fragment, container, false);
        numberTypeView = ViewUtil.findViewSafe(view, R.id.number_type);
        numberCodeInput = ViewUtil.findViewSafe(view, R.id.number_code);
        numberSplitView = ViewUtil.findViewSafe(view, R.id.number_split);
        numberContentInput = ViewUtil.findViewSafe(view, R.id.number_content);
        saveButton = ViewUtil.findViewSafe(view, R.id.save);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter.loadContactNumber call below assumes setPresenter has already run.
        super.onViewCreated(view, savedInstanceState);
        //默认值设置
        numberContentInput.setHint(R.string.team_contact_number_hint);
        numberTypeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        //加载数据
        presenter.loadContactNumber();

    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed on every click, before the picker opens or the submit runs.
        hideKeyboard();
        int id = v.getId();
        if (R.id.number_type == id) {
            showTypePicker();
        } else if (R.id.save == id) {
            // The type is passed as its displayed text, not an index, so the presenter receives
            // the label chosen in showTypePicker or set by showContact.
            presenter.submitContactNumber(numberTypeView.getText(), numberCodeInput.getText().toString(),
                    numberContentInput.getText().toString());
        }
    }

    /**
     * hideLoadingIndicator hides it again; the presenter uses this pair to mark the start and end of
     * loading.
     */
    @Override
    public void showLoadingIndicator() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingIndicator() {
        hideLoadingDialog();
    }

    @Override
    public void showContact(String text, String code, String content) {
        // The fields are filled first, and then updateFieldsByType sets visibility and hints for
        // the given type text.
        numberCodeInput.setText(code);
        numberContentInput.setText(content);
        numberTypeView.setText(text);
        updateFieldsByType(text);
    }

    @Override
    public void handleBack() {
        // The host activity's onBackPressed calls this; the current, possibly unsaved, values go
        // to the presenter.
        presenter.onBack(numberTypeView.getText(), numberCodeInput.getText().toString(),
                numberContentInput.getText().toString());
    }

    @Override
    public void setPresenter(ContactNumberContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }


    /**
     * 显示类型列表
     */
    private void showTypePicker() {
        // The order here fixes the dialog index mapping: 0 is the phone type and 1 is the landline
        // type.
        final List<String> types = new ArrayList<>();
        types.add(getActivity().getString(R.string.team_contact_number_type_phone));
        types.add(getActivity().getString(R.string.team_contact_number_type_land_line_phone));
        DialogUtil.showListDialog(getActivity(),
                types,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label text itself becomes the type value that updateFieldsByType and
                        // the presenter compare against.
                        numberTypeView.setText(types.get(which));
                        updateFieldsByType(types.get(which));
                    }
                });
    }

    private void updateFieldsByType(String text) {
        // Matches by string: the phone type hides the area code and separator, and the landline
        // type shows them and focuses the code field; any other text changes no visibility, but
        // the keyboard is still scheduled.
        if (getActivity().getString(R.string.team_contact_number_type_phone).equals(text)) {
            numberCodeInput.setVisibility(View.GONE);
            numberSplitView.setVisibility(View.GONE);
            numberContentInput.setHint(R.string.team_contact_number_hint);
        } else if (getActivity().getString(R.string.team_contact_number_type_land_line_phone).equals(text)) {
            numberContentInput.setHint(R.string.team_contact_number_title);
            numberCodeInput.setVisibility(View.VISIBLE);
            numberSplitView.setVisibility(View.VISIBLE);
            numberCodeInput.requestFocus();
        }
        showKeyboardDelayed();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any failure, such as a null context when detached, is caught and printed, so a click
        // does not end with an exception here.
        try {
            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) getViewContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(numberContentInput.getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboardDelayed() {
        // java.util.Timer runs the task on its own thread 600 ms later, and each call makes a
        // fresh Timer; the keyboard is shown for the number field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) numberContentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(numberContentInput,
                                0);
            }
        }, 600);
    }


}
