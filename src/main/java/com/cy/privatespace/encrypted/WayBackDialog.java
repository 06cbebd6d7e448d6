/*
 * A dialog that offers the same two recovery paths as WayBackActivity. onCreate starts a database
 * read that fills userInfo and userPwd. The e-mail row first checks the network and the attempt
 * limit, then hands VerifyClickListener to DialogHelper. The listener's isEnabled looks the
 * account up on the app service by user id and language; isReady then sends the stored e-mail and
 * answer to IndentCodeActivity. The reset row sets the forget flag and opens
 * UpdataEncryptedActivity, and the dialog dismisses itself whenever it pauses.
 */
package com.cy.privatespace.encrypted;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.R;
import com.cy.privatespace.entity.UserInfoObject;
import com.cy.privatespace.forgetpwd.IndentCodeActivity;

import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.DialogHelper;
import unnamed.PermissionUtils;
import unnamed.StatusChecker;
import unnamed.ToastUtil;
import unnamed.UserDao;
import unnamed.PrefsUtils;

/**
 * 询问用户找密保还是回答问题
 */
public class WayBackDialog extends DialogFragment {

    // 本地存储用户信息实体类
    private UserInfoObject userInfo;

    /**
     * Created in onCreate, before any click can reach it, and used only by VerifyClickListener to
     * run its checker behind a loading dialog.
     */
    private DialogHelper dialogHelper;

    // 关闭按钮
    private ImageView wayback_dialog_close_btn;
    // 打开邮箱验证对话框
    private RelativeLayout email_verification_rl;
    // 修改密码界面
    private RelativeLayout reset_rl;

    // 获取本地存储的用户密码
    private String userPwd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper();
        // 先从数据库中查询用户的信息
        DatabaseManager.getInstance().runAsync(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                // 查询数据库返回登录使用的信息实体对象
                userInfo = new UserDao(db).getUser();
                // 本地账号密码
                userPwd = (null != userInfo) ? userInfo.getPwd() : null;
            }
        }, false);

        // 对话框的基础样式设置
        setStyle(STYLE_NO_FRAME, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_wayback_dialog, container);
        // 关闭按钮
        wayback_dialog_close_btn = view.findViewById(R.id.wayback_dialog_close_btn);
        // 打开邮箱验证对话框按钮
        email_verification_rl = view.findViewById(R.id.email_verification_btn_able);
        // 修改密码界面
        reset_rl = view.findViewById(R.id.email_verification_btn_unable);

        // The listener keeps the activity as its context for toasts and for starting
        // IndentCodeActivity.
        email_verification_rl.setOnClickListener(new VerifyClickListener(getActivity()));

        // 跳转到修改界面
        reset_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 找回密码
                PrefsUtils.putString(getActivity(), "forget", "forget");
                Intent toUpdata = new Intent(getActivity(), UpdataEncryptedActivity.class);
                startActivity(toUpdata);
                dismiss();
            }
        });

        //关闭
        wayback_dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on every pause means the dialog does not outlive the screen, including when
        // it has just started another activity.
        dismiss();
    }

    /**
     * Serves both as the click handler and as the StatusChecker given to DialogHelper. isEnabled
     * is the only place that fills user, and isReady reads user without a null check, so isEnabled
     * must have returned true before isReady runs.
     */
    public class VerifyClickListener implements View.OnClickListener, StatusChecker {

        // 用户数据封装实体类
        private UserInfoObject user;
        private Context context;

        public VerifyClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            //  验证网络
            if (ToastUtil.isNetworkAvailable(getActivity())) {
                // 验证次数限制
                if (checkAttemptLimit()) {
                    dialogHelper.showDialog(context, this, R.string.loading_fragment_wayback_dialog);
                }
            } else {
                ToastUtil.show(context, R.string.common_network_unavailable);
            }
        }

        @Override
        public boolean isReady() {
            // 密保邮和密保答案数据判断
            String email = user.getEmail();
            String code = user.getIndent_code();
            // An empty e-mail is reported before an empty answer. Only when both are present does
            // IndentCodeActivity receive them, as "email" and "indent_code", and that screen
            // compares the typed answer with this one.
            if (null == email || email.equals("")) {
                //  弹出 Toast
                ToastUtil.show(context, R.string.forget_pwd_email_empty);
            } else if (null == code || code.equals("")) {
                // 弹出 Toast
                ToastUtil.show(context, R.string.forget_pwd_indent_code_empty);
            } else {
                //跳转输入验证码界面
                Intent sign = new Intent(context, IndentCodeActivity.class);
                sign.putExtra("email", email);
                sign.putExtra("indent_code", code);
                startActivity(sign);
            }

            // Returns false on every path, including after IndentCodeActivity has been started.
            return false;
        }

        @Override
        public boolean isEnabled() {
            // 本地的用户账号
            String name = null;
            // user is cleared first, so a failed lookup never leaves the account from an earlier
            // click in place.
            user = null;
            // null == userInfo 说明本地没有用户创建
            if (null != userInfo) {
                name = userInfo.getUser_id();
            }
            // 同一设备本地没有账户情况
            if (null == name || name.equals("")) {
                return false;
            } else {
                // 按账号和语言查询到的用户数据
                user = PrivateSpaceApplication.instance.appService.queryUser(name, getLanguageCode());
                if (null == user) {
                    return false;
                }
                return true;
            }
        }

        @Override
        public boolean isActive() {
            // Shows the generic password-error toast and returns false.
            ToastUtil.show(context, R.string.common_pwd_error);
            return false;
        }
    }

    /**
     * 验证次数的限制
     */
    private boolean checkAttemptLimit() {
        // A gap over 30 s since the stored time resets the count to 0 and allows the attempt. A
        // gap between 0 and 30 s adds one and allows it. Any other gap means the stored time lies
        // in the future, so the remaining seconds are shown. Example, clicks 5 s apart after a
        // long pause: the first sets the count to 0, the next three raise it to 1, 2 and 3, and
        // the fifth finds 3, stores now plus 60 s and refuses.
        long lastTime = PermissionUtils.getLastAttemptTime(getActivity());
        long curTime = System.currentTimeMillis();
        int num = PermissionUtils.getAttemptCount(getActivity());
        if (num < 3) {
            if (curTime - lastTime > 30 * 1000) {
                PermissionUtils.setAttemptCount(getActivity(), 0);
                PermissionUtils.setLastAttemptTime(getActivity(), curTime);
                return true;
            } else if (curTime - lastTime > 0 && curTime - lastTime < 30 * 1000) {
                PermissionUtils.setAttemptCount(getActivity(), num + 1);
                PermissionUtils.setLastAttemptTime(getActivity(), curTime);
                return true;
            } else {
                ToastUtil.show(getActivity(), getString(R.string.account_frozen).replace(
                        "@@@", (lastTime - curTime) / 1000 + ""));
                return false;
            }

        } else {
            PermissionUtils.setAttemptCount(getActivity(), 0);
            PermissionUtils.setLastAttemptTime(getActivity(), curTime + 60 * 1000);
            ToastUtil.show(getActivity(), getString(R.string.account_frozen).replace("@@@", "60"));
            return false;
        }
    }

    /**
     * 当期语言环境
     */
    private String getLanguageCode() {
        // Any language code ending in "zh" maps to "zh"; every other language maps to "en".
        String lang = getResources().getConfiguration().locale.getLanguage();

        if (lang.endsWith("zh")) {
            return "zh";
        }
        return "en";
    }
}
