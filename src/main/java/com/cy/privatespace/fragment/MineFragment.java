/*
 * Builds the account screen, showing login and membership state, the bound email, the chosen
 * launcher icon and the app version. It routes taps on its rows to other screens, to dialogs and
 * to one server request. initView looks up the views and registers the fragment as their shared
 * click listener, and initData then fills the version label. Each onResume calls refreshUserState
 * and then refreshVipState, which read permission, login, database and membership data into fields
 * and set the views from them. The login and phone-binding dialogs call both refresh methods on
 * success, while logout and unregister refresh only the membership views.
 */
package com.cy.privatespace.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.R;
import com.cy.privatespace.ChangePwdActivity;
import com.cy.privatespace.CustomerServiceActivity;
import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.base.BaseFragment;
import com.cy.privatespace.encrypted.UpdataEncryptedActivity;
import com.cy.privatespace.forgetpwd.ChangeEmailActivity;
import com.cy.privatespace.forgetpwd.SignEmailActivity;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.AppPrefs;
import unnamed.BottomDialog;
import unnamed.ChannelUtil;
import unnamed.ClickUtils;
import unnamed.CustomerServiceUtils;
import unnamed.DatabaseManager;
import unnamed.DialogFlowManager;
import unnamed.LoginDialog;
import unnamed.NetUtils;
import unnamed.PermissionUtils;
import unnamed.ReplaceIconDialog;
import unnamed.RequestCallback;
import unnamed.ToastUtil;
import unnamed.VipStore;
import unnamed.AdUtils;
import unnamed.AppPermissions;

