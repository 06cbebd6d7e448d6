/*
 * Asks for the security answer during password recovery. The e-mail and expected answer arrive as
 * intent extras. The next button compares the typed text with the answer and, on a match, opens
 * SetPwdActivity for a result. Skip, the back row and the Back key all go to InputCodeActivity and
 * finish this screen. When SetPwdActivity returns with the matching code, this screen also moves
 * on to InputCodeActivity.
 */
package com.cy.privatespace.forgetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.privatespace.InputCodeActivity;
import com.cy.privatespace.R;
import com.cy.privatespace.RootActivity;
import com.cy.privatespace.SetPwdActivity;

import unnamed.Logger;
import unnamed.ToastUtil;

/**
 * 输入之前设置的答案界面--忘记密码
 */
public class IndentCodeActivity extends RootActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "IndentCodeActivity";

    private TextView skip_btn;

    private TextView next_btn;
    private EditText code_edit;
    private TextView email_hint;

    private String email;
    private String indent_code;

    private TextView code_error_text;

    private boolean isPreviousError = false;

    private boolean confirmEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isLoginClick = true;
        super.onCreate(savedInstanceState);
        // readIntent must run before initViews, which puts the e-mail into the hint; a null e-mail
        // would make String.replace throw.
        readIntent();
        initTitle();
        initBackLayout();
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_indent_code;
    }

    private void initViews() {
        code_edit = findViewById(R.id.code_edit);
        code_edit.addTextChangedListener(this);

        email_hint = findViewById(R.id.email_hint);
        email_hint.setText(getResources().getString(R.string.email_hint).replace("@@@", email));

        code_error_text = findViewById(R.id.code_error_text);
        code_error_text.setText(R.string.error_input_code_hint);
        skip_btn = findViewById(R.id.skip_btn);
        skip_btn.setOnClickListener(this);
        next_btn = findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
        // The button starts unclickable; afterTextChanged enables it once the field holds any
        // text.
        next_btn.setClickable(false);

        code_edit.setText("");
    }

    private void initTitle() {
        TextView titleTV = findViewById(R.id.register_one_title_string);
        titleTV.setText(R.string.indent_code_hint);
    }

    private void readIntent() {

        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        indent_code = intent.getStringExtra("indent_code");
    }

    private void goToInputCode() {
        Intent toEmail = new Intent(this, InputCodeActivity.class);
        startActivity(toEmail);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is redirected to InputCodeActivity and finishes this screen; super.onKeyDown is not
        // called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug(TAG, "onKeyDown");
            goToInputCode();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

        // The first edit after a wrong answer restores the hint and frame, then clears the flag.
        if (isPreviousError) {
            resetErrorState();
            isPreviousError = false;
        }
    }

    private void resetErrorState() {
        code_error_text.setText(R.string.error_input_code_hint);
        code_error_text.setTextColor(getResources().getColor(
                R.color.sign_hint_text_color));
        code_edit.setBackgroundResource(R.drawable.text_frame);
    }

    // 返回按钮
    private void initBackLayout() {
        View back_layout = findViewById(R.id.reinstall_back_layout);
        back_layout.setVisibility(View.VISIBLE);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToInputCode();
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = code_edit.getText().toString();
        boolean confirmAction = true;
        // Any text, even spaces, enables next; only an empty field disables it.
        if (code.equals("")) {
            confirmAction = false;
        }
        setConfirmEnabled(confirmAction);
    }

    private void setConfirmEnabled(boolean isEnabled) {
        if (confirmEnabled == isEnabled) {
            return;
        }

        confirmEnabled = isEnabled;

        if (isEnabled) {
            next_btn.setClickable(true);
            next_btn.setBackgroundResource(R.drawable.sign_with_email_selector);
        } else {
            next_btn.setClickable(false);
            next_btn.setBackgroundResource(R.drawable.common_btn_disable_bg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1111 is the request code used in verifyCode. The screen moves on only when
        // SetPwdActivity also returns 1111 as its result; any other result leaves it open.
        if (1111 == requestCode
                && 1111 == resultCode) {
            goToInputCode();
        }
    }

    private void verifyCode() {
        String code = code_edit.getText().toString();
        // The comparison is exact, including case and spaces. If the expected answer is null,
        // typed text never matches, because equals(null) is false.
        if (!code.equals(indent_code)) {
            code_error_text.setText(R.string.error_indent_code_hint);
            code_error_text.setTextColor(Color.RED);
            code_edit.setBackgroundResource(R.drawable.text_err_frame);

            isPreviousError = true;
        } else {
            ToastUtil.show(this, R.string.skip_indent_code_hint);
            Intent toSetPwd = new Intent(this, SetPwdActivity.class);
            // The request code passed below must match the one onActivityResult checks.
            toSetPwd.putExtra("intent_setpwd_sign_bo", true);
            startActivityForResult(toSetPwd,
                    1111);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_btn:
                goToInputCode();
                break;
            case R.id.next_btn:
                verifyCode();
                break;
            default:
                break;
        }
    }

}
