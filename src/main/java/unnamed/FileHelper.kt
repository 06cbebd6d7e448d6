/*
 * Removes a folder and its contents through Kotlin's File.deleteRecursively.
 */
package unnamed

import java.io.File

object FileHelper {
    /** Deletes a folder and all it holds; true when it is gone. */
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()
}
