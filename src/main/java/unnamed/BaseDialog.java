package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs: onCreate inflates getLayoutId() and then calls initViews(). The
 * enter animator plays on the content when the dialog shows, and the exit animator plays before
 * the window goes away. Either may be null.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public AnimatorSet getEnterAnimator() {
        return null;
    }

    public AnimatorSet getExitAnimator() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnimatorSet enter = getEnterAnimator();
        if (enter != null) {
            enter.setTarget(findViewById(android.R.id.content));
            enter.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet exit = isShowing() ? getExitAnimator() : null;
        if (exit == null) {
            super.dismiss();
            return;
        }
        exit.setTarget(findViewById(android.R.id.content));
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseDialog.super.dismiss();
            }
        });
        exit.start();
    }
}
