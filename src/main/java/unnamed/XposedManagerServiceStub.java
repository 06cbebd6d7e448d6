/*
 * Server side of a binder interface that reports and changes Xposed settings and lists installed
 * modules. onTransact checks each call's interface descriptor, reads the arguments in the order
 * the caller wrote them, and writes a no-exception marker before the result; booleans travel as
 * int 1 or 0. The stub casts itself to XposedManagerServiceImpl to reach its state, so it only
 * works as that subclass. Both setters change the shared config under mLock and save it at once.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenvolix.lib.common.pm.InstalledModule;

import java.util.ArrayList;
import java.util.List;

public abstract class XposedManagerServiceStub extends Binder implements IInterface {

  private static final String DESCRIPTOR = "com.zenvolix.lib.system.server.pm.IFXposedManagerService";

  /**
   * Codes are offsets from FIRST_CALL_TRANSACTION and must match the numbers the calling side
   * sends for each method.
   */
  private static final int TRANSACTION_isXposedEnabled = (IBinder.FIRST_CALL_TRANSACTION + 0);
  private static final int TRANSACTION_setXposedEnabled = (IBinder.FIRST_CALL_TRANSACTION + 1);
  private static final int TRANSACTION_isModuleEnabled = (IBinder.FIRST_CALL_TRANSACTION + 2);
  private static final int TRANSACTION_setModuleEnabled = (IBinder.FIRST_CALL_TRANSACTION + 3);
  private static final int TRANSACTION_getInstalledModules = (IBinder.FIRST_CALL_TRANSACTION + 4);

  public XposedManagerServiceStub() {
    this.attachInterface(this, DESCRIPTOR);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      // Answers the descriptor query so a caller can confirm which interface this binder
      // implements.
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_isXposedEnabled: {
        data.enforceInterface(DESCRIPTOR);
        boolean _result = ((XposedManagerServiceImpl) this).isXposedEnabled();
        reply.writeNoException();
        reply.writeInt(((_result) ? (1) : (0)));
        return true;
      }
      case TRANSACTION_setXposedEnabled: {
        data.enforceInterface(DESCRIPTOR);
        boolean _arg0;
        // Any nonzero int reads as true.
        _arg0 = (0 != data.readInt());
        XposedManagerServiceImpl service = (XposedManagerServiceImpl) this;
        synchronized (service.mLock) {
          service.mXposedConfig.setEnable(_arg0);
          service.saveConfig();
        }
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_isModuleEnabled: {
        data.enforceInterface(DESCRIPTOR);
        String _arg0;
        _arg0 = data.readString();
        boolean _result = ((XposedManagerServiceImpl) this).isModuleEnabled(_arg0);
        reply.writeNoException();
        reply.writeInt(((_result) ? (1) : (0)));
        return true;
      }
      case TRANSACTION_setModuleEnabled: {
        data.enforceInterface(DESCRIPTOR);
        String _arg0;
        _arg0 = data.readString();
        boolean _arg1;
        _arg1 = (0 != data.readInt());
        XposedManagerServiceImpl service = (XposedManagerServiceImpl) this;
        synchronized (service.mLock) {
          // -4 is the Xposed user handle
          if (service.mPms.isPackageInstalled(_arg0, -4)) {
            service.mXposedConfig.getModuleState().put(_arg0, _arg1);
            service.saveConfig();
          }
        }
        // The reply carries no result, so the caller cannot tell whether the state was stored for
        // a package that is not installed.
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_getInstalledModules: {
        data.enforceInterface(DESCRIPTOR);
        XposedManagerServiceImpl service = (XposedManagerServiceImpl) this;
        // The application list is fetched outside the cache lock; only the cache update and the
        // copy are synchronized on mInstalledModules.
        List<ApplicationInfo> applications =
            service.mPms.getInstalledApplications(PackageManager.GET_META_DATA, -4);
        List<InstalledModule> _result;
        synchronized (service.mInstalledModules) {
          // Cache every installed application that is an Xposed module
          for (ApplicationInfo info : applications) {
            // Packages already cached are not loaded again, and this method never removes entries.
            if (service.mInstalledModules.containsKey(info.packageName)) {
              continue;
            }
            InstalledModule module = XposedModuleLoader.INSTANCE.load(info);
            // A package for which the loader returns null stays out of the cache, so it is tried
            // again on the next call.
            if (module != null) {
              service.mInstalledModules.put(info.packageName, module);
            }
          }
          _result = new ArrayList<>(service.mInstalledModules.values());
          // Enabled state is refreshed on every call, since it can change after a module was
          // cached.
          for (InstalledModule module : _result) {
            module.setEnable(service.isModuleEnabled(module.getPackageName()));
          }
        }
        reply.writeNoException();
        // Written as a typed list, so the caller must read it back with the InstalledModule
        // creator.
        reply.writeTypedList(_result);
        return true;
      }
    }
    // Unknown codes fall through to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }

}
