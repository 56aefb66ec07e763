/*
 * Collects small standalone helpers: a type-based resource closer, a helper that always throws
 * ClassCastException, string-building shortcuts, mappings from an Int to location error messages,
 * error names and bracket characters, hash-combining steps, and infix builders of Pairs. None of
 * these functions share state; each one acts only on its receiver and arguments. The string
 * helpers append their arguments in order to either a given or a new StringBuilder. Most return
 * the finished String, while the newBuilder ones return the builder so more text can be appended.
 */
package app.health.aggregate

import android.content.res.TypedArray
import android.health.connect.datatypes.AggregationType
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import b5.o_2
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Intrinsics
import n1.g1_2
import n1.o1_2
import n1.q
import n1.s_2
import n1.t_2
import n1.u0_2
import n1.x0_2
import okio.Path
import q2.c_2
import w1.f_2
import y1.i_2

object Helpers {

    /**
     * The branches are tested in the order written, and the first one whose type matches the
     * resource is the only one that runs.
     */
    fun closeResource(closeable: AutoCloseable) {
        when (closeable) {
            is AutoCloseable -> {
                closeable.close()
            }

            is ExecutorService -> {
                if (closeable !== ForkJoinPool.commonPool()) {

                    var terminated = closeable.isTerminated
                    if (!terminated) {
                        closeable.shutdown()
                        // Keep waiting through interrupts, then restore the interrupt flag.
                        var interrupted = false
                        while (!terminated) {
                            try {
                                terminated = closeable.awaitTermination(1, TimeUnit.DAYS)
                            } catch (e: InterruptedException) {
                                if (!interrupted) {
                                    closeable.shutdownNow()
                                    interrupted = true
                                }
                            }
                        }
                        if (interrupted) Thread.currentThread().interrupt()
                    }
                }
            }

            is TypedArray -> {
                closeable.recycle()
            }

            is MediaMetadataRetriever -> {
                closeable.release()
            }

            is MediaDrm -> {
                closeable.release()
            }

            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Ignores its argument and always throws a ClassCastException with no message, so a call never
     * returns normally.
     */
    fun failCast(value: Any?) {
        throw ClassCastException()
    }
}

/**
 * Appends onto the receiver itself and returns nothing, so the caller sees the four strings added
 * to its own builder in argument order.
 */
inline fun StringBuilder.appendAll(
    first: String,
    second: String,
    third: String,
    fourth: String,
) {
    this.append(first).append(second).append(third).append(fourth)
}

/**
 * Packs the metric and aggregation type into one Pair, metric first, and hands it to the
 * consumer's a method.
 */
inline fun emitAggregation(metric: i_2, aggregationType: AggregationType<*>, consumer: o_2) {
    consumer.a(metric to aggregationType)
}

// Maps the error code's ordinal to its description.
val Int.errorMessage: String
    get() = when (d1.j.b(this)) {
        // The receiver first goes through d1.j.b. Only results 0 to 5 have a message, and any
        // other result throws IndexOutOfBoundsException.
        0 -> {
            "Activity is missing. This might happen when running a certain function from the " +
                "background that requires a UI element (e.g. requesting permissions or enabling the " +
                "location services)."
        }

        1 -> {
            "An unexpected error occurred while trying to acquire the device's position."
        }

        2 -> {
            "Location services are disabled. To receive location updates the location services should be enabled."
        }

        3 -> {
            "No location permissions are defined in the manifest. " +
                "Make sure at least ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION are defined in the manifest."
        }

        4 -> {
            "User denied permissions to access the device's location."
        }

        5 -> {
            "Already listening for location updates. " +
                "If you want to restart listening please cancel other subscriptions first"
        }

        else -> throw IndexOutOfBoundsException()
    }

// Maps the error code's ordinal to its name.
val Int.errorCode: String
    get() = when (d1.j.b(this)) {
        // Uses the same d1.j.b lookup and 0 to 5 range as errorMessage, so each index names the
        // error described there. For example, 2 gives LOCATION_SERVICES_DISABLED next to the
        // disabled-services message.
        0 -> "ACTIVITY_MISSING"
        1 -> "ERROR_WHILE_ACQUIRING_POSITION"
        2 -> "LOCATION_SERVICES_DISABLED"
        3 -> "PERMISSION_DEFINITIONS_NOT_FOUND"
        4 -> "PERMISSION_DENIED"
        5 -> "PERMISSION_REQUEST_IN_PROGRESS"
        else -> throw IndexOutOfBoundsException()
    }

/**
 * Values 1 and 3 both close with a brace and 2 and 4 with a square bracket. Any other value, zero
 * included, throws NullPointerException.
 */
val Int.closeBracket: Char
    get() = when (this) {
        1 -> '}'
        2 -> ']'
        3 -> '}'
        4 -> ']'
        else -> throw NullPointerException()
    }

/**
 * Mirrors closeBracket for the same inputs, so one Int always yields a matching pair; for example,
 * 3 gives an opening and a closing brace.
 */
val Int.openBracket: Char
    get() = when (this) {
        1 -> '{'
        2 -> '['
        3 -> '{'
        4 -> '['
        else -> throw NullPointerException()
    }

/**
 * An Int's hashCode is its own value, so 5.combineHash(7, 31) gives (5 + 7) * 31 = 372. Large
 * values wrap around silently on overflow.
 */
inline fun Int.combineHash(hash: Int, `prime`: Int): Int = (this.hashCode() + hash) * `prime`

/**
 * Same step as above using the string's hashCode, so the result of one call can be fed in as hash
 * to the next.
 */
inline fun combineHash(hash: Int, `prime`: Int, value: String): Int = (value.hashCode() + hash) * `prime`
/**
 * Hashes the receiver's a property with the same add-then-multiply step.
 */
inline fun f_2.combineHash(hash: Int, `prime`: Int): Int = (this.a.hashCode() + hash) * `prime`

/**
 * Each of these helpers appends onto the receiver and returns its whole contents as a String, so
 * text already in the builder is part of the result and stays in the builder afterwards.
 */
fun StringBuilder.appendIntChar(int: Int, char: Char): String = this.append(int).append(char).toString()
fun StringBuilder.appendIntString(int: Int, str: String): String = this.append(int).append(str).toString()
fun StringBuilder.appendStringChar(str: String, char: Char): String = this.append(str).append(char).toString()
fun StringBuilder.appendFourStrings(str1: String, str2: String, str3: String, char: String): String = this.append(str1).append(str2).append(str3).append(char).toString()
fun StringBuilder.appendRecordKey(a: c_2, char: Char): String = this.append(a).append(char).toString()
/**
 * The prefix comes first and the path's string form follows it.
 */
inline fun Path.appendPath(prefix: String): String = StringBuilder(prefix).append(this).toString()

/**
 * The receiver character goes last: 'x'.concatWithSuffixChar("a", "b") gives "abx".
 */
inline fun Char.concatWithSuffixChar(first: String, second: String): String = StringBuilder(first).append(second).append(this).toString()
/**
 * The Int follows its prefix: 7 concatInt "n=" gives "n=7".
 */
inline infix fun Int.concatInt(prefix: String): String = StringBuilder(prefix).append(this).toString()
inline fun Int.concatIntAndString(prefix: String, suffix: String): String = StringBuilder(prefix).append(this).append(suffix).toString()
/**
 * Builds the same text as concatIntAndString but returns the builder, so callers can keep
 * appending.
 */
inline fun Int.newBuilderIntStrings(prefix: String, suffix: String): StringBuilder = StringBuilder(prefix).append(this).append(suffix)
/**
 * Interleaves the arguments after the receiver: "[".concatIntAndStrings(1, ",", 2, "]") gives
 * "[1,2]".
 */
inline fun String.concatIntAndStrings(first: Int, middle: String, second: Int, suffix: String): String = StringBuilder(this).append(first).append(middle).append(second).append(suffix).toString()
inline fun String.concatStrings(a: String, b: String): String = StringBuilder(this).append(a).append(b).toString()

inline fun String.newBuilderFourStrings(a: String, b: String, c: String, d: String): StringBuilder = StringBuilder(this).append(a).append(b).append(c).append(d)
inline fun String.newBuilderMixed(b: Int, c: String, d: Int, e: String): StringBuilder = StringBuilder(this).append(b).append(c).append(d).append(e)

/**
 * The key becomes the first element and the receiver is wrapped as the second, so 3 pairWithCount
 * key gives Pair(key, u0_2(3)).
 */
infix fun Int.pairWithCount(key: q): Pair<q, u0_2> = key to u0_2(this)

infix fun Int.pairWithCountTwo(key: t_2): Pair<t_2, s_2> = key to s_2(this)

infix fun Int.pairWithCountThree(key: g1_2): Pair<g1_2, u0_2> = key to u0_2(this)

/**
 * Builds an o1_2 from the receiver and second, in that order, and pairs it with the value, which
 * may be null.
 */
inline fun x0_2.pairOfMetrics(second: x0_2, value: Int?): Pair<o1_2, Int?> = o1_2(this, second) to value

// A value of 0 stands for a missing parameter with the given name.
infix fun Int.checkNotNull(name: String) {
    // Only zero throws; every other value, negatives included, returns normally.
    if (this == 0) {
        val e = NullPointerException(Intrinsics.k(name))
        Intrinsics.l(e, Intrinsics::class.java.name)
        throw e
    }
}
