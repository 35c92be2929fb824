/*
 * Drives a three-step phone registration screen: the user enters an account and country, receives
 * and submits a verification code, then picks a password, after which the account is created and
 * signed in. Each step has its own layout group, and the success callbacks of the remote requests
 * switch which group is visible. The step field records progress so that a caller of goBack can
 * walk backwards through the screens. One sixty-second timer, shared by the first send and by
 * resends, hides the resend control until it runs out. The account name captured in step one and
 * the selected country are reused by every later request, and the stored password is reused for
 * the automatic sign-in.
 */
package com.youzan.canyin.business.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.benedict.captcha.BenedictAccountCaptcha;
import com.youzan.benedict.captcha.entity.VerifyCaptchaItem;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestCallback;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.signin.BenedictAccountSignIn;
import com.youzan.benedict.signup.BenedictAccountSignUp;
import com.youzan.benedict.signup.OnPsdFormatCheckCallback;
import com.youzan.benedict.signup.entity.SignUpItem;
import com.youzan.canyin.business.account.R;
import com.youzan.canyin.business.account.entity.CountryInfo;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.track.UserTracker;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.HashMap;

/**
 * 注册 Fragment
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    // Register step control
    private ViewGroup layoutStep1;
    private ViewGroup layoutStep2;
    private ViewGroup layoutStep3;

    // Account, password and country views
    private EditText accountInput;
    private EditText passwordInput;
    private TextView countryText;

    // Step 2 views
    private View resendView;
    private TextView waitText;
    private EditText codeInput;

    // Step 3 views
    private EditText passwordConfirmInput;

    /**
     * Copied from the account field when step one is submitted. The captcha, verification, sign-up
     * and sign-in requests all use this copy, so editing the field afterwards has no effect until
     * step one is submitted again.
     */
    private String accountName;
    /**
     * Trimmed password stored by submitRegistration just before sign-up, then read again by
     * autoLogin to sign in with the same value.
     */
    private String password;

    /**
     * Created in onCreate but started only from send-success callbacks, which run after
     * onCreateView has bound the wait and resend views it touches.
     */
    private CountDownTimer countDownTimer;
    /**
     * Built from the context in onCreate and changed only through setCountry; its code goes with
     * every request.
     */
    private CountryInfo country;
    /**
     * Progress marker read by goBack: 0 before any send, 1 while a code request is pending, after
     * it failed, or after going back from the code step, 2 once a code was sent, and 3 once the
     * code was verified.
     */
    private int step;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for 60000 ms. onTick shows the remaining whole seconds, and onFinish swaps the wait
        // text back for the resend control.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountdownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                resendView.setVisibility(View.VISIBLE);
                waitText.setVisibility(View.GONE);
            }
        };
        step = 0;
        country = new CountryInfo(getContext());
    }

    /**
     * Integer division drops the fraction, so 59500 ms left shows as 59, and anything below 1000
     * ms shows as 0.
     */
    protected void setCountdownText(long millisUntilFinished) {
        String waitFormat = getContext().getString(R.string.register_verification_code_wait);
        waitText.setText(String.format(waitFormat, millisUntilFinished / 1000));
    }

    /**
     * Layout inflated by onCreateView; an overriding subclass must supply every view id looked up
     * there.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_register;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Init views
        layoutStep1 = ViewUtil.findViewSafe(view, R.id.register_step1_layout);
        layoutStep2 = ViewUtil.findViewSafe(view, R.id.register_step2_layout);
        layoutStep3 = ViewUtil.findViewSafe(view, R.id.register_step3_layout);
        accountInput = ViewUtil.findViewSafe(view, R.id.register_account);
        passwordInput = ViewUtil.findViewSafe(view, R.id.register_password);
        countryText = ViewUtil.findViewSafe(view, R.id.country_selected);

        // The whole country row, not just its text, opens the country list.
        View countrySelectLayout = ViewUtil.findViewSafe(view, R.id.country_select_layout);
        countrySelectLayout.setOnClickListener(this);

        // All five clickable views share this fragment as their listener, and onClick routes them
        // by id.
        View registerButtonStep1 = ViewUtil.findViewSafe(view, R.id.register_button_step1);
        registerButtonStep1.setOnClickListener(this);
        resendView = ViewUtil.findViewSafe(view, R.id.register_verification_code_resend_view);
        waitText = ViewUtil.findViewSafe(view, R.id.register_verification_code_wait);
        codeInput = ViewUtil.findViewSafe(view, R.id.register_verification_code);
        View resendBtn = ViewUtil.findViewSafe(view, R.id.register_verification_code_resend);
        resendBtn.setOnClickListener(this);
        View registerButtonStep2 = ViewUtil.findViewSafe(view, R.id.register_button_step2);
        registerButtonStep2.setOnClickListener(this);
        passwordConfirmInput = ViewUtil.findViewSafe(view, R.id.register_password_confirm);
        View finishBtn = ViewUtil.findViewSafe(view, R.id.register_button_step_finish);
        finishBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every editor action on the field, whatever its action id, submits the current step, and
        // returning true consumes the action.
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitPhoneNumber();
                return true;
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitVerificationCode();
                return true;
            }
        });
        passwordConfirmInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitRegistration();
                return true;
            }
        });

        // Shows the country built in onCreate until setCountry replaces it.
        countryText.setText(country.getDisplayName());

    }

    @Override
    public String getFragmentName() {
        return "RegisterFragment";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.register_button_step1) {
            submitPhoneNumber();
        } else if (id == R.id.register_button_step2) {
            submitVerificationCode();
        } else if (id == R.id.register_button_step_finish) {
            submitRegistration();
        } else if (id == R.id.register_verification_code_resend) {
            resendVerificationCode();
        } else if (id == R.id.country_select_layout) {
            openCountrySelector();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 matches the request code passed by openCountrySelector. A missing intent or any
        // non-OK result leaves the country unchanged.
        if (16 == requestCode
                && Activity.RESULT_OK == resultCode
                && data != null) {
            String countryName = data.getStringExtra("selected_country_name");
            String countryCode = data.getStringExtra("selected_country_code");
            // setCountry also ignores the result when either extra is missing or empty.
            setCountry(countryName, countryCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void openCountrySelector() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "register");
        TalkingDataManager.onEventWithParams(getContext(), "account.choose_country", params);
        Intent intent = new Intent(activity, CountryListActivity.class);
        // The current name and code go out under the same extra keys that onActivityResult reads
        // back.
        intent.putExtra("selected_country_name", country.countryName);
        intent.putExtra("selected_country_code", country.countryCode);
        activity.startActivityForResult(intent, 16);
    }

    public void setCountry(String name, String code) {
        // Both values must be non-empty; otherwise the call does nothing and the label keeps the
        // old country.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
            return;
        }
        // Updates the existing object in place, building a new one only when none exists.
        if (country != null) {
            country.setCountry(name, code);
        } else {
            country = new CountryInfo(name, code);
        }
        countryText.setText(country.getDisplayName());
    }


    private void resendVerificationCode() {
        TalkingDataManager.onEvent(getContext(), "account.register.resend_code");
        // Step is set to 1 before the request and moves to 2 only on success, so after a failed
        // resend goBack treats the screen as if no code had been sent.
        step = 1;
        BenedictAccountCaptcha.sendCaptcha(getContext(), accountName, country.countryCode,
                new OnRequestItemCallback<BooleanItem>() {
                    @Override
                    public void onSuccess(BooleanItem item) {
                        step = 2;
                        // Clears any typed code and restarts the 60-second wait. Unlike the first
                        // send, it keeps the current layout and does not call
                        // onVerificationCodeSent.
                        codeInput.setText("");
                        resendView.setVisibility(View.GONE);
                        waitText.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(ErrorResponseException e) {
                        // Error code 50100 is handled apart from other failures: the dialog offers
                        // to open the login screen with the account prefilled, while every other
                        // code goes to the shared error toast.
                        if (e.getCode() == 50100) {
                            DialogUtil.showThreeButtonDialog(getContext(), R.string.register_tip, R.string.login_now, R.string.cancel_cy, new DialogUtil.OnClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("LOGIN_ACCOUNT", accountName);
                                    intent.putExtras(bundle);
                                    // Reorder-to-front brings an existing login activity instance
                                    // forward instead of stacking a new one; the registration
                                    // activity then finishes.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }

                            }, null, false);
                        } else {
                            AccountRequestErrorUtil.showErrorToast(getContext(), e);
                        }
                    }
                }
        );
    }


    private void submitPhoneNumber() {
        TalkingDataManager.onEvent(getContext(), "account.register.phone.next");
        // An empty account is rejected locally with a dialog and no request is sent; no other
        // format check happens here.
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_account_cannot_be_empty, R.string.know, false);
        } else {
            accountName = accountInput.getText().toString();
            // Marks a send as in progress; on failure the step stays 1.
            step = 1;
            BenedictAccountCaptcha.sendCaptcha(getContext(), accountName, country.countryCode,
                    new OnRequestItemCallback<BooleanItem>() {
                        @Override
                        public void onSuccess(BooleanItem item) {
                            ToastUtil.showToastWithResId(getContext(), com.youzan.canyin.common.R.string.verification_code_send_success);
                            step = 2;
                            // On success the code layout replaces the account layout, the resend
                            // control is hidden behind the wait text, focus moves to the code
                            // field, and the timer starts.
                            layoutStep2.setVisibility(View.VISIBLE);
                            layoutStep1.setVisibility(View.GONE);
                            codeInput.setText("");
                            resendView.setVisibility(View.GONE);
                            waitText.setVisibility(View.VISIBLE);
                            codeInput.requestFocus();
                            countDownTimer.start();
                            // Hook for subclasses. It is called only here, after the first
                            // successful send, and never after a resend.
                            onVerificationCodeSent();
                        }

                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onComplete() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onError(ErrorResponseException e) {
                            // Same 50100 check as in resendVerificationCode, except that here the
                            // login offer finishes the activity with RESULT_CANCELED and the
                            // account under LOGIN_ACCOUNT, instead of starting the login screen
                            // itself.
                            if (e.getCode() == 50100) {
                                DialogUtil.showThreeButtonDialog(getContext(), R.string.register_tip, R.string.login_now, R.string.cancel_cy, new DialogUtil.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        Intent intent = new Intent();
                                        intent.putExtra("LOGIN_ACCOUNT", accountName);
                                        activity.setResult(Activity.RESULT_CANCELED, intent);
                                        activity.finish();
                                    }

                                }, null, false);
                            } else {
                                AccountRequestErrorUtil.showErrorToast(getContext(), e);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Empty by default; subclasses can add behaviour that runs after the code screen appears.
     */
    protected void onVerificationCodeSent() {
    }

    private void submitVerificationCode() {
        TalkingDataManager.onEvent(getContext(), "account.register.code.next");
        // Only emptiness is checked locally; whether the code is correct is decided by the
        // verification request.
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_verification_code_cannot_be_empty, R.string.know, false);
        } else {
            // Check the verification code
            String code = codeInput.getText().toString();
            // Verification uses the stored accountName, not the current account field.
            BenedictAccountCaptcha.verifyCaptcha(getContext(), accountName, code, country.countryCode,
                    new OnRequestItemCallback<VerifyCaptchaItem>() {
                        @Override
                        public void onSuccess(VerifyCaptchaItem item) {
                            // After a valid code, both password fields are cleared and the timer
                            // is cancelled, so onFinish will not restore the resend control while
                            // the password step is shown.
                            step = 3;
                            layoutStep3.setVisibility(View.VISIBLE);
                            layoutStep2.setVisibility(View.GONE);
                            passwordInput.setText("");
                            passwordConfirmInput.setText("");
                            passwordInput.requestFocus();
                            countDownTimer.cancel();
                        }

                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onComplete() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onError(ErrorResponseException e) {
                            // Any verification failure shows the server message in a dialog and
                            // leaves step 2 and the running timer as they were.
                            DialogUtil.showMessageDialog(getContext(), e.getMessage(), R.string.confirm, false);
                        }
                    }
            );
        }
    }

    private void submitRegistration() {
        // Both inputs are trimmed first, so surrounding spaces neither count toward the length nor
        // cause a mismatch.
        String password_confirm = StringUtil.trim(passwordConfirmInput.getText().toString());
        password = StringUtil.trim(passwordInput.getText().toString());
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_password_cannot_be_empty, R.string.know, false);

        } else if (password.length() < 8 || password.length() > 20) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_password_illegal, R.string.know, false);
        } else if (!StringUtil.isPasswordFormatValid(password)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_password_format_error, R.string.know, false);
        } else if (TextUtils.isEmpty(password_confirm)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_password_confirm_cannot_be_empty, R.string.know, false);
        } else if (!password.equals(password_confirm)) {
            DialogUtil.showResMessageDialog(getContext(), R.string.register_password_confirm_error, R.string.know, false);
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

            // Clear focus and finish the register process
            passwordInput.clearFocus();
            passwordConfirmInput.clearFocus();

            BenedictAccountSignUp.signUp(getContext(), accountName, password, accountName, country.countryCode, country.countryName, new OnPsdFormatCheckCallback() {
                        @Override
                        public void onPsdFormatInvalid() {
                        }
                    },
                    new OnRequestItemCallback<SignUpItem>() {
                        @Override
                        public void onSuccess(SignUpItem item) {
                            // Sign-in starts before the null check, so a successful sign-up always
                            // proceeds to login even when no item comes back. Only the user
                            // tracking and the success event depend on the item.
                            autoLogin();
                            if (item != null) {
                                UserTracker.getInstance().trackUserRegister(accountName, item.adminId);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("response", "success");
                                TalkingDataManager.onEventWithParams(getContext(), "account.register.register_submit", map);
                            }
                        }

                        @Override
                        public void onError(ErrorResponseException e) {
                            // A failure sends the server message as the analytics response value
                            // and shows it in a titled dialog; the password step stays visible so
                            // the user can try again.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("response", e.getMessage());
                            TalkingDataManager.onEventWithParams(getContext(), "account.register.register_submit", map);
                            DialogUtil.showTitledDialog(getContext(), getContext().getString(R.string.register_fail), e.getMessage(), R.string.know, false);
                        }

                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onComplete() {
                            hideLoadingDialog();
                        }
                    }
            );
        }
    }


    /**
     * Returns the step after handling, so the caller can decide whether to leave the screen. For
     * steps 0 and 1 it resets to 0 and changes no layout.
     */
    public int goBack() {
        switch (step) {
            case 0:
            case 1:
                step = 0;
                break;
            case 2:
                // The dialog does not block, so this call returns 2. Only when the dialog's
                // listener fires does the account layout return and the step become 1.
                DialogUtil.showFourButtonDialog(getContext(), R.string.register_verification_cancel, R.string.register_verification_cancel_confirm,
                        R.string.register_verification_restart, R.string.register_verification_wait,
                        new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                layoutStep1.setVisibility(View.VISIBLE);
                                layoutStep2.setVisibility(View.GONE);
                                step = 1;
                            }
                        }, null, false);

                break;
            case 3:
                // From the password step it goes straight back to the code layout, without a
                // dialog.
                layoutStep2.setVisibility(View.VISIBLE);
                layoutStep3.setVisibility(View.GONE);
                step = 2;
                break;
            default:
                break;
        }
        return step;
    }

    private void autoLogin() {
        //auto sign in
        BaseApplication.instance().onLogout();

        //Clear focus
        passwordInput.clearFocus();
        passwordConfirmInput.clearFocus();

        // Sign-in reuses the registered account name, the trimmed password from submitRegistration
        // and the selected country.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", accountName);
        params.put("password", password);
        params.put("country_code", country.countryCode);
        params.put("country_name", country.countryName);

        BenedictAccountSignIn.signIn(getContext(), params, new OnRequestCallback() {
            @Override
            public void onSuccess() {
                // On success the account is remembered as the last one, the application's login
                // handler runs, and the activity finishes with RESULT_OK.
                AccountsManager.setLastAccount(accountName);
                BaseApplication.instance().onLogin();
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onError(ErrorResponseException e) {
                // If sign-in fails after a successful sign-up, the dialog's button finishes with
                // RESULT_CANCELED and the account under LOGIN_ACCOUNT, the same result used for
                // the 50100 case in submitPhoneNumber.
                DialogUtil.showMixedDialog(getContext(), R.string.login_fail, e.getMessage(), R.string.login_again, new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.putExtra("LOGIN_ACCOUNT", accountName);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        activity.finish();
                    }
                }, false);
            }
        });
    }
}
