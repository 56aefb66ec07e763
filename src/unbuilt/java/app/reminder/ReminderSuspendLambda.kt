/*
 * Adapts source to a suspend function that takes a CoroutineScope. The scope argument is unused,
 * and the result is whatever source.q() returns.
 */
package app.reminder

import kotlinx.coroutines.CoroutineScope

/**
 * Вызывает приостанавливающий метод [source] и возвращает его результат.
 */
internal class ReminderSuspendLambda(
    private val source: t9.q,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = source.q()
}
