// Stand-in for the virtual-app engine's parsed package, which is not rebuilt (field names as the
// engine's callers use them).
package com.zenvolix.lib.system.server.pm;

public class FPackage {
    /** The package name. */
    public String a_8;

    public FPackage(String packageName) {
        this.a_8 = packageName;
    }
}
