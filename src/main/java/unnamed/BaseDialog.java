/*
 * Subclasses supply a layout id and an initViews step, and onCreate runs them in that order after
 * the Dialog's own setup. The enter and exit animator hooks default to null, and nothing in this
 * class calls them.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs: onCreate inflates getLayoutId() and then calls initViews(). The
 * dialogs that override the enter and exit animators all return null.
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
        // setContentView has to come before initViews, because findViewById in initViews returns
        // null until the layout is inflated.
        setContentView(getLayoutId());
        initViews();
    }
}
