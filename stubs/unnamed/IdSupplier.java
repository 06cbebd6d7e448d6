// Stand-in for the OAID (MSA device identifier) SDK's id supplier interface.
package unnamed;

import android.content.Context;

/** Supplies the device's open anonymous id (OAID), or null when there is none. */
public interface IdSupplier {
    String getOaid(Context context);
}
