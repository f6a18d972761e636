/*
 * Registration screen that collects an email, a password and an optional verification code and
 * sends them to a RegisterListener. onActivityCreated sets up the views first, then the back
 * handlers and the agreement checkbox listener, then a RegisterInputHelper whose send-code and
 * register buttons it wires, and last reports the page to RegisterPageHelper. onStart lets the
 * helper run its first-show step once per instance. The code row is shown and required when
 * AccountSettings.codeRequired or the product config's verify-code flag is set, and initViews and
 * the register handler both check the same pair of flags.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.account.input.RegisterInputHelper;
import com.torrora.android.sdk.helper.RegisterPageHelper;
import com.torrora.android.sdk.manager.AccountSettings;
import com.torrora.android.sdk.manager.SdkDataManager;
import com.torrora.android.sdk.utils.AgreementPreferences;
import com.torrora.android.sdk.utils.AgreementTextHelper;
import com.torrora.android.sdk.toast.ToastUtils;

public class RegisterFragment extends BaseFragment {

    private View rootView = null;
    private CheckBox agreeCheckBox = null;
    private TextView agreementView = null;

    private RegisterListener listener = null;

    private boolean agreed;

    private RegisterInputHelper helper = null;

    public interface RegisterListener {
        void onBack();

        void onSendCode(String email);

        void onRegister(String mail, String pwd, String code);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initListeners();
        helper = new RegisterInputHelper(this.rootView);

        helper.setOnSendCodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = helper.getEmail();
                // "".equals stops only the empty string, so a null email still goes through to
                // onSendCode.
                if ("".equals(email)) {
                    Log.d("RegisterFragment", "email is empty");
                } else {
                    listener.onSendCode(email);
                }
            }
        });
        helper.setOnRegisterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the box unticked nothing is sent and a toast is shown; a hidden,
                // forced-ticked box always passes.
                if (agreeCheckBox.isChecked()) {
                    String email = helper.getEmail();
                    // TextUtils.isEmpty stops both null and empty values, unlike the send-code
                    // check above.
                    if (TextUtils.isEmpty(email)) {
                        return;
                    }

                    String pwd = helper.getPassword();
                    if (TextUtils.isEmpty(pwd)) {
                        return;
                    }

                    // 验证码可以隐藏
                    String code = null;
                    // This test must stay in step with the visibility test in initViews, or a
                    // hidden code row would be required or a visible one ignored. When neither
                    // flag is set, code stays null and onRegister receives null.
                    if (AccountSettings.getInstance().codeRequired || SdkDataManager.getInstance().getInitData().getProductConfig().isVerifyCodeEnabled()) {
                        code = helper.getCode();
                        if (TextUtils.isEmpty(code)) {
                            return;
                        }
                    }

                    listener.onRegister(email, pwd, code);
                } else {
                    ToastUtils.INSTANCE.showToast(getString(R.string.sdk_agreement_content3));
                }
            }
        });


        RegisterPageHelper.INSTANCE.onRegisterPageCreated();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.hw_fragment_register,
                viewGroup, false);
        return this.rootView;
    }

    public void onEmailEntered(String account) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            // helper exists here because onActivityCreated runs before onStart; firstStart keeps
            // onFirstShow from running again when the fragment is stopped and started.
            helper.onFirstShow();
            firstStart = false;
        }
    }

    private void initViews() {
        this.agreeCheckBox = rootView.findViewById(R.id.cb_agree);
        this.agreementView = rootView.findViewById(R.id.tv_user_agreement);
        LinearLayout code = rootView.findViewById(R.id.ll_code);
        if (!SdkDataManager.getInstance().getInitData().getProductConfig().isVerifyCodeEnabled() && !AccountSettings.getInstance().codeRequired) {
            code.setVisibility(View.GONE);
        } else {
            code.setVisibility(View.VISIBLE);
        }
        // The stored agreement is loaded into the box before initListeners attaches the change
        // listener, so this setChecked writes nothing back.
        agreed = AgreementPreferences.isAgreed(requireContext());
        agreeCheckBox.setChecked(agreed);
        // When either policy flag is on, the box and its text are hidden and the box is forced
        // ticked, so register never blocks; the listener is not attached yet, so the forced value
        // is not saved.
        if (SDKImpl.getInstance().getSdkConfig().showServicesAndPrivacyPolicy() || SDKImpl.getInstance().getSdkConfig().showLoginServicesAndPrivacyPolicy()) {
            agreeCheckBox.setVisibility(View.GONE);
            agreementView.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
        } else {
            AgreementTextHelper.bindAgreementText(requireActivity(), agreementView);
        }
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    private void initListeners() {
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onBack();
                    return true;
                }
                return false;
            }
        });

        this.rootView.findViewById(R.id.ib_exit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBack();
                    }
                });
        agreeCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton,
                                                 boolean isChecked) {
                        // Comparing with agreed skips writing the preference when the state has
                        // not changed.
                        if (agreed != isChecked) {
                            agreed = isChecked;
                            AgreementPreferences.setAgreed(requireContext(), agreed);
                        }
                    }
                });

    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    /**
     * Public and true for a new instance; setting it false from outside suppresses onFirstShow.
     */
    public boolean firstStart = true;

    @Override
    public boolean canGoBack() {
        return false;
    }
}
