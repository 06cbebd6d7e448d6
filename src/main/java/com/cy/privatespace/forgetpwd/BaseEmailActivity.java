/*
 * Shared screen for entering a security e-mail twice and submitting it. Typing in either field
 * toggles the confirm button and clears any earlier error display. Confirming checks the format
 * and that both fields match. If the network is up, it then hands the StatusChecker from the
 * subclass's createVerifier to DialogHelper. Subclasses supply the title, subtitle and verifier,
 * and can call saveEmail to write the address into the user row and showMessageDialog to show a
 * result that closes the screen.
 */
package com.cy.privatespace.forgetpwd;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.RootActivity;

import unnamed.DatabaseManager;
import unnamed.DialogHelper;
import unnamed.PermissionUtils;
import unnamed.StatusChecker;
import unnamed.ToastUtil;

/**
 * Base Activity for email-setting ui and logic.
 */
public abstract class BaseEmailActivity extends RootActivity implements View.OnClickListener,
        TextWatcher {

    private TextView hint_text;
    private TextView cancel_btn;
    private TextView confirm_btn;
    private EditText email_edit;
    private EditText email_confirm_edit;
    /**
     * Taken once in onCreate from DatabaseManager and used only by saveEmail, so saveEmail must
     * not run before onCreate.
     */
    private SQLiteDatabase db;

    /**
     * Holds the state last applied to the confirm button. It starts false to match the unclickable
     * button set up in initViews.
     */
    private boolean confirmEnabled = false;
    private TextView email_error_text;
    private TextView email_confirm_error_text;

    //此变量主要控制在Error状态下，用户直接点击到EditText进行编辑时，
    //恢复原状
    private boolean isPreviousError = false;

    /**
     * Set only while submit runs inside onClick and cleared as soon as submit returns.
     */
    private boolean isSubmitting = false;

    private DialogHelper dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLoginClick = true;
        initTitle();

        bindBackButton();
        initViews();

        dialogHelper = new DialogHelper();

        db = DatabaseManager.getInstance().getDatabase();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_email;
    }

    private void initViews() {
        email_edit = findViewById(R.id.email_edit);
        email_edit.addTextChangedListener(this);
        email_confirm_edit = findViewById(R.id.email_confirm_edit);
        email_confirm_edit.addTextChangedListener(this);
        hint_text = findViewById(R.id.hint_text);
        hint_text.setText(getTitleText());

        email_error_text = findViewById(R.id.email_error_text);
        email_error_text.setText(getString(R.string.error_input_email_hint));
        email_confirm_error_text = findViewById(R.id.email_confirm_error_text);

        cancel_btn = findViewById(R.id.email_cancel_btn);
        cancel_btn.setOnClickListener(this);
        confirm_btn = findViewById(R.id.email_confirm_btn);
        confirm_btn.setOnClickListener(this);
        confirm_btn.setClickable(false);
        // Clearing both fields fires afterTextChanged, which keeps the confirm button disabled
        // because both fields are empty.
        email_edit.setText("");
        email_confirm_edit.setText("");
    }

    private void initTitle() {
        TextView titleTV = findViewById(R.id.register_one_title_string);
        titleTV.setText(getSubtitleText());
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count,
                                  int after) {

        // The first edit after a failed submit restores both hints and frames, then clears the
        // flag so later edits skip this.
        if (isPreviousError) {
            resetErrorState();
            isPreviousError = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before,
                              int count) {
    }

    private void resetErrorState() {
        email_error_text.setText(getString(R.string.error_input_email_hint));
        email_error_text.setTextColor(getResources().getColor(
                R.color.sign_hint_text_color));
        email_edit.setBackgroundResource(R.drawable.text_frame);

        email_confirm_error_text.setText(R.string.error_confirm_email_hint);
        email_confirm_error_text.setTextColor(getResources().getColor(
                R.color.sign_hint_text_color));
        email_confirm_edit.setBackgroundResource(R.drawable.text_frame);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String email = email_edit.getText().toString();
        String repassword = email_confirm_edit.getText().toString();

        boolean confirmAction = true;
        // Only both fields empty disables the button. With one field filled, submit can still run
        // and reports the format or mismatch error.
        if (email.equals("") && repassword.equals("")) {
            confirmAction = false;
        }

        setConfirmEnabled(confirmAction);

    }

    private void setConfirmEnabled(boolean isEnabled) {
        // Returns early when the state is unchanged, so the background is not reset on every
        // keystroke.
        if (confirmEnabled == isEnabled) {
            return;
        }

        confirmEnabled = isEnabled;

        if (isEnabled) {
            confirm_btn.setClickable(true);
            confirm_btn.setBackgroundResource(R.drawable.sign_with_email_selector);
        } else {
            confirm_btn.setClickable(false);
            confirm_btn.setBackgroundResource(R.drawable.common_btn_disable_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_cancel_btn:
                PermissionUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.email_confirm_btn:
                if (!isSubmitting) {
                    isSubmitting = true;
                    submit();
                    isSubmitting = false;
                }
                break;
            default:
                break;
        }
    }

    public abstract String getTitleText();

    public abstract String getSubtitleText();

    /**
     * Called only after the address has passed the format and match checks; the returned checker
     * decides what happens with it.
     */
    public abstract StatusChecker createVerifier(String email);

    /**
     * The screen finishes whenever the dialog is dismissed, by OK or otherwise, because the OK
     * handler itself does nothing.
     */
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.app_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    private void submit() {
        String email = email_edit.getText().toString();
        String reEmail = email_confirm_edit.getText().toString();
        // Format is checked before equality, so a malformed address never shows the mismatch
        // error. Each failure sets isPreviousError so the next edit clears the red state.
        boolean isEmailLegal = ToastUtil.isValidEmail(email);
        if (!isEmailLegal) {
            email_error_text.setText(R.string.error_invalid_email);
            email_error_text.setTextColor(Color.RED);
            email_edit.setBackgroundResource(R.drawable.text_err_frame);

            isPreviousError = true;
        } else if (!email.equals(reEmail)) {
            email_confirm_error_text.setTextColor(Color.RED);
            email_confirm_error_text.setText(R.string.error_equal_email);
            email_confirm_edit.setBackgroundResource(R.drawable.text_err_frame);

            isPreviousError = true;
        } else {
            // The e-mail is stored (saveEmail) once the server has taken it.
            if (ToastUtil.isNetworkAvailable(this)) {
                dialogHelper.showDialog(this, createVerifier(email), R.string.loading_fragment_email);
            } else {
                ToastUtil.show(this, R.string.common_network_unavailable);
            }
        }
    }

    /**
     * Stores the security e-mail in the user row. The verifier calls it once the server has taken
     * the e-mail, so the device keeps the address the server knows.
     */
    public void saveEmail(String email) {
        // 更新密保邮
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("email", email);
            // Only the row with _id 1 is updated. The commit is marked only if update returns
            // without throwing; an exception is printed and swallowed, so callers get no sign of
            // failure.
            db.update("user", cv, "_id=?", new String[]{"1"});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs on every path, committing when marked successful and rolling
            // back otherwise.
            db.endTransaction();
        }
    }
}
