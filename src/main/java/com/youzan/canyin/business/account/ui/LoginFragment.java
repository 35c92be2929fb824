/*
 * Drives the sign-in screen: it reads an account and password, optionally with a country chosen
 * from a country list, and submits them through BenedictAccountSignIn. The country is loaded from
 * saved preferences in onCreate, or from the default when incomplete, before any view exists, so
 * onViewCreated can decide whether to open in overseas mode. The loggingIn flag is set and cleared
 * by the sign-in callback; it blocks repeat submissions and stops onStart from wiping the password
 * during a request. On success the last account is stored, the application is told of the login,
 * and the host activity finishes with RESULT_OK.
 */
package com.youzan.canyin.business.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestCallback;
import com.youzan.benedict.signin.BenedictAccountSignIn;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.business.account.R;
import com.youzan.canyin.business.account.entity.CountryInfo;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ViewUtil;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private TextView overseasToggle;
    private TextView countrySelectedText;
    private ImageView passwordToggle;
    private View countryLayout;
    private View countryLayoutLine;
    /**
     * Country sent with every sign-in request; replaced in place by setCountry and reset to the
     * default when leaving overseas mode.
     */
    private CountryInfo countryInfo;

    /**
     * True between the sign-in callback's onStart and onComplete.
     */
    private boolean loggingIn = false;
    /**
     * Lets onResume prefill the account only on the first resume, so returning to the screen does
     * not overwrite what the user typed.
     */
    private boolean needsAutoFill = true;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public String getFragmentName() {
        return "LoginFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which dereferences countryInfo without a null check.
        loadCountryInfo(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        accountInput = (EditText) ViewUtil.findView(contentView, R.id.login_account);
        passwordInput = (EditText) ViewUtil.findView(contentView, R.id.login_password);
        overseasToggle = (TextView) ViewUtil.findView(contentView, R.id.login_overseas_account);
        passwordToggle = (ImageView) ViewUtil.findView(contentView, R.id.pwd_switch);
        countrySelectedText = (TextView) ViewUtil.findView(contentView, R.id.country_selected);
        countryLayout = ViewUtil.findView(contentView, R.id.country_layout);
        countryLayoutLine = ViewUtil.findView(contentView, R.id.country_layout_line);

        ViewUtil.findView(contentView, R.id.country_select_layout).setOnClickListener(this);
        ViewUtil.findView(contentView, R.id.login_button).setOnClickListener(this);
        ViewUtil.findView(contentView, R.id.forget_password).setOnClickListener(this);
        overseasToggle.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved non-default country switches the screen into overseas mode at once, so the
        // country row is shown with that country's name.
        if (!countryInfo.isDefaultCode(getContext())) {
            toggleOverseasMode();
        }

        // Any editor action from the password field, such as the keyboard's done key, submits the
        // form.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return true;
            }
        });
        // The tag holds whether the password is currently shown; togglePasswordVisibility casts it
        // to boolean, so it has to be seeded here before any click.
        passwordToggle.setTag(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the password each time the screen becomes visible again, but leaves it alone
        // while a request is running.
        if (!loggingIn) {
            passwordInput.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needsAutoFill) {
            // Account passed in through the arguments
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("LOGIN_ACCOUNT", ""))) {
                accountInput.setText(getArguments().getString("LOGIN_ACCOUNT", ""));
                accountInput.clearFocus();
                // CHECKSTYLE OFF
                passwordInput.requestFocus();
                passwordInput.requestFocusFromTouch();
                // CHECKSTYLE ON
            }
            // Last saved account
            else if (!TextUtils.isEmpty(AccountsManager.getLastAccount())) {
                accountInput.setText(AccountsManager.getLastAccount());
                accountInput.clearFocus();
                // CHECKSTYLE OFF
                passwordInput.requestFocus();
                passwordInput.requestFocusFromTouch();
                // CHECKSTYLE ON
            } else {
                // CHECKSTYLE OFF
                accountInput.requestFocus();
                accountInput.requestFocusFromTouch();
                // CHECKSTYLE ON
            }
            needsAutoFill = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            // Login and forgot-password clicks are ignored while a request is in flight, which
            // prevents a second sign-in.
            if (!loggingIn) login();
        } else if (id == R.id.forget_password) {
            if (!loggingIn) openForgotPassword();
        } else if (id == R.id.country_select_layout) {
            showCountryList();
        } else if (id == R.id.login_overseas_account) {
            toggleOverseasMode();
        } else if (id == R.id.pwd_switch) {
            togglePasswordVisibility();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16 is the one showCountryList uses; both extras are passed to setCountry,
        // which ignores them if either is empty.
        if (16 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            String country_name = data.getStringExtra("selected_country_name");
            String country_code = data.getStringExtra("selected_country_code");
            setCountry(country_name, country_code);
        }
    }

    protected void showCountryList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "login");
        TalkingDataManager.onEventWithParams(getContext(), "account.choose_country", map);
        Intent intent = new Intent(activity, CountryListActivity.class);
        intent.putExtra("selected_country_name", countryInfo.countryName);
        intent.putExtra("selected_country_code", countryInfo.countryCode);
        // Started from the activity, not the fragment, so the result first arrives at the
        // activity's onActivityResult.
        activity.startActivityForResult(intent, 16);
    }

    private void loadCountryInfo(Context context) {
        countryInfo = new CountryInfo(BenedictAccountPref.getLoginAccountCountryName(context), BenedictAccountPref.getLoginAccountCountryCode(context));
        // A saved name or code that is missing makes isComplete false, and the whole object falls
        // back to the default country.
        if (!countryInfo.isComplete()) {
            countryInfo.loadDefault(context);
        }
    }

    private void togglePasswordVisibility() {
        // Does nothing while the password is empty. Example: the tag is false (hidden), so it
        // becomes true, the icon switches to ic_show_pwd, the event reports visible "yes", and
        // HideReturnsTransformationMethod reveals the text.
        if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
            boolean passwordVisible = (boolean) passwordToggle.getTag();
            passwordToggle.setTag(!passwordVisible);
            passwordToggle.setImageResource(passwordVisible ? R.drawable.ic_hide_pwd : R.drawable.ic_show_pwd);
            HashMap<String, String> map = new HashMap<>();
            map.put("visible", passwordVisible ? "no" : "yes");
            TalkingDataManager.onEventWithParams(getContext(), "account.login.password_textfield", map);
            passwordInput.setTransformationMethod(passwordVisible ? PasswordTransformationMethod
                    .getInstance() : HideReturnsTransformationMethod.getInstance());
            // Moves the cursor back to the end of the text after the transformation changes.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    protected void toggleOverseasMode() {
        // A visible country row means overseas mode: leaving it hides the row, resets the country
        // to the default and picks the account length limit. Otherwise the row is shown with the
        // current country's name.
        if (countryLayout.getVisibility() == View.VISIBLE) {
            countryLayout.setVisibility(View.GONE);
            countryLayoutLine.setVisibility(View.GONE);
            overseasToggle.setText(R.string.overseas_account);
            countryInfo.loadDefault(getContext());
            boolean editNumber = countryInfo.matchesCountry(CountryInfo.getDefaultCountryName(getContext()), CountryInfo.getDefaultCountryCode(getContext()));
            // Matching the default country caps the account at 11 characters; any other country
            // allows up to 100.
            if (editNumber) {
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                accountInput.setFilters(filters);
            } else {
                InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                accountInput.setFilters(filters);
            }

        } else {
            countryLayout.setVisibility(View.VISIBLE);
            countryLayoutLine.setVisibility(View.VISIBLE);
            overseasToggle.setText(R.string.domestic_account);
            countrySelectedText.setText(countryInfo.getDisplayName());
        }
    }

    public void setCountry(String countryName, String countryCode) {
        // Both values must be non-empty, otherwise the current country and the length limit stay
        // unchanged.
        if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryCode)) {
            if (countryInfo != null) {
                countryInfo.setCountry(countryName, countryCode);
            } else {
                countryInfo = new CountryInfo(countryName, countryCode);
            }
            countrySelectedText.setText(countryInfo.getDisplayName());

            // Same rule as in toggleOverseasMode: 11 characters for the default country, 100 for
            // any other.
            boolean editNumber = countryInfo.matchesCountry(CountryInfo.getDefaultCountryName(getContext()), CountryInfo.getDefaultCountryCode(getContext()));
            if (editNumber) {
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                accountInput.setFilters(filters);
            } else {
                InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                accountInput.setFilters(filters);
            }
        }
    }

    private void login() {
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        // An empty account or password only shows a message, and no request is made.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // 先退出当前登录
            BaseApplication.instance().onLogout();

            // 把焦点从输入框中移开
            accountInput.clearFocus();
            passwordInput.clearFocus();
            final InputMethodManager inputMethodManager = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

            HashMap<String, String> map = new HashMap<>();
            map.put("username", account);
            map.put("password", password);
            // The country goes with every request, whether or not the country row is visible.
            map.put("country_code", countryInfo.countryCode);
            map.put("country_name", countryInfo.countryName);
            BenedictAccountSignIn.signIn(getContext(), map, new OnRequestCallback() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                    loggingIn = true;
                }

                @Override
                public void onComplete() {
                    hideLoadingDialog();
                    loggingIn = false;
                }

                @Override
                public void onError(ErrorResponseException e) {
                    // This one error code shows the server message in a plain dialog and clears
                    // the password. Every other error goes through AccountRequestErrorUtil, whose
                    // dialog button brings the keyboard back on the password field.
                    if (135200000 == e.getCode()) {
                        DialogUtil.showMixedDialog(getContext(), R.string.login_fail, e.getMessage(), R.string.know, null, false);
                        passwordInput.setText("");
                    } else {
                        AccountRequestErrorUtil.showErrorDialogWithListener(getContext(), e, getString(R.string.login_fail), new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                // 显示键盘
                                inputMethodManager.showSoftInput(passwordInput, 0);
                            }
                        });
                    }
                    // Every failure is tracked with the server message, and focus returns to the
                    // password for a retry.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("response", e.getMessage());
                    TalkingDataManager.onEventWithParams(getContext(), "account.login.login_submit", map);
                    // CHECKSTYLE OFF
                    accountInput.clearFocus();
                    passwordInput.requestFocus();
                    // CHECKSTYLE ON
                }

                @Override
                public void onSuccess() {
                    // The stored account is what onResume prefills the next time this screen opens
                    // without arguments.
                    AccountsManager.setLastAccount(account);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("response", "success");
                    TalkingDataManager.onEventWithParams(getContext(), "account.login.login_submit", map);

                    BaseApplication.instance().onLogin();

                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent signals the caller that sign-in succeeded.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        } else {
            DialogUtil.showResMessageDialog(getContext(), R.string.login_account_password_cannot_be_empty, R.string.know, false);
        }
    }

    protected void openForgotPassword() {
        TalkingDataManager.onEvent(getContext(), "account.login.forget_password");
        ActionUtil.openUrl(getContext(), WapUrls.getChangePasswordUrl());
    }
}
