// Stand-in for the virtual-app engine's install options, which are not rebuilt: how a package is
// installed into the virtual space.
package com.zenvolix.lib.common.pm;

public class InstallOption {
}
