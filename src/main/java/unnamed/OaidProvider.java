/*
 * Returns the device OAID from DeviceIdUtil, but only for a non-null context on a device that
 * passes the logged support check; otherwise it returns null.
 */
package unnamed;

import android.content.Context;

public class OaidProvider implements IdSupplier {

    @Override
    public String getOaid(Context context) {
        if(context == null)
            return null;

        //设备支持才获得
        boolean isSupport = DeviceIdUtil.isSupported(context);
        DebugLog.log("getOAID" , "isSupported" , isSupport);
        if(!isSupport)
            return null;

        return DeviceIdUtil.getOaid(context);
    }
}
