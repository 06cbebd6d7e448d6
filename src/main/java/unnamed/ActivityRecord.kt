package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo

/** A guest activity in a task: what started it, what it is, and the proxy activity it runs on. */
class ActivityRecord(
    val stack: ActivityStack,
    val intent: Intent,
    val info: ActivityInfo,
    var component: ComponentName?
)
