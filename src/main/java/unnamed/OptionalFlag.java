/*
 * Holds a three-state flag (unset, true, false) and a string tag. An unset flag reads as false,
 * and hasEnabled tells unset apart from false.
 */
package unnamed;

import android.text.TextUtils;

public class OptionalFlag {
    public Boolean enabled;
    public String tag;


    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }


    public boolean hasEnabled() {
        return enabled != null;
    }


    public boolean matchesTag(String oneTag) {
        // A null or empty argument never matches, even when the stored tag is also empty.
        if (TextUtils.isEmpty(oneTag)) {
            return false;
        } else {
            return TextUtils.equals(this.tag, oneTag);
        }
    }


    public void setTag(String newTag) {
        tag = newTag;
    }


    public boolean isEnabled() {
        if (this.enabled != null) {
            return this.enabled.booleanValue();
        } else {
            return false;
        }
    }
}
