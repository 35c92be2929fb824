/*
 * Collects the current, new and confirmation passwords and submits a password change through
 * BenedictAccountChangePassword. Shortly after the view is built, the keyboard opens on the first
 * field. Tapping the submit button runs submit, which checks the inputs locally in a fixed order
 * and stops at the first failure with a dialog. The request is sent only when every check passes;
 * its callback shows and hides a loading dialog, toasts errors, and on a successful result hides
 * the keyboard and finishes the activity.
 */
package com.youzan.canyin.business.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.youzan.benedict.changepassword.BenedictAccountChangePassword;
import com.youzan.benedict.changepassword.OnChangePsdFormatCheckCallback;
import com.youzan.benedict.changepassword.PasswordInvalid;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.canyin.business.account.R;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.CommonUtils;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordFragment extends BaseFragment
        implements View.OnClickListener {

    private EditText originalPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    /**
     * Obtained in onCreate and used by hideKeyboard, so it is null until onCreate has run.
     */
    private InputMethodManager inputMethodManager;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        originalPasswordInput = (EditText) ViewUtil.findViewSafe(view, R.id.original_password);
        newPasswordInput = (EditText) ViewUtil.findViewSafe(view, R.id.new_password);
        confirmPasswordInput = (EditText) ViewUtil.findViewSafe(view, R.id.confirm_password);
        submitButton = (Button) ViewUtil.findViewSafe(view, R.id.change_password_button);
        // The fragment itself is the click listener; onClick filters clicks down to this button.
        submitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each view creation, so recreating the view schedules another delayed keyboard
        // request.
        showKeyboardDelayed();
    }

    @Override
    public String getFragmentName() {
        return "ChangePasswordFragment";
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        }
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    protected void submit() {
        // The event is logged on every tap, even when validation then rejects the input.
        TalkingDataManager.onEvent(getContext(), "account.change_password.submit");
        String original = originalPasswordInput.getText().toString();
        String newPass = newPasswordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();

        //空内容拦截
        if (checkNotEmpty(original, newPass, confirm)) {
            return;
        }

        //输入字符数拦截
        if (!checkLength(newPass, confirm)) {
            return;
        }

        //新密码格式不正确
        if (!StringUtil.isPasswordFormatValid(newPass)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.password_wrong_format_msg, R.string.confirm, false);
            return;
        }

        //原始密码和新密码相同
        if (checkNotSameAsOriginal(original, newPass)) {
            return;
        }

        //新密码和确认密码是否一致
        if (!checkConfirmMatches(newPass, confirm)) {
            return;
        }

        //提交修改，失败时显示错误信息
        BenedictAccountChangePassword.changePassword(getContext(), original, newPass, confirm,
                new OnChangePsdFormatCheckCallback() {
                    @Override
                    public void onFormatInvalid(PasswordInvalid passInvalid) {
                    }
                }, new OnRequestItemCallback<BooleanItem>() {
                    @Override
                    public void onSuccess(BooleanItem booleanItem) {
                        // A response with success false shows no toast and leaves the screen open.
                        if (booleanItem.success) {
                            ToastUtil.showToastWithResId(getContext(), R.string.change_success);
                            hideKeyboard();
                            // The keyboard is hidden first so it is closed before the activity
                            // finishes.
                            activity.finish();
                        }
                    }

                    @Override
                    public void onStart() {
                        // Paired with onComplete, which hides the same loading dialog.
                        showLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(ErrorResponseException error) {
                        AccountRequestErrorUtil.showErrorToast(getContext(), error);
                    }
                });
    }


    /**
     * @param original 原始密码
     * @param newPass 新密码
     * @param confirm 二次输入密码
     * @return   是否有输入为空
     */
    private boolean checkNotEmpty(String original, String newPass, String confirm) {
        // Fields are tested in screen order and only the first empty one is named; msg stays empty
        // when all three have content. The original password counts as empty only when it has no
        // characters, while the other two go through StringUtil.isBlank.
        String msg = "";
        if (TextUtils.isEmpty(original)) {
            msg = String.format(getString(R.string.password_empty_msg), activity.getString(R.string.original_password));
        } else if (StringUtil.isBlank(newPass)) {
            msg = String.format(activity.getString(R.string.password_empty_msg), activity.getString(R.string.new_password));
        } else if (StringUtil.isBlank(confirm)) {
            msg = String.format(activity.getString(R.string.password_empty_msg), activity.getString(R.string.confirm_password));
        }
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showMessageDialog(getContext(), msg, R.string.confirm, false);
            return true;
        }
        return false;
    }

    /**
     * 检查输入字符数长度
     * @param newPass         新密码
     * @param confirmPassword 二次输入密码
     * @return                长度是否合法
     */
    private boolean checkLength(String newPass, String confirmPassword) {
        String msg = "";
        // Bounds are inclusive: 8 to 20 characters pass, so a 7-character or a 21-character new
        // password is rejected.
        if (newPass.length() < 8 || newPass.length() > 20) {
            msg = String.format(activity.getString(R.string.password_length_format_msg), activity.getString(R.string.new_password));
        } else if (confirmPassword.length() < 8 || confirmPassword.length() > 20) {
            msg = String.format(activity.getString(R.string.password_length_format_msg), activity.getString(R.string.confirm_password));
        }
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showMessageDialog(getContext(), msg, R.string.confirm, false);
            return false;
        }
        return true;
    }

    /**
     * 新密码是否与原始密码相同
     * @param originalPassword 原始密码
     * @param newPass          新密码
     * @return                 新密码是否与原始密码相同
     */
    private boolean checkNotSameAsOriginal(String originalPassword, String newPass) {
        // TextUtils.equals compares exact characters, so a change in case or whitespace already
        // counts as a different password.
        if (TextUtils.equals(originalPassword, newPass)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.password_original_equals_to_new_msg, R.string.confirm, false);
            return true;
        }
        return false;
    }

    /**
     *
     * 新密码和确认新密码不一致
     * @param newPass  新密码
     * @param confirm  确认密码
     * @return         新密码和确认密码必须一致
     */
    private boolean checkConfirmMatches(String newPass, String confirm) {
        // Exact comparison, so the two must match character for character.
        if (!TextUtils.equals(newPass, confirm)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.password_new_not_equals_to_confirm_msg, R.string.confirm, false);
            return false;
        }
        return true;
    }

    public void hideKeyboard() {
        // Uses the first field's window token, which requires the view to exist; the fields share
        // one window, so this closes the keyboard whichever field has focus.
        inputMethodManager.hideSoftInputFromWindow(originalPasswordInput.getWindowToken(), 0);
    }

    public void showKeyboardDelayed() {
        // A new Timer is created on each call, and its task runs once, 600 ms later, on that
        // Timer's own thread rather than the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtils.showSoftInput(getContext(), originalPasswordInput);
            }
        }, 600);
    }
}
