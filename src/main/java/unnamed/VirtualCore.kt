package unnamed

import java.util.concurrent.ConcurrentHashMap

/** The engine's view of the guest processes running on the host. */
object VirtualCore {
    val processManager = ProcessManager()
}

class ProcessManager {
    class ProcessRecord(val pid: Int, val packageName: String, val userId: Int)

    private val processes = ConcurrentHashMap<Int, ProcessRecord>()

    /** Called when a guest process starts on the host. */
    fun attach(pid: Int, packageName: String, userId: Int) {
        processes[pid] = ProcessRecord(pid, packageName, userId)
    }

    fun findByPid(pid: Int): ProcessRecord? = processes[pid]
}
