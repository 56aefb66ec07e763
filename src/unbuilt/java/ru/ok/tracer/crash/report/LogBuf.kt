/*
 * Keeps log entries in a deque together with a running total of their apiLineLength, capped at
 * maxLogsLength. Every access locks on the deque. addLast appends and then evicts the oldest
 * entries until the total fits. offerFirst prepends only when the entry fits and never evicts.
 * Iteration walks a copy of the deque.
 */
package ru.ok.tracer.crash.report

/** Двусторонняя очередь так, чтобы можно было вставить события в самое начало */
internal class LogBuf(private val maxLogsLength: Int = Int.MAX_VALUE) : Iterable<LogEntry> {

    private val deque = ArrayDeque<LogEntry>()
    private var length = 0

    fun addLast(log: LogEntry) {
        synchronized(deque) {
            deque.addLast(log)
            length += log.apiLineLength
            // Example: with a cap of 10 and a total of 8, adding an entry of 5 gives 13. Removing
            // an oldest entry of 4 brings the total to 9. An entry longer than the cap evicts
            // everything, itself included.
            while (length > maxLogsLength) {
                val removed = if (deque.isEmpty()) null else deque.removeFirst()
                if (removed == null) {
                    length = 0
                    continue
                }
                length -= removed.apiLineLength
            }
        }
    }

    override fun iterator(): Iterator<LogEntry> {
        // Copying under the lock lets callers iterate without holding it and without seeing later
        // changes.
        val arrayOfLogEntry = synchronized(deque) { deque.toTypedArray() }
        return arrayOfLogEntry.iterator()
    }

    fun offerFirst(log: LogEntry): Boolean {
        synchronized(deque) {
            val logLength = log.apiLineLength
            val newLength = length + logLength
            // An entry that does not fit is rejected with false, and nothing is evicted.
            if (newLength > maxLogsLength) {
                return false
            }
            length = newLength
            deque.addFirst(log)
        }
        return true
    }
}
