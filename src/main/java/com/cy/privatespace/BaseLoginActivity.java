/*
 * Base screen for numeric PIN entry on an on-screen keypad. A subclass supplies submitInput and
 * reads the typed digits through getInputText. onCreate inflates the layout, binds and wires the
 * keys in initViews, then takes the shared database. onResume lazily obtains the vibrator and
 * shake animation that every key press and error display use, and onStop cancels vibration.
 * appendDigit and deleteLastDigit rebuild the whole input text on each press and keep the submit
 * area clickable only at three or more digits. loadUserInfo fills userInfo and password for
 * redirectToSignEmailIfNeeded and subclasses.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.entity.UserInfoObject;
import com.cy.privatespace.forgetpwd.SignEmailActivity;
import com.cy.privatespace.util.StatisticsActivity;

import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.EditTextHelper;
import unnamed.PermissionUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoDao;
import unnamed.ActivityStack;
import unnamed.AdUtils;

public abstract class BaseLoginActivity extends StatisticsActivity
		implements OnClickListener {
    /**
     * Any message clears exitPending; handleBackExit posts one 2000 ms after the first back press,
     * closing the double-press window.
     */
    public Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    exitPending = false;
	}
    };
    /**
     * True between a first back press in exit mode and the handler's reset; a second press while
     * true exits.
     */
    public boolean exitPending;
    // 震动
    public Vibrator vibrator;
    /**
     * 标题
     */
    public TextView titleText;
    /**
     * 底部消息，也当作错误提示
     */
    public TextView messageView;
    public ImageView backButton;
    /**
     * 输入密码
     */
    public EditText passwordInput;
    // 动画
    public Animation shakeAnimation;
    /**
     * Taken in onCreate, after the views are bound.
     */
    public SQLiteDatabase database;
    /**
     * Stored PIN copied from userInfo by loadUserInfo; stays null when no user row is found.
     */
    public String password;
    public TextView digit0Button, digit1Button, digit2Button, digit3Button,
	    digit4Button, digit5Button, digit6Button, digit7Button,
	    digit8Button, digit9Button;
    public TextView deleteButton;
    public LinearLayout confirmContainer;
    /**
     * When true, back key presses go to handleBackExit instead of the default handling; changed
     * through setBackExitEnabled.
     */
    public boolean backExitEnabled = false;
    //数据库获取用户信息
    public UserInfoObject userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_input_code);
	// Binds views before anything else touches them; every input method below dereferences these
	// fields.
	initViews();
	// 加载资源
	database = DatabaseManager.getInstance().getDatabase();
	applyStatusBar(false);

    }

    public final void initViews() {
	titleText = findViewById(R.id.activity_input_code_module_title_tv);
	messageView = findViewById(R.id.msg_input_code_tv);
	passwordInput = findViewById(R.id.input_code_et);
	// A 10dp horizontal padding, converted to pixels; several methods set the same padding again
	// after changing the input's look.
	passwordInput.setPadding(AdUtils.dp2px(this, 10), 0, AdUtils.dp2px(this, 10), 0);
	ToastUtil.configureInput(passwordInput);
	// Starts empty, so the first appendDigit sees length 0 and leaves submit disabled.
	passwordInput.setText("");
	EditTextHelper.attach(passwordInput, this);
	confirmContainer = findViewById(R.id.ll_dig);
	backButton = findViewById(R.id.go_back_iv);
	// 按键监听
	setupKeyListeners();
	// Submit stays disabled until the input holds at least three digits; set after the click
	// listener, which makes the view clickable.
	confirmContainer.setClickable(false);
    }

    /**
     * Opens the e-mail setup screen when no user id is stored and the
     * checks allow it.
     * 
     * @return true if redirect performed, false otherwise
     */
    public boolean redirectToSignEmailIfNeeded() {
	// Redirects only when the user id is missing and PermissionUtils reports no account. A null
	// userInfo, a null id and an empty id all count as missing, so calling this before
	// loadUserInfo has filled userInfo also counts as missing.
	if (!(userInfo != null
		&& userInfo.getUser_id() != null
		&& !userInfo.getUser_id().equals(""))
		&& !PermissionUtils.hasAccount(this)) {
	    // Without network, nothing opens and the method returns false, just as when an id is
	    // present.
	    if (ToastUtil.isNetworkAvailable(this)) {
		startActivity(new Intent(this, SignEmailActivity.class));
		return true;
	    }
	}
	return false;
    }

    /**
     * 数字键点击的时候增加数字
     */
    public void appendDigit(String digit) {
	vibrateFeedback();
	// The view's text is the only copy of the typed digits; no separate buffer is kept.
	String input = passwordInput.getText().toString();
	int len = input.length();
	// Caps input at 15 characters; a press at 15 only vibrates.
	if (len < 15) {
	    // The full new string is wrapped in one 16dp span, since setText replaces any span on the
	    // old text.
	    SpannedString span = buildSpannedText(input + digit);
	    passwordInput.setGravity(Gravity.CENTER);
	    passwordInput.setTextSize(36);
	    passwordInput.setText(span);
	    // len + 1 equals the new length, so the cursor sits after the last digit.
	    setCursorPosition(passwordInput, len + 1);
	    // len is the length before this digit: typing into "12" gives len 2, the text becomes
	    // "123" and submit turns clickable; into "1" it stays off.
	    if (len >= 2) {
		confirmContainer.setClickable(true);
		passwordInput.setPadding(AdUtils.dp2px(this, 10), 0, AdUtils.dp2px(this, 10), 0);
	    } else {
		confirmContainer.setClickable(false);
	    }
	}
    }

    /**
     * 删除按钮动作
     */
    public final void deleteLastDigit() {
	vibrateFeedback();
	String input = passwordInput.getText().toString();
	// On empty input the press only vibrates.
	if (input.length() > 0) {

	    SpannedString span = buildSpannedText(input
		    .subSequence(0, input.length() - 1).toString());
	    passwordInput.setGravity(Gravity.CENTER);
	    passwordInput.setTextSize(36);
	    passwordInput.setText(span);
	    // Length before deleting: "123" (3) becomes "12", so submit turns off; "1234" becomes
	    // "123" and submit stays on.
	    if (input.length() <= 3) {
		confirmContainer.setClickable(false);
	    }
	    // input.length() - 1 is the new length, keeping the cursor at the end.
	    setCursorPosition(passwordInput, input.length() - 1);
	}

    }

    /**
     * 
     * 提交按钮动作
     */
    public abstract void submitInput();

    /**
     * 显示最下面一行消息内容
     * @param message
     */
    public void showMessage(String message) {
	// Uses the theme colour, undoing the red that showErrorAndShake sets.
	passwordInput.setPadding(AdUtils.dp2px(this, 10), 0, AdUtils.dp2px(this, 10), 0);
	messageView.setTextColor(getResources().getColor(R.color.color_main_theme));
	messageView.setText(message);
    }

    /**
     * 清空顶部密码输入框并且显示最下面一行消息内容
     * @param message
     */
    public void clearInputWithMessage(String message) {
	// Leaves the message colour as it is; callers choose it first.
	passwordInput.setText("");
	messageView.setText(message);
	// An empty input can't be submitted, matching the three-digit rule.
	confirmContainer.setClickable(false);
    }

    /**
     * 
     * 设置顶部密码框的提示文字和对齐方式
     */
    public void setHintText(String message) {
	// May be called before initViews has bound the input.
	if (passwordInput != null) {
	    passwordInput.setGravity(Gravity.LEFT
		    | Gravity.CENTER_VERTICAL);
	    passwordInput.setPadding(AdUtils.dp2px(this, 10), 0, AdUtils.dp2px(this, 10), 0);
	    // A hint is left-aligned at 16 while typed digits are centred at 36; appendDigit and
	    // deleteLastDigit switch back each time.
	    passwordInput.setTextSize(16);
	    SpannedString span = buildSpannedText(message);
	    passwordInput.setHint(span);
	}
    }

    /**
     * 最下面一行高亮显示并且震动和移动底下的密码框
     * @param msg
     */
    public void showErrorAndShake(String msg) {
	// Red must be set before clearInputWithMessage, which keeps the current colour.
	messageView.setTextColor(Color.RED);
	clearInputWithMessage(msg);
	passwordInput.setPadding(AdUtils.dp2px(this, 10), 0, AdUtils.dp2px(this, 10), 0);
	// shakeAnimation is loaded in onResume, so this needs the screen to have resumed once.
	passwordInput.startAnimation(shakeAnimation);
    }

    public final SpannedString buildSpannedText(String text) {
	SpannedString span;
	SpannableString ss = new SpannableString(text);
	// true makes 16 a dip value, so the span size scales with screen density.
	AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true); // 设置字体大小
	ss.setSpan(sizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	span = new SpannedString(ss);
	return span;
    }

    public void loadUserInfo() {
	// The callback receives the database and writes userInfo and password on this activity.
	DatabaseManager.getInstance().execute(new DatabaseCallback() {

	    @Override
	    public void onDatabase(SQLiteDatabase db) {
		UserInfoDao userDao = new UserInfoDao(db);
		userInfo = userDao.queryUserInfo();
		password = userInfo != null ? userInfo.getPwd() : null;
	    }
	}, false);
    }

    public final void vibrateFeedback() {
	// Android reads this pattern as off/on pairs: 5 ms wait, 5 ms buzz, 5 ms wait, 10 ms buzz; -1
	// means play once without repeating.
	long duration[] = { 5, 5, 5, 10 };
	// vibrator is set in onResume; a press before then would find it null.
	vibrator.vibrate(duration, -1);
    }

    public final void setKeyBackground(View v, MotionEvent event) {
	// Only press and release swap the background; other actions such as moves leave it unchanged.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    v.setBackgroundResource(R.drawable.btn_default_key_lock);
	} else if (event.getAction() == MotionEvent.ACTION_UP) {
	    v.setBackgroundResource(R.drawable.btn_default_lock);
	}
    }

    public final void setConfirmBackground(View v, MotionEvent event) {
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    // Theme drawables instead of the key drawables, used for the confirm area and the delete
	    // key.
	    v.setBackgroundResource(R.drawable.button_theme);
	} else if (event.getAction() == MotionEvent.ACTION_UP) {
	    v.setBackgroundResource(R.drawable.button_theme_no_alpha);
	}
    }

    // 按键触摸时切换背景
    public class KeypadTouchListener implements OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Each digit id maps to its bound field, so a single listener serves every key.
	    int id = v.getId();
	    switch (id) {
	    case R.id.active_key_digit_0_btn:
		setKeyBackground(digit0Button, event);
		break;
	    case R.id.active_key_digit_1_btn:
		setKeyBackground(digit1Button, event);
		break;
	    case R.id.active_key_digit_2_btn:
		setKeyBackground(digit2Button, event);
		break;
	    case R.id.active_key_digit_3_btn:
		setKeyBackground(digit3Button, event);
		break;
	    case R.id.active_key_digit_4_btn:
		setKeyBackground(digit4Button, event);
		break;
	    case R.id.active_key_digit_5_btn:
		setKeyBackground(digit5Button, event);
		break;
	    case R.id.active_key_digit_6_btn:
		setKeyBackground(digit6Button, event);
		break;
	    case R.id.active_key_digit_7_btn:
		setKeyBackground(digit7Button, event);
		break;
	    case R.id.active_key_digit_8_btn:
		setKeyBackground(digit8Button, event);
		break;
	    case R.id.active_key_digit_9_btn:
		setKeyBackground(digit9Button, event);
		break;
	    case R.id.ll_dig:
		setConfirmBackground(confirmContainer, event);
		break;
	    case R.id.iv_del:
		setConfirmBackground(deleteButton, event);
		break;
	    default:
		break;
	    }
	    // Not consuming the touch lets the same gesture still reach the click listener.
	    return false;
	}
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	switch (id) {
	case R.id.active_key_digit_0_btn:
	    appendDigit("0");
	    break;
	case R.id.active_key_digit_1_btn:
	    appendDigit("1");
	    break;
	case R.id.active_key_digit_2_btn:
	    appendDigit("2");
	    break;
	case R.id.active_key_digit_3_btn:
	    appendDigit("3");
	    break;
	case R.id.active_key_digit_4_btn:
	    appendDigit("4");
	    break;
	case R.id.active_key_digit_5_btn:
	    appendDigit("5");
	    break;
	case R.id.active_key_digit_6_btn:
	    appendDigit("6");
	    break;
	case R.id.active_key_digit_7_btn:
	    appendDigit("7");
	    break;
	case R.id.active_key_digit_8_btn:
	    appendDigit("8");
	    break;
	case R.id.active_key_digit_9_btn:
	    appendDigit("9");
	    break;
	case R.id.ll_dig:// 提交按钮动作
	    // Only fires while confirmContainer is clickable, that is with three or more digits typed.
	    submitInput();
	    break;
	case R.id.iv_del:// 删除
	    deleteLastDigit();
	    break;
	case R.id.go_back_iv: // 返回
	    finish();
	    break;
	}


    }

    public String getInputText() {
	// Gives an empty string before initViews has bound the input.
	return passwordInput != null ? passwordInput.getText().toString() : "";
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupKeyListeners() {
	// One shared listener; it picks the key by view id.
	KeypadTouchListener touchListener = new KeypadTouchListener();
	digit0Button = findViewById(R.id.active_key_digit_0_btn);
	digit1Button = findViewById(R.id.active_key_digit_1_btn);
	digit2Button = findViewById(R.id.active_key_digit_2_btn);
	digit3Button = findViewById(R.id.active_key_digit_3_btn);
	digit4Button = findViewById(R.id.active_key_digit_4_btn);
	digit5Button = findViewById(R.id.active_key_digit_5_btn);
	digit6Button = findViewById(R.id.active_key_digit_6_btn);
	digit7Button = findViewById(R.id.active_key_digit_7_btn);
	digit8Button = findViewById(R.id.active_key_digit_8_btn);
	digit9Button = findViewById(R.id.active_key_digit_9_btn);
	deleteButton = findViewById(R.id.iv_del);

	// Each digit gets both listeners: touch to swap the pressed background, click to append the
	// digit.
	digit0Button.setOnTouchListener(touchListener);
	digit0Button.setOnClickListener(this);
	digit1Button.setOnTouchListener(touchListener);
	digit1Button.setOnClickListener(this);
	digit2Button.setOnTouchListener(touchListener);
	digit2Button.setOnClickListener(this);
	digit3Button.setOnTouchListener(touchListener);
	digit3Button.setOnClickListener(this);
	digit4Button.setOnTouchListener(touchListener);
	digit4Button.setOnClickListener(this);
	digit5Button.setOnTouchListener(touchListener);
	digit5Button.setOnClickListener(this);
	digit6Button.setOnTouchListener(touchListener);
	digit6Button.setOnClickListener(this);
	digit7Button.setOnTouchListener(touchListener);
	digit7Button.setOnClickListener(this);
	digit8Button.setOnTouchListener(touchListener);
	digit8Button.setOnClickListener(this);
	digit9Button.setOnTouchListener(touchListener);
	digit9Button.setOnClickListener(this);
	// Delete, confirm and back get only click listeners, so their backgrounds don't change on
	// touch.
	deleteButton.setOnClickListener(this);
	confirmContainer.setOnClickListener(this);
	backButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only when exit mode is on; otherwise back behaves normally.
	if (backExitEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
	    handleBackExit();
	    // Returning without calling super keeps the default back handling from running for this
	    // press.
	    return false;
	}
	return super.onKeyDown(keyCode, event);
    }

    public final void handleBackExit() {
	// First press arms exit and shows a hint; a second press within 2000 ms exits.
	if (!exitPending) {
	    exitPending = true;
	    Toast.makeText(
		    BaseLoginActivity.this,
		    getResources().getString(R.string.press_again_exit),
		    Toast.LENGTH_SHORT).show();
	    // The message content is ignored; its arrival alone clears exitPending.
	    handler.sendEmptyMessageDelayed(0, 2000);
	} else {
	    try {
		// Sends the user to the launcher; if that fails, the error is printed and the app still
		// closes below.
		Intent mHomeIntent = new Intent("android.intent.action.MAIN");
		mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mHomeIntent.addCategory("android.intent.category.HOME");
		startActivity(mHomeIntent);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // Closes the other tracked activities, then this one.
	    ActivityStack.getInstance().finishAll(BaseLoginActivity.this);
	    finish();
	}
    }

    public final void setCursorPosition(EditText editText, int position) {
	// A null EditText is ignored.
	if (editText != null) {
	    try {
		editText.setSelection(position);
	    } catch (Exception ignored) {
		// Avoid crash if selection is out of range
	    }
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    public void setBackExitEnabled(boolean backExitEnabled) {
	this.backExitEnabled = backExitEnabled;
    }

    @Override
    public void onStop() {
	super.onStop();
	// The vibrator was obtained in onResume, which always runs before onStop.
	vibrator.cancel();
    }

    @Override
    public void onResume() {
	super.onResume();
	// Fetched once and kept across later resumes.
	if (vibrator == null) {
	    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}
	if (shakeAnimation == null) {
	    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.error_shake);
	}
    }

}
