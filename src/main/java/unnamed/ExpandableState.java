/*
 * Keeps an expanded flag and an expanded component id for a view, and saves them to a Bundle and
 * restores them from one. When the restored state is expanded, it tells an enclosing
 * CoordinatorLayout so that views depending on this one are updated.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 可扩展布局的状态保存
 */
public final class ExpandableState {

    @NonNull
    public final View view;
    public boolean expanded;
    @IdRes
    public int expandedComponentId;

    public ExpandableState(ExpandableComponent component) {
        this.expanded = false;
        this.expandedComponentId = 0;
        // The component must itself be a View, or this cast throws ClassCastException.
        this.view = (View) component;
    }

    /**
     * 通知 parent 观察者 即自己的状态改变
     */
    public final void dispatchDependentViews() {
        // 通知状态改变
        ViewParent parent = view.getParent();
        // A parent of any other type gets no notification.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    public void restoreState(@NonNull Bundle state) {
        // These keys must match the ones written in saveState. Missing keys give false and 0.
        expanded = state.getBoolean("expanded", false);
        expandedComponentId = state.getInt("expandedComponentIdHint", 0);
        // Only an expanded restore notifies dependents; a collapsed restore leaves them as they
        // are.
        if (expanded) {
            dispatchDependentViews();
        }
    }

    /**
     * 保存状态
     *
     * @return 缓存的状态
     */
    @NonNull
    public Bundle saveState() {
        Bundle result = new Bundle();
        result.putBoolean("expanded", expanded);
        result.putInt("expandedComponentIdHint", expandedComponentId);
        return result;
    }

    @IdRes
    public int getExpandedComponentId() {
        return expandedComponentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpandedComponentId(@IdRes int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }

}
