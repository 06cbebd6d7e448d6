/*
 * One stage of a package install that acts on the package settings for the given user and options
 * and returns a status code.
 */
package unnamed;

import com.zenvolix.lib.common.pm.InstallOption;
import com.zenvolix.lib.system.server.pm.FPackageSettings;

/** One step of installing a package into the virtual space; 0 when it went well. */
public interface PackageInstallStep {
    int execute(FPackageSettings ps, InstallOption option, int userId);
}
