/*
 * Writes one value into a WriteScope after bumping the coordinator's shared version counter, and
 * can also cache that value tagged with its hash and the new version.
 */
package app.coroutine

import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class CounterEmitter(
    private val version: Ref.IntRef,
    private val store: Store,
    private val value: Any?,
    private val updateCache: Boolean,
) : suspend (WriteScope) -> Unit {

    override suspend fun invoke(scope: WriteScope) {
        val coordinator = store.coordinator()
        version.element = (coordinator.versionHolder.version as AtomicInteger).incrementAndGet()
        scope.write(value)
        if (updateCache) {
            // A null value hashes to 0 here.
            store.cache.update(VersionedValue(value?.hashCode() ?: 0, version.element, value))
        }
    }
}
