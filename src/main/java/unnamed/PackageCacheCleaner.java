/*
 * Package install step that wipes per-user cache folders, taking the package name from the package
 * settings and asking BoxPaths for the two data directories.
 */
package unnamed;

import com.zenvolix.lib.common.pm.InstallOption;
import com.zenvolix.lib.system.server.pm.FPackage;
import com.zenvolix.lib.system.server.pm.FPackageSettings;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class PackageCacheCleaner implements PackageInstallStep {
    // Clears the "cache" folders of both data directories of the package for the given user.
    @Override
    public int execute(@NotNull FPackageSettings ps, @NotNull InstallOption option, int userId) {
        FPackage pkg = ps.a_6;
        String packageName = pkg.a_8;
        FileHelper fileHelper = FileHelper.INSTANCE;
        BoxPaths boxPaths = BoxPaths.INSTANCE;
        fileHelper.deleteDir(new File(boxPaths.getDataDir(packageName, userId), "cache"));
        fileHelper.deleteDir(new File(boxPaths.getDeDataDir(packageName, userId), "cache"));
        // Always reports 0; the outcome of either deletion does not affect the result.
        return 0;
    }
}