/**
 * The fragment itself is the click listener for every row and icon wired in initView, so onClick
 * dispatches on the tapped view's id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    public RelativeLayout passwordRow;
    public RelativeLayout encryptRow;
    public RelativeLayout emailRow;
    public RelativeLayout serviceRow;
    public RelativeLayout userAgreementRow;
    public RelativeLayout privacyPolicyRow;
    public RelativeLayout levelRow;
    public RelativeLayout unregisterRow;
    public RelativeLayout logoutRow;

    public TextView emailLabelText;
    public TextView loginText;
    public TextView vipText;
    public TextView encryptText;
    public TextView emailText;
    public TextView bindPhoneText;
    public TextView levelText;
    public TextView versionText;

    public ImageView levelIcon;
    public ImageView loginIcon;
    public ImageView bindPhoneIcon;

    public LoginDialog bindPhoneDialog;
    public BottomDialog unregisterDialog;
    /**
     * Phone number that the reused unregister dialog sends on confirm.
     */
    private String unregisterPhone;
    public ReplaceIconDialog replaceIconDialog;

    /**
     * Result of the permission check in the last refreshUserState; login, email and database
     * fields are refreshed only when this is true.
     */
    public boolean hasPermission;
    /**
     * Set only when permissions are granted, so without them these flags keep their last values,
     * false before the first successful refresh.
     */
    public boolean isLogin = false;
    public boolean isEmailBound = false;

    /**
     * Handle taken from DatabaseManager in refreshUserState and queried there for the user table;
     * it stays null until permissions have been granted once.
     */
    public SQLiteDatabase database;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on initView having already assigned versionText; before that the field is null.
        versionText.setText("版本 " + AdUtils.getVersionName(activity));
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        initTitleBar(v, false);

        loginText = v.findViewById(R.id.text_login);
        bindPhoneText = v.findViewById(R.id.text_bind_phone);
        vipText = v.findViewById(R.id.text_vip);
        loginIcon = v.findViewById(R.id.icon_login);
        bindPhoneIcon = v.findViewById(R.id.icon_bind_phone);

        loginText.setOnClickListener(this);
        bindPhoneIcon.setOnClickListener(this);
        loginIcon.setOnClickListener(this);

        versionText = v.findViewById(R.id.text_version);

        passwordRow = v.findViewById(R.id.re_item_password);
        encryptRow = v.findViewById(R.id.re_item_encrypt);
        encryptText = v.findViewById(R.id.text_item_encrypt);
        // The encrypt row starts hidden and nothing in this class shows it again, so its click
        // case runs only if the row is made visible elsewhere.
        encryptRow.setVisibility(View.GONE);
        emailRow = v.findViewById(R.id.re_item_email);
        emailLabelText = v.findViewById(R.id.text_item_bind_email);
        emailText = v.findViewById(R.id.text_item_email);
        serviceRow = v.findViewById(R.id.re_item_service);
        userAgreementRow = v.findViewById(R.id.re_item_user_agreement);
        privacyPolicyRow = v.findViewById(R.id.re_item_privacy_policy);
        levelRow = v.findViewById(R.id.re_item_level);
        levelIcon = v.findViewById(R.id.icon_level);
        levelText = v.findViewById(R.id.text_level);
        unregisterRow = v.findViewById(R.id.re_item_unregister);
        logoutRow = v.findViewById(R.id.re_item_logout);

        passwordRow.setOnClickListener(this);
        encryptRow.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);
        userAgreementRow.setOnClickListener(this);
        privacyPolicyRow.setOnClickListener(this);
        levelRow.setOnClickListener(this);
        unregisterRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment so changes made on other screens appear; the two
        // refreshes update separate sets of views.
        refreshUserState();
        refreshVipState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads permission, login and email state into fields, then updates the password, email and
     * launcher-icon rows; it writes to views directly, so initView must have run first.
     */
    public final void refreshUserState() {
        // Failures while reading permission or login state are printed and swallowed, leaving the
        // fields as the previous refresh set them.
        try {
            hasPermission = ChannelUtil.hasPermissions(PrivateSpaceApplication.getInstance(), AppPermissions.REQUIRED);
            if (hasPermission) {
                isLogin = PermissionUtils.isLogin();
                database = DatabaseManager.getInstance().getDatabase();
                isEmailBound = PermissionUtils.isEmailBound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When not logged in, the password and email rows keep whatever visibility the layout or
        // an earlier refresh gave them.
        if (isLogin) {
            passwordRow.setVisibility(View.VISIBLE);
            emailRow.setVisibility(View.VISIBLE);

            // Reads the email column of every row of the user table; the loop keeps only the last
            // row's value, and an empty table leaves email null so the text is cleared.
            Cursor cursor = database.query("user", new String[]{"email"}, null, null, null, null, null);
            String email = null;
            boolean isBind = false;

            while (cursor.moveToNext()) {
                email = cursor.getString(cursor.getColumnIndex("email"));
            }
            cursor.close();
            if (email != null && !email.equals("") && !email.isEmpty()) {
                isBind = true;
            }

            // The label follows isEmailBound from PermissionUtils while the text follows the
            // database value, so the two come from separate sources; the email row's click uses
            // the same flag as the label.
            emailLabelText.setText(isEmailBound ? activity.getString(R.string.change_email_title) : activity.getString(R.string.sign_email_title));
            emailText.setText(isBind ? email : "");
        }

        // On the xiaomi channel the launcher-icon row is never updated here and keeps its layout
        // visibility; elsewhere it appears only once permissions are granted and AppPrefs reports
        // the app as reviewed.
        if (!ChannelUtil.getChannel(activity).equals("xiaomi")) {
            if (hasPermission && AppPrefs.isReviewed(activity)) {
                levelRow.setVisibility(View.VISIBLE);
                // Show the launcher icon currently selected by the user
                int lastIndex = AppPrefs.getCurrentAppIconItemId(activity);
                // Indexes 0 to 5 map to the default icon and five alternates; any other stored
                // value, for example 7 or -1, falls back to the same text and icon as 0.
                if (lastIndex == 0) {
                    levelText.setText(activity.getString(R.string.app_deskname));
                    levelIcon.setImageResource(R.drawable.ic_launcher);
                } else if (lastIndex == 1) {
                    levelText.setText(activity.getString(R.string.replace_alias_name2));
                    levelIcon.setImageResource(R.drawable.ic_replace_icon_2);
                } else if (lastIndex == 2) {
                    levelText.setText(activity.getString(R.string.replace_alias_name3));
                    levelIcon.setImageResource(R.drawable.ic_replace_icon_3);
                } else if (lastIndex == 3) {
                    levelText.setText(activity.getString(R.string.replace_alias_name4));
                    levelIcon.setImageResource(R.drawable.ic_replace_icon_4);
                } else if (lastIndex == 4) {
                    levelText.setText(activity.getString(R.string.replace_alias_name5));
                    levelIcon.setImageResource(R.drawable.ic_replace_icon_5);
                } else if (lastIndex == 5) {
                    levelText.setText(activity.getString(R.string.replace_alias_name6));
                    levelIcon.setImageResource(R.drawable.ic_replace_icon_6);
                } else {
                    levelText.setText(activity.getString(R.string.app_deskname));
                    levelIcon.setImageResource(R.drawable.ic_launcher);
                }
            }
        }
    }

    /**
     * Sets the login, phone and membership views from a new VipStore, choosing one of three
     * layouts: active member, logged in without membership, or logged out.
     */
    public final void refreshVipState() {
        VipStore vipStore = new VipStore(activity);
        // Membership counts as active while the expiry time is at or after the current time in
        // milliseconds, so an expiry exactly equal to now still shows the member view.
        if (vipStore.getExpireTime() >= System.currentTimeMillis()) {
            loginText.setVisibility(View.GONE);
            bindPhoneText.setVisibility(View.VISIBLE);
            vipText.setVisibility(View.VISIBLE);
            loginIcon.setVisibility(View.GONE);

            vipText.setText(vipStore.getVipInfo());
            // Active members without a phone get the bind-phone icon and a prompt; with a phone
            // the account text is shown instead.
            if (TextUtils.isEmpty(vipStore.getPhone())) {
                bindPhoneIcon.setVisibility(View.VISIBLE);
                bindPhoneText.setText("请绑定手机号防止信息丢失");
            } else {
                bindPhoneIcon.setVisibility(View.GONE);
                bindPhoneText.setText("" + vipStore.getAccount());
            }
        } else {
            // Without an active membership, an empty phone means no login, so only the login
            // prompt shows; with a phone the account is shown with a prompt to open a membership,
            // and the login icon stays visible.
            if (TextUtils.isEmpty(vipStore.getPhone())) {
                loginText.setVisibility(View.VISIBLE);
                loginIcon.setVisibility(View.VISIBLE);
                bindPhoneIcon.setVisibility(View.GONE);
                bindPhoneText.setVisibility(View.GONE);
                vipText.setVisibility(View.GONE);
            } else {
                loginText.setVisibility(View.GONE);
                bindPhoneText.setVisibility(View.VISIBLE);
                vipText.setVisibility(View.VISIBLE);
                loginIcon.setVisibility(View.VISIBLE);
                bindPhoneIcon.setVisibility(View.GONE);
                bindPhoneText.setText("" + vipStore.getAccount());
                vipText.setText("开通会员用户，尊享属特权");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_login:
            case R.id.text_login:
                // Both user and membership views are refreshed only on confirm; cancelling leaves
                // the screen as it was.
                DialogFlowManager.getInstance().showDialog(activity,
                    5, new DialogFlowManager.DialogListener() {
                            @Override
                            public void onConfirm() {
                                refreshUserState();
                                refreshVipState();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;

            case R.id.icon_bind_phone:
                // The fast-click check keyed on this view's id drops rapid repeat taps, and
                // showBindPhoneDialog also refuses to open a second dialog while one is showing.
                if (!ClickUtils.isFastClick(R.id.icon_bind_phone)) {
                    showBindPhoneDialog();
                }
                break;

            case R.id.re_item_password:
                Intent intent = new Intent();
                intent.setClass(activity, ChangePwdActivity.class);
                startActivity(intent);
                break;

            case R.id.re_item_email:
                Intent emailIntent = new Intent();
                // Uses isEmailBound from the last refreshUserState, picking the change screen for
                // a bound email and the bind screen otherwise.
                emailIntent.setClass(activity, isEmailBound ? ChangeEmailActivity.class : SignEmailActivity.class);
                startActivity(emailIntent);
                break;

            case R.id.re_item_encrypt:
                Intent encryptIntent = new Intent();
                encryptIntent.setClass(activity, UpdataEncryptedActivity.class);
                startActivity(encryptIntent);
                break;

            case R.id.re_item_service:
                startActivity(new Intent(activity, CustomerServiceActivity.class));
                break;

            case R.id.re_item_privacy_policy:
                CustomerServiceUtils.showAgreement(activity, 1);
                break;

            case R.id.re_item_user_agreement:
                CustomerServiceUtils.showAgreement(activity, 2);
                break;

            case R.id.re_item_unregister:
                VipStore vipStore = new VipStore(activity);
                // Unregistering and logging out both need a stored phone; with none, the user is
                // told to log in first.
                if (TextUtils.isEmpty(vipStore.getPhone())) {
                    Toast.makeText(activity, "您还未完成登录操作！", Toast.LENGTH_SHORT).show();
                } else {
                    unregisterAccount(vipStore.getPhone());
                }
                break;

            case R.id.re_item_logout:
                VipStore vipStore1 = new VipStore(activity);
                if (TextUtils.isEmpty(vipStore1.getPhone())) {
                    Toast.makeText(activity, "您还未完成登录操作！", Toast.LENGTH_SHORT).show();
                } else {
                    // Reset the stored user info to a logged-out state
                    AppPrefs.setUserInfo(activity, "{\"mobilePhone\":\"\",\"memberType\":\"4\",\"memberExpireTime\":\"0\"}");
                    // After the reset, the local login record flag is set and only the membership
                    // views are redrawn; the password and email rows wait for the next
                    // refreshUserState.
                    AppPrefs.setMemberLoginLocalRecord(activity, true);
                    refreshVipState();
                    Toast.makeText(activity, "账号退出成功！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.re_item_level:
                showReplaceIconDialog(activity);
                break;
        }
    }

    /**
     * Builds a new icon dialog on every call; since it is not cancelable, back presses and outside
     * taps do not close it.
     */
    public void showReplaceIconDialog(Activity activity) {
        replaceIconDialog = new ReplaceIconDialog(activity);
        replaceIconDialog.setCancelable(false);
        replaceIconDialog.show();
        // The dismiss listener drops the stored reference once the dialog closes.
        replaceIconDialog.setOnDismissListener(this::onReplaceIconDialogDismiss);
    }

    private void onReplaceIconDialogDismiss(DialogInterface dialog) {
        this.replaceIconDialog = null;
    }

    /**
     * Opens the phone-login dialog unless one is already showing, and refreshes the screen once
     * login succeeds.
     */
    public final void showBindPhoneDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing,
        // which prevents stacked login dialogs.
        if (bindPhoneDialog == null || !bindPhoneDialog.isShowing()) {
            bindPhoneDialog = new LoginDialog(activity);
            bindPhoneDialog.show();
            bindPhoneDialog.setListener(new LoginDialog.OnLoginListener() {

                @Override
                public void onLoginSuccess() {
                    // Clearing the field before refreshing lets the next tap build a fresh dialog;
                    // the dismiss listener below clears it as well, covering closes that reach
                    // neither callback.
                    bindPhoneDialog = null;
                    refreshUserState();
                    refreshVipState();
                }

                @Override
                public void onCancel() {
                    bindPhoneDialog = null;
                }
            });
            bindPhoneDialog.setOnDismissListener(this::onBindPhoneDialogDismiss);
        }
    }

    private void onBindPhoneDialogDismiss(DialogInterface dialog) {
        this.bindPhoneDialog = null;
    }

    /**
     * Shows a confirm dialog whose confirm action posts the unregister request and, on success,
     * stores the server's reply as the user info.
     */
    public final void unregisterAccount(String phone) {
        // The dialog is built once and reused. Its confirm listener sends the phone of the latest
        // call.
        unregisterPhone = phone;
        if (unregisterDialog == null) {
            BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(activity);
            builder.setType(9);
            builder.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each form field is wrapped in its own text/plain RequestBody, matching the
                    // name-to-body map that NetUtils.post takes.
                    Map<String, RequestBody> params = new HashMap<>();
                    String type = "text/plain";
                    params.put("usercode", RequestBody.create(MediaType.parse(type), AppPrefs.getUserCode(activity)));
                    params.put("packagename", RequestBody.create(MediaType.parse(type), activity.getPackageName()));
                    // Read at tap time from the field, not from the phone argument, so a reused
                    // dialog sends the newest number.
                    params.put("mobilephone", RequestBody.create(MediaType.parse(type), unregisterPhone));
                    params.put("type", RequestBody.create(MediaType.parse(type), "89"));
                    NetUtils.post(activity, "https://settings.example/AppSettings.ashx", params, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Toast.makeText(activity, "注销用户成功！", Toast.LENGTH_SHORT).show();
                            AppPrefs.setUserInfo(activity, result);
                            refreshVipState();
                        }

                        @Override
                        public void onFailure(String failResult) {
                            // On failure the stored user info is untouched, so the account stays
                            // shown as before, and the reason goes to the log.
                            Toast.makeText(activity, "网络请求异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            Log.e("test", "注销用户失败：" + failResult);
                        }
                    });
                }
            });
            unregisterDialog = builder.create();
        }
        // Each call shows the same dialog again, and each confirm sends a new request.
        unregisterDialog.show();
    }
}
