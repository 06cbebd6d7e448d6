/*
 * Bottom-anchored, full-size dialog for signing in with a phone number and a verification code.
 * Tapping get-code validates the number and posts it, with a timestamp and a signature, to the
 * auth-code endpoint. On success it starts a once-per-second countdown that keeps the button
 * disabled. Tapping login validates number, code and agreement box and posts them to the verify
 * endpoint; only an answer of code 1 sends a LoginRequest, whose success dismisses the dialog and
 * notifies the listener. show and dismiss save and restore the activity's status bar color, so the
 * context must be an Activity.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Status bar color captured in show and put back in dismiss.
     */
    public int savedStatusBarColor;
    /**
     * Seconds left before get-code can be tapped again; counts down from 60 and is reset to 60
     * once it goes below zero.
     */
    public int countdownSeconds = 60;
    public Context context;
    public EditText phoneEditText;
    public EditText codeEditText;
    public TextView getCodeButton;
    public TextView loginButton;
    public CheckBox agreementCheckBox;
    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public OnLoginListener listener;
    /**
     * Handler bound to the constructing thread's looper; it drives the countdown ticks.
     */
    public Handler handler = new Handler();
    /**
     * Each run decrements first, so one second after the code request succeeds the button shows
     * 59s, then 58s, down to 0s. The run after that takes the count to -1, re-enables the button
     * and resets the count to 60.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > -1) {
                getCodeButton.setClickable(false);
                getCodeButton.setBackground(context.getResources().getDrawable(R.drawable.bg_get_code_disabled));
                getCodeButton.setText(countdownSeconds + "s");
                handler.postDelayed(this, 1000);
            } else {
                getCodeButton.setClickable(true);
                countdownSeconds = 60;
                getCodeButton.setBackground(context.getResources().getDrawable(R.drawable.bg_get_code_enabled));
                getCodeButton.setText("获得验证码");
                handler.removeCallbacks(countdownRunnable);
            }
        }
    };

    public interface OnLoginListener {
        void onLoginSuccess();

        void onCancel();
    }

    /**
     * The context must be an Activity, since show and dismiss cast it to one.
     */
    public LoginDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
    }

    @Override
    public void initViews() {
        initWindow();

        // The agreement checkbox gets no click listener; its state is read only when login is
        // tapped.
        findViewById(R.id.tv_login_cancel).setOnClickListener(this);
        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        loginButton = findViewById(R.id.tv_login);
        agreementCheckBox = findViewById(R.id.cb_agreement);
        userAgreementText = findViewById(R.id.tv_user_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    public AnimatorSet getEnterAnimator() {
        // Both enter and exit animators are null; motion comes from the window animation style set
        // in initWindow.
        return null;
    }

    @Override
    public AnimatorSet getExitAnimator() {
        return null;
    }

    public final void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_cancel:
                // With no listener set, cancel does nothing, not even dismissing the dialog.
                if (listener != null) {
                    dismiss();
                    listener.onCancel();
                }
                break;
            case R.id.tv_get_code:
                // Number check on the trimmed text: empty is rejected first, then any length other
                // than 11 characters; characters are not checked, so 11 letters pass.
                if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                    Toast.makeText(context, "手机号不能为空哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneEditText.getText().toString().trim().length() != 11) {
                    Toast.makeText(context, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                codeEditText.requestFocus();
                // The button is disabled before the request is sent, so taps cannot start further
                // requests. It is re-enabled only on failure or when the countdown ends.
                getCodeButton.setClickable(false);
                getCodeButton.setBackground(context.getResources().getDrawable(R.drawable.bg_get_code_disabled));
                getCodeButton.setText("获取中");
                Map<String, RequestBody> parameter = new HashMap<>();
                MediaType type = MediaType.parse("text/plain");
                String userPhone = phoneEditText.getText().toString().trim();
                String dataStamp = System.currentTimeMillis() + "";
                // The signature input is the number, the millisecond timestamp and a key from
                // string resources, joined as number|millis|key; SignUtils.sign turns it into the
                // SIGN field.
                String key = userPhone + "|" + dataStamp + "|" + context.getString(R.string.send_message_key);
                String md5Key = SignUtils.sign(key);
                parameter.put("num", RequestBody.create(type, userPhone));
                parameter.put("timespan", RequestBody.create(type, dataStamp));
                parameter.put("SIGN", RequestBody.create(type, md5Key));
                HttpUtils.postForm(context, "https://api.example/privatespace/getauthcode", parameter, new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        new StringBuilder().append("成功：").append(response);
                        // The first tick comes one second later, and only then does the label
                        // change from its in-progress text to a seconds count.
                        handler.postDelayed(countdownRunnable, 1000);
                    }

                    @Override
                    public void onFailure(String error) {
                        new StringBuilder().append("失败：").append(error);
                        Toast.makeText(context, "请检查您的网络，稍后重试", Toast.LENGTH_SHORT).show();
                        // A failure restores the enabled background and label so the user can
                        // retry at once.
                        getCodeButton.setClickable(true);
                        getCodeButton.setBackground(context.getResources().getDrawable(R.drawable.bg_get_code_enabled));
                        getCodeButton.setText("获得验证码");

                    }
                });

                break;
            case R.id.tv_login:
                // Same number checks as get-code, then the code must be non-empty and the
                // agreement box checked, in that order, each failure showing its own toast.
                if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                    Toast.makeText(context, "手机号不能为空哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneEditText.getText().toString().trim().length() != 11) {
                    Toast.makeText(context, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
                    Toast.makeText(context, "请填写验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!agreementCheckBox.isChecked()) {
                    Toast.makeText(context, "请仔细阅读服务协议和隐私政策后勾选同意！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, RequestBody> verifyParameter = new HashMap<>();
                MediaType verifyType = MediaType.parse("text/plain");
                String code = codeEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                String verifyDataStamp = System.currentTimeMillis() + "";
                // The verify signature puts the code between number and timestamp:
                // number|code|millis|key.
                String verifyKey = phone + "|" + code + "|" + verifyDataStamp + "|" + context.getString(R.string.send_message_key);
                String verifyMd5Key = SignUtils.sign(verifyKey);
                verifyParameter.put("code", RequestBody.create(verifyType, code));
                verifyParameter.put("num", RequestBody.create(verifyType, phone));
                verifyParameter.put("timespan", RequestBody.create(verifyType, verifyDataStamp));
                verifyParameter.put("SIGN", RequestBody.create(verifyType, verifyMd5Key));
                HttpUtils.postForm(context, "https://api.example/privatespace/verifyauthcode", verifyParameter, new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        new StringBuilder().append("成功：").append(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 counts as verified. Any other value, or a response that
                            // is not JSON with an integer code, shows the wrong-code toast.
                            if (jsonObject.getInt("code") == 1) {
                                LoginRequest loginRequest = new LoginRequest(context);
                                // The login request carries the device id and the verified number;
                                // the code is not sent again.
                                loginRequest.deviceId = AdUtils.getDeviceId(context);
                                loginRequest.phone = phone;
                                loginRequest.send(new StringCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // Any response containing the text logoff is treated as a
                                        // deregistered number, and the dialog stays open.
                                        if (response.contains("logoff")) {
                                            Toast.makeText(context, "此手机号已注销！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "登录成功！", Toast.LENGTH_SHORT).show();
                                            // As with cancel, success dismisses the dialog only
                                            // when a listener is set.
                                            if (listener != null) {
                                                dismiss();
                                                listener.onLoginSuccess();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        Toast.makeText(context, "请检查您的网络，稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Toast.makeText(context, "验证码错误！！！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "验证码错误！！！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        new StringBuilder().append("失败：").append(error);
                        Toast.makeText(context, "请检查您的网络，稍后重试", Toast.LENGTH_SHORT).show();

                    }
                });
                break;
            case R.id.tv_user_agreement:
                // Agreement type 2 is opened for the user agreement text and type 1 for the
                // privacy policy text.
                CustomerServiceUtils.openAgreement(context, 2);
                break;
            case R.id.tv_privacy_policy:
                CustomerServiceUtils.openAgreement(context, 1);
                break;
        }
    }

    @Override
    public void show() {
        // Read before the dialog shows, so dismiss can restore it.
        savedStatusBarColor = StatusBarUtils.getStatusBarColor((Activity) context);
        // The black status bar is applied 300 ms after show is called, not immediately, and only
        // if the dialog is still showing then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    StatusBarUtils.setStatusBarColor(
                            (Activity) context, context.getResources().getColor(R.color.black), false
                    );
                }
            }
        }, 300);
        super.show();
    }


    @Override
    public void dismiss() {
        // Restores the saved color even if the delayed black was never applied; if show never ran,
        // the field still holds its default of 0.
        StatusBarUtils.setStatusBarColor((Activity) context, savedStatusBarColor, false);
        super.dismiss();
    }

    public void setListener(OnLoginListener listener) {
        this.listener = listener;
    }
}
