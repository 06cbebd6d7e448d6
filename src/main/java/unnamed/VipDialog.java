/*
 * Shows a full-screen membership dialog from the bottom of the window. The user picks one of three
 * price options and one of two payment methods, then pays through PayManager. A login dialog comes
 * first when a local member-login record is set, either from the pay button (if not reviewed) or
 * from the coupon link. A discount countdown restarts in 30-minute windows stored in AppPrefs.
 * show() saves the status bar color and dismiss() restores it and stops the timer. Success is
 * reported through PayListener.onPaid.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.R;

// 会员弹窗，处理打开和支付逻辑
public class VipDialog extends BaseDialog implements View.OnClickListener {
    /**
     * show, dismiss and startPayment cast this to Activity, so the dialog must be built with an
     * Activity.
     */
    public Context context;
    /**
     * Holds at most one open login dialog. It is cleared on login success, on cancel and on
     * dismiss.
     */
    public LoginDialog resultDialog;
    public RelativeLayout wechatPayLayout, alipayPayLayout, option49Layout, option19Layout, option39Layout;

    public int payType = 1; // 1: 微信支付, 2: 支付宝支付

    public int priceType = 3; // 1: 19.9元，2：39.9元，3：49.9元

    public int sourceId = 5; // 来源ID，默认5
    public TextView payButton, customerServiceText, couponText, countdownText;
    public TextView option49Text, option49Label, option49Strike;
    public TextView option19Text, option19Label, option19Strike;
    public TextView option39Text, option39Label, option39Strike;

    public interface PayListener {
        void onPaid();

        void onCancel();
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * The payment success callback and login success both call this without a null check, so it
     * must be set before those paths run.
     */
    public PayListener listener;

    public VipDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip;
    }

    @Override
    public void initViews() {
        setupWindow();
        findViewById(R.id.close_button).setOnClickListener(this);

        option49Layout = findViewById(R.id.option_49);
        option49Layout.setOnClickListener(this);
        option49Text = findViewById(R.id.option_49_text);
        option49Label = findViewById(R.id.option_49_label);
        option49Strike =  findViewById(R.id.option_49_strike);
        // setFlags replaces the whole flag set with strike-through plus anti-aliasing. The same is
        // done for each option's strike text.
        option49Strike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        option19Layout = findViewById(R.id.option_19);
        option19Layout.setOnClickListener(this);
        option19Text = findViewById(R.id.option_19_text);
        option19Label = findViewById(R.id.option_19_label);
        option19Strike = findViewById(R.id.option_19_strike);
        option19Strike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        option39Layout = findViewById(R.id.option_39);
        option39Layout.setOnClickListener(this);
        option39Text = findViewById(R.id.option_39_text);
        option39Label = findViewById(R.id.option_39_label);
        option39Strike = findViewById(R.id.option_39_strike);
        option39Strike.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        wechatPayLayout = findViewById(R.id.wechat_pay_layout);
        alipayPayLayout = findViewById(R.id.pay_layout);
        payButton = findViewById(R.id.btn_start);
        customerServiceText = findViewById(R.id.customer_service);
        couponText = findViewById(R.id.coupon);
        countdownText = findViewById(R.id.coupon_countdown);

        couponText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView coupon_countdown_key = findViewById(R.id.coupon_countdown_key);
        VipStore vipStore = new VipStore(context);
        // The coupon link and its countdown label are shown only when the local member-login
        // record is set.
        if (!AppPrefs.isMemberLoginLocalRecord(context)) {
            couponText.setVisibility(View.GONE);
            coupon_countdown_key.setVisibility(View.GONE);
        } else {
            couponText.setVisibility(View.VISIBLE);
            coupon_countdown_key.setVisibility(View.VISIBLE);
        }

        // 设置点击监听器
        couponText.setOnClickListener(this);
        coupon_countdown_key.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        alipayPayLayout.setOnClickListener(this);

        // 初始化状态
        refreshPriceViews();
        refreshPayTypeViews();

        startCountdown();
    }

    @Override
    public void onBackPressed() {
        // With no listener set, back presses are ignored and the dialog stays open.
        if (listener != null) {
            dismiss();
            listener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                if (listener != null) {
                    dismiss();
                    listener.onCancel();
                }
                break;
            case R.id.option_49:
                priceType = 3;
                refreshPriceViews();
                break;
            case R.id.option_19:
                priceType = 1;
                refreshPriceViews();
                break;
            case R.id.option_39:
                priceType = 2;
                refreshPriceViews();
                break;
            case R.id.wechat_pay_layout:
                payType = 1;
                refreshPayTypeViews();
                break;
            case R.id.pay_layout:
                payType = 2;
                refreshPayTypeViews();
                break;
            case R.id.btn_start:
                if (ClickUtils.isFastClick(R.id.btn_start)) {
                    return;
                }
                ChannelUtil.reportEvent(context, "注册");
                // With a local login record and no review flag, the login dialog opens with type 1
                // instead, and payment starts only after login succeeds.
                if (AppPrefs.isMemberLoginLocalRecord(context) && !AppPrefs.isReviewed(context)) {
                    showVipConfirm(1);
                    return;
                }
                startPayment();
                break;
            case R.id.customer_service:
                CustomerServiceUtils.openCustomerService(context);
                break;
            case R.id.coupon:
            case R.id.coupon_countdown_key:
                // Both coupon views pass the same id to isFastClick.
                if (ClickUtils.isFastClick(R.id.coupon_countdown_key)) {
                    return;
                }
                showVipConfirm(2);
                break;
        }
    }

    /**
     * Example: priceType 2 and payType 2 give the price "39.9" and a title made of the second
     * method's label plus "39.9元". Any other priceType gives "0.01".
     */
    public final void startPayment() {
        String price;
        if (priceType == 1) {
            price = "19.9";
        } else if (priceType == 2) {
            price = "39.9";
        } else if (priceType == 3) {
            price = "49.9";
        } else {
            price = "0.01";
        }

        PayManager payManager = new PayManager((Activity) context);
        // These values are set on the PayManager class itself, not on the local instance, before
        // pay is called.
        PayManager.payType = payType;
        PayManager.userCode = AppPrefs.getUserCode(context);
        PayManager.priceText = price;
        PayManager.sourceId = sourceId;
        PayManager.priceType = priceType;
        PayManager.orderTitle = (payType == 1 ? "微信支付" : "支付宝支付") + price + "元";
        PayManager.pay(new PayManager.PayCallback() {
            @Override
            public void onPaid() {
                // dismiss runs first, so the status bar is restored and the timer cancelled before
                // the listener is told. A payment cancel leaves the dialog open.
                dismiss();
                listener.onPaid();
                ChannelUtil.reportEvent(context, "付费");
            }


            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Highlights the selected option and builds the pay button text. All three strings share the
     * same layout, so the fixed span offsets fit each one.
     */
    public final void refreshPriceViews() {
        SpannableStringBuilder builder = null;
        // 1: 19.9元，2：39.9元，3：49.9元
        if (priceType == 1) {
            builder = new SpannableStringBuilder("立即开通 ¥ 19.9 ¥39");
            option49Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_normal));
            option19Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_selected));
            option39Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_normal));
        } else if (priceType == 2) {
            builder = new SpannableStringBuilder("立即开通 ¥ 39.9 ¥128");
            option49Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_normal));
            option19Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_normal));
            option39Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_selected));

        } else if (priceType == 3) {
            builder = new SpannableStringBuilder("立即开通 ¥ 49.9 ¥199");
            option49Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_selected));
            option19Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_normal));
            option39Layout.setBackground(context.getResources().getDrawable(R.drawable.vip_option_normal));
        } else {
            builder = new SpannableStringBuilder("立即开通 ¥ 49.9 ¥199");
            // An unknown value falls back to option 3 and redraws.
            priceType = 3;
            refreshPriceViews();
        }

        // 设置字号和删除线
        builder.setSpan(new AbsoluteSizeSpan(AdUtils.dp2px(context, 16)), 0, 4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(AdUtils.dp2px(context, 22)), 4, 11, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StrikethroughSpan(), 11, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        payButton.setText(builder);
    }

    public final void refreshPayTypeViews() {
        if (payType == 1) {
            wechatPayLayout.setBackground(context.getResources().getDrawable(R.drawable.pay_type_selected));
            alipayPayLayout.setBackground(context.getResources().getDrawable(R.drawable.pay_type_normal));
        } else if (payType == 2) {
            wechatPayLayout.setBackground(context.getResources().getDrawable(R.drawable.pay_type_normal));
            alipayPayLayout.setBackground(context.getResources().getDrawable(R.drawable.pay_type_selected));
        } else {
            // An unknown method falls back to 1 and redraws.
            payType = 1;
            refreshPayTypeViews();
        }
    }

    public int statusBarColor;

    @Override
    public void show() {
        // The current color is saved before it is changed to black, so dismiss can put it back.
        statusBarColor = StatusBarUtils.getStatusBarColor((Activity) context);
        StatusBarUtils.setStatusBarColor((Activity) context, context.getResources().getColor(R.color.black) , false);

        super.show();
        ChannelUtil.reportEvent(context, "激活");
    }

    @Override
    public void dismiss() {
        StatusBarUtils.setStatusBarColor((Activity) context, statusBarColor , false);
        // Cancelling the timer stops onFinish from starting a new countdown after the dialog is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * Called at the start of initViews. The window fills the screen, is anchored to the bottom,
     * and uses the bottom-dialog animation.
     */
    public final void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    /**
     * Type 1 comes from the pay button and goes on to payment after login. Type 2 comes from the
     * coupon and reports onPaid directly.
     */
    public final void showVipConfirm(final int type) {
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        resultDialog = new LoginDialog(context);
        resultDialog.show();
        resultDialog.setListener(new LoginDialog.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                resultDialog = null;
                // Clearing the record means later pay taps skip login, and the coupon views are
                // hidden the next time initViews runs.
                AppPrefs.setMemberLoginLocalRecord(context, false);
                dismiss();
                VipStore vipStore = new VipStore(context);
                // A membership whose expiry time is still ahead shows a toast and reports onPaid
                // without paying.
                if (vipStore.getExpireTime() >= System.currentTimeMillis()) {
                    Toast.makeText(context, "您已是尊贵的会员", Toast.LENGTH_SHORT).show();
                } else if (type == 1) {
                    startPayment();
                    return;
                }
                listener.onPaid();
            }

            @Override
            public void onCancel() {
                resultDialog = null;
            }
        });

        // Clearing the reference on any dismissal lets the next tap open a new login dialog.
        resultDialog.setOnDismissListener(this::onResultDismissed);
    }

    private void onResultDismissed(DialogInterface dialog) {
        resultDialog = null;
    }

    public CountDownTimer countDownTimer;

    /**
     * If the stored end time has passed, a new end time 30 minutes (1,800,000 ms) ahead is stored.
     * The timer then runs for whatever remains, so reopening the dialog continues the same window.
     */
    public void startCountdown() {
        //获取当前系统时间
        long nowDate = System.currentTimeMillis();
        //获取优惠结束时间
        long memberDiscountTime = AppPrefs.getMemberDiscountTime(context);
        if (nowDate >= memberDiscountTime) {
            AppPrefs.setMemberDiscountTime(context, 30 * 60 * 1000 + nowDate);
        }
        memberDiscountTime = AppPrefs.getMemberDiscountTime(context);
        long time = memberDiscountTime - nowDate;
        StringBuilder builder = new StringBuilder("onTick: ");
        builder.append(memberDiscountTime);
        builder.append("    ");
        builder.append(time);
        //启动倒计时
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                StringBuilder builder = new StringBuilder("onTick: ");
                builder.append(l);

                // Example: 125000 ms left gives minute 2 and second 5, shown as "00:02:05". The
                // hours field is fixed text.
                long minute = l / 60000;
                long second = (l % 60000) / 1000;
                countdownText.setText(String.format("距优惠结束：00:%02d:%02d", minute, second));
            }

            @Override
            public void onFinish() {
                //倒计时结束
                startCountdown();
            }
        }.start();
    }

    @Override
    public AnimatorSet getEnterAnimator() {
        return null;
    }

    @Override
    public AnimatorSet getExitAnimator() {
        return null;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }
}
