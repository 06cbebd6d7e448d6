/*
 * Builds the per-user guest data folders under filesDir/virtual. For user 0 and package a.b,
 * getDataDir gives virtual/data/user/0/a.b.
 */
package unnamed

import com.zenvolix.lib.FCore
import java.io.File

/** Where the virtual space keeps its guests' data, under the host's own files. */
object BoxPaths {
    private val root: File get() = File(FCore.get().context.filesDir, "virtual")

    fun getDataDir(packageName: String, userId: Int) = File(root, "data/user/$userId/$packageName")

    fun getDeDataDir(packageName: String, userId: Int) = File(root, "data/user_de/$userId/$packageName")
}
