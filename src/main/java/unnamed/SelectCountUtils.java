/*
 * Sets the selection count text and colours the edit bar labels for their enabled or disabled
 * state.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cy.privatespace.R;

/**
 * The selection texts of the edit bars: the selected count, and the labels that show whether the
 * bar's actions are enabled (state 1) or not (state 0).
 */
public class SelectCountUtils {

    public static void showSelectCount(Context context, int count, TextView view) {
        view.setText(context.getString(R.string.select_count_format, count));
    }

    public static void updateLabels(Context context, int state, TextView... views) {
        // Any state other than 1 picks the disabled colour, and the same colour goes to every view
        // passed.
        int color = context.getResources().getColor(state == 1 ? R.color.select_label_enabled : R.color.select_label_disabled);
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }
}
