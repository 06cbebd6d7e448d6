/*
 * Room queries on box_config. They list each (package, user) pair once, read one pair's rules as
 * RuleBean rows of type and value, and delete all of one pair's rules.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Query

@Dao
interface BoxConfigDao {
    // One row for each (package, user) that has rules.
    @Query("SELECT * FROM box_config GROUP BY packageName, userId")
    fun getAllPackageUsers(): List<BoxConfigEntity>

    @Query("SELECT type, value FROM box_config WHERE packageName = :packageName AND userId = :userId")
    fun getRules(packageName: String, userId: Int): List<RuleBean>

    @Query("DELETE FROM box_config WHERE packageName = :packageName AND userId = :userId")
    fun deleteByPackage(packageName: String, userId: Int)
}
