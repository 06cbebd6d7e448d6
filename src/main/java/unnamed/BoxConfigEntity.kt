package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

// One engine rule of a box app: the package and user it applies to, its type code and its value.
@Entity(tableName = "box_config")
data class BoxConfigEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val packageName: String,
    val userId: Int,
    val type: Int,
    val value: String,
)
