/*
 * Runs a calculator keypad whose key presses also unlock the private space. initViews picks the
 * pad by channel. bindKeyListener edits the display text by key type and, on a digit or confirm
 * key, compares the encrypted text with the stored password that loadUserInfo reloads from the
 * database on each resume. A match opens PrivacyActivity and, gated by a stored date, may open
 * SignEmailActivity. The equals key hands the text to calculate, which evaluates a single a op b
 * expression.
 */
package com.cy.privatespace;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.adapter.CalculateAdapter;
import com.cy.privatespace.entity.CalculateBean;
import com.cy.privatespace.entity.UserInfoObject;
import com.cy.privatespace.forgetpwd.SignEmailActivity;
import com.cy.privatespace.util.StatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdUtils;
import unnamed.AppPrefs;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.PermissionUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoDao;
import unnamed.ChannelUtil;
import unnamed.UserInfoPrefs;

public class InputCodeActivity extends StatisticsActivity {
    public TextView inputText;
    public RecyclerView recyclerView;
    public List<CalculateBean> keyList = new ArrayList<>();
    public TextView historyText;
    public CalculateAdapter adapter;
    public UserInfoObject userInfo;
    /**
     * Encrypted form from the user record. It is null until the database read finishes, or when
     * there is no record, and while it is null no input unlocks.
     */
    public String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_code_layout);

        initViews();
        bindKeyListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * Queries the user record through DatabaseManager. The callback sets both userInfo and
     * password, which the unlock checks and the sign-in decision read.
     */
    public void loadUserInfo() {
        DatabaseManager.getInstance().execute(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                UserInfoDao dao = new UserInfoDao(db);
                userInfo = dao.queryUserInfo();
                password = userInfo != null ? userInfo.getPwd() : null;
            }
        }, false);
    }

    /**
     * Key types read by the listener are 1 control, 2 operator, 3 digit or dot and 4 equals; the
     * compact pad adds 5 for its confirm key. Both builders append to keyList, so each must run at
     * most once or keys repeat.
     */
    public final List<CalculateBean> buildFullKeys() {
        keyList.add(new CalculateBean("AC", 1));
        keyList.add(new CalculateBean("←", 1));
        keyList.add(new CalculateBean("%", 2));
        keyList.add(new CalculateBean("÷", 2));
        keyList.add(new CalculateBean("7", 3));
        keyList.add(new CalculateBean("8", 3));
        keyList.add(new CalculateBean("9", 3));
        keyList.add(new CalculateBean("×", 2));
        keyList.add(new CalculateBean("4", 3));
        keyList.add(new CalculateBean("5", 3));
        keyList.add(new CalculateBean("6", 3));
        keyList.add(new CalculateBean("-", 2));
        keyList.add(new CalculateBean("1", 3));
        keyList.add(new CalculateBean("2", 3));
        keyList.add(new CalculateBean("3", 3));
        keyList.add(new CalculateBean("+", 2));
        keyList.add(new CalculateBean("sx", 1));
        keyList.add(new CalculateBean("0", 3));
        keyList.add(new CalculateBean(".", 3));
        keyList.add(new CalculateBean("=", 4));
        return keyList;
    }

    public final List<CalculateBean> buildCompactKeys() {
        keyList.add(new CalculateBean("7", 3));
        keyList.add(new CalculateBean("8", 3));
        keyList.add(new CalculateBean("9", 3));
        keyList.add(new CalculateBean("4", 3));
        keyList.add(new CalculateBean("5", 3));
        keyList.add(new CalculateBean("6", 3));
        keyList.add(new CalculateBean("1", 3));
        keyList.add(new CalculateBean("2", 3));
        keyList.add(new CalculateBean("3", 3));
        keyList.add(new CalculateBean("←", 1));
        keyList.add(new CalculateBean("0", 3));
        keyList.add(new CalculateBean("确认", 5));
        return keyList;
    }

    /**
     * Parses the "a op b" form the operator key builds as input + " " + op + " ": "12 + 3" splits
     * into "12", "+", "3" and shows 15.0; "50 % " gives 0.5. A form that "←" cut short, such as
     * "12 +" or "12 ", is left as it is.
     */
    public final void calculate() {
        String input = inputText.getText().toString();
        if (input == null || input.equals("")) {
            return;
        }
        if (!input.contains(" ") || input.length() < input.indexOf(" ") + 3) {
            return;
        }
        String left = input.substring(0, input.indexOf(" "));
        String operator = input.substring(input.indexOf(" ") + 1, input.indexOf(" ") + 2);
        String right = input.substring(input.indexOf(" ") + 3);
        double result = 0;
        if (left.equals("") || right.equals("")) {
            if (left.equals("") && !right.equals("")) {
                Double rightValue = Double.parseDouble(right);

                if (operator.equals("+")) {
                    result = result + rightValue;
                } else if (operator.equals("-")) {
                    result = result - rightValue;
                } else if (operator.equals("×")) {

                } else if (operator.equals("÷")) {
                }
            } else if (!left.equals("") && right.equals("")) {
                // With an empty right side only % computes; "12 - " is left as typed.
                if (!operator.equals("%")) {
                    return;
                }
                Double leftValue = Double.parseDouble(left);
                result = leftValue / 100;
            }
        } else {
            Double leftValue = Double.parseDouble(left);
            Double rightValue = Double.parseDouble(right);
            if (operator.equals("+")) {
                result = leftValue + rightValue;
            } else if (operator.equals("-")) {
                result = leftValue - rightValue;
            } else if (operator.equals("×")) {
                result = leftValue * rightValue;
            } else if (operator.equals("÷")) {
                // A zero divisor shows a toast, but the code goes on, so the display becomes 0.0
                // with the expression moved to the history line.
                if (rightValue == 0) {
                    Toast.makeText(this, "除数不能为0，请重新输入！", Toast.LENGTH_SHORT).show();
                } else {
                    result = leftValue / rightValue;
                }
            }
        }
        // The expression moves to the history line and the input becomes the result as a double,
        // e.g. 15.0, which a following operator key can extend.
        historyText.setText(input + "");
        inputText.setText(result + "");
    }

    public final void initViews() {
        applyStatusBar(false);
        recyclerView = findViewById(R.id.rv);
        historyText = findViewById(R.id.next);
        inputText = findViewById(R.id.now);
        // On the "xiaomi" channel the compact pad is used, where a wrong code is
        // reported on confirm; the full pad has no confirm key.
        if (ChannelUtil.getChannel(this).equals("xiaomi")) {
            // Compact pad: 12 keys in 3 columns. Full pad: 20 keys in 4 columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            adapter = new CalculateAdapter(buildCompactKeys(), this);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
            adapter = new CalculateAdapter(buildFullKeys(), this);
            recyclerView.setAdapter(adapter);
        }
    }

    public final void bindKeyListener() {
        adapter.setListener((text, position, type) -> {
            String input = inputText.getText().toString();

            // The 15-character limit (the longest password the keypad screens take) counts spaces
            // and the operator; control keys stay usable so the text can be shortened.
            if (input.length() >= 15 && type != 1) {
                Toast.makeText(this, "长度超过限制", Toast.LENGTH_SHORT).show();
                return;
            }
            // On empty input, the operator keys and "." do nothing.
            if (!(TextUtils.isEmpty(input) && (type == 2 || text.equals(".")))) {

                //判断是否符合要求
                if (input.contains("÷") || input.contains("×") || input.contains("-") || input.contains("+")) {
                    if (type == 2) {
                        return;
                    }

                }
                // After %, only control keys and equals act, so "50 % " can only be evaluated or
                // edited.
                if (input.contains("%")) {
                    if (type != 1 && type != 4) {
                        return;
                    }
                }
                if (type == 1) {
                    if (text.equals("AC")) {
                        historyText.setText("");
                        inputText.setText("");
                    } else if (text.equals("←")) {
                        if (input.length() > 0) {
                            input = input.substring(0, input.length() - 1);
                            inputText.setText(input + "");
                        }
                    } else {
                        // The other type-1 key clears the input but keeps the history line.
                        inputText.setText("");
                    }
                } else if (type == 2) {//运算符
                    // Operators are written with a space on each side; calculate relies on that
                    // spacing to split the text.
                    inputText.setText(input + " " + text + " ");
                } else if (type == 3) {  //数字
                    inputText.setText(input + text);
                    // The whole display text is checked after every digit or dot, so a stored
                    // password for 1234 unlocks on the fourth key with no confirm. Text holding an
                    // operator or a result such as 15.0 is compared as it stands.
                    String inputCode = PermissionUtils.encrypt(inputText.getText().toString());
                    if (password != null && inputCode.equals(password)) {
                        UserInfoPrefs.clearNeedRelogin(this);
                        Intent privacyActivity = new Intent(this, PrivacyActivity.class);
                        // The type extra this screen was started with is passed on to
                        // PrivacyActivity, or 0 if absent.
                        privacyActivity.putExtra("type", getIntent().getIntExtra("type", 0));
                        startActivity(privacyActivity);
                        finish();

                        // yyMMdd read as an int gives a six-digit number that rises from day to
                        // day within a century, so the comparison with the stored value is by
                        // calendar day.
                        int currentDate = Integer.parseInt(new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis())));
                        long popupDate = AppPrefs.getPopupSignEmailDate(this);
                        if (popupDate <= currentDate) {
                            // Started after PrivacyActivity, so the sign-in screen opens above it.
                            // The date is recorded whether or not it was shown.
                            redirectToSignEmailIfNeeded();
                            AppPrefs.setPopupSignEmailTime(this);
                        }

                    }
                } else if (type == 4) {//等号
                    try {
                        calculate();
                    } catch (NumberFormatException e) {
                        // A lone "." or a second "." in a number is no number: the text stays.
                    }
                } else if (type == 5) {
                    // Confirm key of the compact pad: the same check and unlock path as a digit,
                    // but a wrong code is reported.
                    String inputCode = PermissionUtils.encrypt(inputText.getText().toString());
                    if (password != null && inputCode.equals(password)) {
                        UserInfoPrefs.clearNeedRelogin(this);
                        Intent privacyActivity = new Intent(this, PrivacyActivity.class);
                        privacyActivity.putExtra("type", getIntent().getIntExtra("type", 0));
                        startActivity(privacyActivity);
                        finish();

                        int currentDate = Integer.parseInt(new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis())));
                        long popupDate = AppPrefs.getPopupSignEmailDate(this);
                        if (popupDate <= currentDate) {
                            redirectToSignEmailIfNeeded();
                            AppPrefs.setPopupSignEmailTime(this);
                        }

                    } else {
                        Toast.makeText(this, "密码有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public boolean redirectToSignEmailIfNeeded() {
        // Sign-in is wanted when no user record or user id exists and login was not skipped, and
        // it is offered only with a network connection. The result tells whether SignEmailActivity
        // was started.
        boolean isNeedLogin = (userInfo == null || userInfo.getUser_id() == null || userInfo.getUser_id().equals("")) && !PermissionUtils.isLoginSkipped(this);
        if (!isNeedLogin) {
            return false;
        }
        boolean showLoginPopup = ToastUtil.isNetworkAvailable(this);
        if (!showLoginPopup) {
            return false;
        }
        startActivity(new Intent(this, SignEmailActivity.class));
        return true;
    }
}
