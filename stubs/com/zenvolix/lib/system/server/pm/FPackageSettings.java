// Stand-in for the virtual-app engine's per-package settings, which are not rebuilt (field names as
// the engine's callers use them).
package com.zenvolix.lib.system.server.pm;

public class FPackageSettings {
    /** The package. */
    public FPackage a_6;

    public FPackageSettings(FPackage pkg) {
        this.a_6 = pkg;
    }
}
