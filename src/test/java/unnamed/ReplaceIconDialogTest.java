package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher-icon picker: a tap picks an icon, the gate's confirm switches the launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceIconDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int state(String name) {
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, name));
    }

    @Test
    public void pickedIconIsAppliedWhenTheGateConfirms() {
        ReplaceIconDialog dialog = new ReplaceIconDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.icon_list);
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.getChildAt(3).performClick();

        dialog.findViewById(R.id.ad_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseDialog);

        new ReplaceIconCallback(dialog).onConfirm();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("com.cy.privatespace.RecycleActivity3"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("com.cy.privatespace.SplashActivity"));
        assertEquals(3, AppPrefs.getCurrentAppIconItemId(activity));
        assertTrue(AppPrefs.isReplaceAppIcon(activity));
    }
}
