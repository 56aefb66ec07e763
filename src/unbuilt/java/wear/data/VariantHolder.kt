package wear.data

import aes.AesKeyParams
import aes.KeyVariant
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import app.health.aggregate.Aggregator
import app.health.aggregate.Bucket
import app.health.aggregate.Helpers
import app.health.aggregate.RecordFilter
import binding.HandleHolder
import client.ClientConfig
import com.google.android.gms.internal.wearable.c_2
import com.google.android.gms.internal.wearable.d_2
import com.google.android.gms.internal.wearable.l0_2
import com.google.android.gms.internal.wearable.q
import com.google.android.gms.internal.wearable.v0_2
import com.google.android.gms.internal.wearable.z_2
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.wearable.Asset
import datalayer.DataItemParcelable
import datalayer.DataMap
import features.Capability
import filtering.ParcelReader
import fused.CallbackRegistration
import fused.ListenerUpdate
import fused.LocationClient
import fused.LocationService
import fused.ParcelCodec
import fused.RequestSpec
import fused.ResultCallback
import fused.StatusCallback
import fused.UpdateRequest
import gate.GateOwner
import health.service.Envelope
import ipc.StubProxy
import listeners.ListenerHandle
import listeners.ListenerId
import listeners.RemoteAction
import mac.MacComputer
import proto.KeyDataProto
import records.HealthRecord
import requests.PendingRequests
import runner.DefaultTaskRunner
import service.ClientCallback
import siv.SivKeyParams
import siv.SivVariant
import sync.TaskRegistry
import taskexec.TaskRunner
import tasks.CompletionListener
import tasks.PendingTask
import tasks.TaskSource
import work.EventRegistry
import work.Request
import workutil.OrderedExecutor
import workutil.StopWorkTask
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Arrays
import java.util.Objects
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Multi-purpose holder: [variant] selects which role an instance plays, and
 * [first] and [second] hold the state that role works on.
 */
public class VariantHolder : KeysetSink, CompletionListener, Aggregator, MacComputer, RemoteAction {
    @JvmField
    public val variant: Int

    @JvmField
    public var first: Any? = null

    @JvmField
    public var second: Any? = null

    public constructor(variant: Int, first: Any?, second: Any?, flag: Boolean) {
        this.variant = variant
        this.first = first
        this.second = second
    }

    public constructor(variant: Int, flag: Boolean) {
        this.variant = variant
    }

    public constructor(envelope: Envelope?, handle: ListenerHandle?, variant: Int) {
        this.variant = 2
        this.second = envelope
        this.first = handle
    }

    public constructor(second: Any?, first: Any?, variant: Int) {
        this.variant = variant
        this.second = second
        this.first = first
    }

    public constructor(second: Any?) {
        this.variant = 6
        this.second = second
        this.first = ArrayList<Any?>()
    }

    public constructor(second: String?, first: ClientConfig?, callback: ClientCallback?) {
        this.variant = 7
        this.second = second
        this.first = first
    }

    public constructor(item: DataItemParcelable?) {
        this.variant = 18
        this.first = item
        this.second = DataMap()
    }

    /**
     * The first store is named for this instance. The second is the shared, unprefixed store that
     * getStoredString falls back to.
     */
    public constructor(context: Context, sharedPreferencesName: String?) {
        this.variant = 15
        this.first = context.getSharedPreferences("FlutterSecureStorageConfiguration:" + sharedPreferencesName, Context.MODE_PRIVATE)
        this.second = context.getSharedPreferences("FlutterSecureStorageConfiguration", Context.MODE_PRIVATE)
    }

    public constructor(owner: GateOwner?) {
        this.variant = 16
        // The counter counts holders taken through tryAcquire. Once the flag is true, tryAcquire
        // refuses new ones.
        first = AtomicInteger(0)
        second = AtomicBoolean(false)
    }

    public constructor(processor: EventRegistry, workTaskExecutor: TaskRunner) {
        this.variant = 21
        this.first = processor
        this.second = workTaskExecutor
    }

    @Throws(GeneralSecurityException::class)
    public constructor(key: ByteArray?, provider: Provider?) {
        this.variant = 12
        // The FIPS check runs before the key spec is built, so on failure nothing is stored.
        if (!android.support.v4.media.session.a_2.b(1)) {
            throw GeneralSecurityException("Cannot use AES-CMAC in FIPS-mode, as BoringCrypto module is not available")
        }
        this.first = SecretKeySpec(key, "AES")
        this.second = provider
    }

    public constructor(context: Context, keysetName: String?, sharedPreferencesName: String?) {
        this.variant = 9
        // keysetName is checked first, so a null name throws before any preferences are opened.
        if (keysetName == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        this.second = keysetName
        val applicationContext = context.applicationContext
        // With no preferences name, the application's default shared preferences are used. Only an
        // editor is kept.
        if (sharedPreferencesName == null) {
            this.first = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
        } else {
            this.first = applicationContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit()
        }
    }

    public constructor(variant: Int) {
        this.variant = variant
        // Variant 14 holds a lock and an insertion-ordered map. Every other value gets two
        // SparseIntArrays.
        when (variant) {
            14 -> {
                first = ReentrantLock()
                second = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                first = SparseIntArray()
                second = SparseIntArray()
            }
        }
    }

    public override fun onRecord(record: HealthRecord) {
        if (ParcelReader.matches(record, first as RecordFilter)) {
            (second as Bucket).add(record)
        }
    }

    public override fun accept(clientObj: Any?, callbackObj: Any?) {
        val callback = callbackObj as TaskSource?
        val client = clientObj as LocationClient
        val provider = first as HandleHolder
        val locationRequest = second as LocationRequest?

        val transport = provider.currentHandle()
        val key = transport.key as ListenerId
        Objects.requireNonNull(key)

        val availability = client.availableFeatures()
        var useOptimizedUpdates = false
        if (availability != null) {
            var target: Capability? = null
            for (result in availability) {
                if ("location_updates_with_callback" == result.name) {
                    target = result
                    break
                }
            }

            // The callback-based path needs the "location_updates_with_callback" feature at
            // version 1 or higher. Otherwise the plain request path is used.
            if (target != null && target.version() >= 1L) {
                useOptimizedUpdates = true
            }
        }

        val streams = client.listeners
        synchronized(streams) {
            var callbackRegistration = streams.get(key) as CallbackRegistration?
            val registration: CallbackRegistration
            // An existing registration is reused only on the plain path. The callback path always
            // makes a new registration and passes the old one, if any, along in the update.
            if (callbackRegistration != null && !useOptimizedUpdates) {
                val registrationCallback = callbackRegistration.holder
                synchronized(registrationCallback) {
                    val helperTransport = registrationCallback.handle as ListenerHandle
                    // A new handle takes over the registration, and the old handle is cleared so
                    // it no longer points at the listener or key.
                    if (helperTransport !== transport) {
                        helperTransport.listener = null
                        helperTransport.key = null
                        registrationCallback.handle = transport
                    }
                    registration = callbackRegistration
                    // After reuse, nothing is passed on as a previous registration, because the
                    // same object stays in the map.
                    callbackRegistration = null
                }
            } else {
                registration = CallbackRegistration(provider)
                streams.put(key, registration)
            }

            if (useOptimizedUpdates) {
                val stub: StubProxy = client.service() as LocationService
                val identityHash = System.identityHashCode(key.listener)
                // The client id is the listener tag plus the identity hash of the listener object,
                // e.g. "tag@12345". Two listeners that share a tag still get different ids.
                val clientId = "${key.tag}@$identityHash"
                val update = ListenerUpdate(2, callbackRegistration, registration, null, clientId)
                val listener = StatusCallback(null, callback)
                val param = stub.obtainData()
                ParcelCodec.writeTyped(param, update)
                ParcelCodec.writeTyped(param, locationRequest)
                param.writeStrongBinder(listener)
                stub.transact(param, 88)
            } else {
                val stub: StubProxy = client.service() as LocationService
                val request = RequestSpec(locationRequest, null, false, false, false, false, Long.MAX_VALUE)
                val listener = ResultCallback(callback, registration)
                val identityHash = System.identityHashCode(key.listener)
                val clientId = "${key.tag}@$identityHash"
                val payload = UpdateRequest(1, request, null, registration, null, listener, clientId)
                val param = stub.obtainData()
                ParcelCodec.writeTyped(param, payload)
                stub.transact(param, 59)
            }
        }
    }

    public override fun result(): Any? {
        return (second as Bucket).result()
    }

    public fun addEntry(value: Any?, name: String) {
        val length = name.length
        // A null value is written as "null", so entries always have the form "name=value".
        val text = value.toString()
        val length1 = text.length
        val entry = android.support.v4.media.session.a_2.r(StringBuilder(length + 1 + length1), name, "=", text)
        (first as ArrayList<Any?>).add(entry)
    }

    public fun toPutDataRequest(): DataItemParcelable {
        val dataMap = second as DataMap
        val assets = ArrayList<Asset>()
        val dataMapBuilder = d_2.k()
        val entriesKeySet = dataMap.map.keys
        // Keys are sorted so the serialized bytes do not depend on the map's iteration order.
        val sortedKeys = TreeSet(entriesKeySet)
        val arrayList = ArrayList<c_2>()
        for (key in sortedKeys as TreeSet<String>) {
            val dataMapEntry = dataMap.map[key]
            val dataMapValueBuilder = c_2.k()
            dataMapValueBuilder.b()
            (dataMapValueBuilder.d as c_2).l(key)
            // Converting a value may append to assets. Each asset's position in that list becomes
            // its key below.
            val value = android.support.v4.media.session.b_2.V(dataMapEntry, assets)
            dataMapValueBuilder.b()
            (dataMapValueBuilder.d as c_2).m(value)
            arrayList.add(dataMapValueBuilder.d() as c_2)
        }
        dataMapBuilder.b()
        (dataMapBuilder.d as d_2).l(arrayList)
        val dataMapParcelable: z_2 = dataMapBuilder.d() as d_2
        val resultData = first as DataItemParcelable
        val serializedMessage: ByteArray
        try {
            val serializedSize = dataMapParcelable.g()
            serializedMessage = ByteArray(serializedSize)
            val output = q(serializedSize, serializedMessage)
            val messageSchema = v0_2.c.a(dataMapParcelable.javaClass)
            val encoder: l0_2? = output.g
            messageSchema.a(dataMapParcelable, encoder ?: l0_2(output))
            // The writer must end exactly at the precomputed size. Any gap or overrun means the
            // size and the encoding disagree.
            val spaceLeft = serializedSize - output.j
            if (spaceLeft > 0) {
                throw IllegalStateException("Did not write as much data as expected.")
            }
            if (spaceLeft < 0) {
                throw IllegalStateException("Wrote more data than expected.")
            }
        } catch (e1: IOException) {
            val name = d_2::class.java.name
            val length = name.length + 72
            val message = android.support.v4.media.session.a_2.r(StringBuilder(length), "Serializing ", name,
                " to a byte array threw an IOException (should never happen).")
            throw RuntimeException(message, e1)
        }
        resultData.data = serializedMessage

        val totalAssetCount = assets.size
        var i = 0
        while (i < totalAssetCount) {
            // Assets are keyed by their index as a string: "0", "1", and so on.
            val name = Integer.toString(i)
            val asset: Asset? = assets[i]
            if (name == null) {
                throw IllegalStateException("asset key cannot be null: " + asset.toString())
            }
            if (asset == null) {
                throw IllegalStateException("asset cannot be null: key=" + name)
            }
            if (Log.isLoggable("DataMap", Log.DEBUG)) {
                val text = asset.toString()
                val length = name.length + 33 + text.length
                Log.d("DataMap", Helpers.appendFourStrings(StringBuilder(length), "asPutDataRequest: adding asset: ", name, " ", text))
            }
            resultData.assets.putParcelable(name, asset)
            i++
        }
        return resultData
    }

    public fun tryAcquire(): Boolean {
        synchronized(this) {
            if (!(second as AtomicBoolean).get()) {
                (first as AtomicInteger).incrementAndGet()
                return true
            }
        }
        return false
    }

    @Throws(GeneralSecurityException::class)
    public fun buildAesParams(): AesKeyParams {
        // first holds the key size and second the variant. Both must be set before building, or a
        // GeneralSecurityException is thrown.
        val keySize = first as Int?
        if (keySize == null) {
            throw GeneralSecurityException("Key size is not set")
        }

        if ((second as KeyVariant?) == null) {
            throw GeneralSecurityException("Variant is not set")
        }

        return AesKeyParams(keySize, second as KeyVariant)
    }

    @Throws(GeneralSecurityException::class)
    public fun buildAesSivParams(): SivKeyParams {
        val keySize = first as Int?
        if (keySize == null) {
            throw GeneralSecurityException("Key size is not set")
        }

        if ((second as SivVariant?) == null) {
            throw GeneralSecurityException("Variant is not set")
        }

        return SivKeyParams(keySize, second as SivVariant)
    }

    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    public override fun computeCmac(outputLength: Int, input: ByteArray?): ByteArray {
        // AES-CMAC yields 16 bytes. A shorter outputLength keeps only the leading bytes; for
        // example, 8 returns the first 8. A negative outputLength makes Arrays.copyOf throw.
        if (outputLength > 16) {
            throw InvalidAlgorithmParameterException("outputLength must not be larger than 16")
        }

        val mac = Mac.getInstance("AESCMAC", second as Provider?)
        mac.init(first as SecretKeySpec?)

        val output = mac.doFinal(input)
        if (outputLength == output.size) {
            return output
        } else {
            return Arrays.copyOf(output, outputLength)
        }
    }

    @Throws(GeneralSecurityException::class)
    public fun protoEnumToValue(protoEnum: Enum<*>?): Any {
        // first maps proto enums to values and second maps values back to enums. A key missing
        // from either map is an error, not null.
        val v = (first as Map<*, *>)[protoEnum]
        if (v == null) {
            throw GeneralSecurityException("Unable to convert proto enum: $protoEnum")
        }
        return v
    }

    public fun getBindAction(): String {
        return Helpers.concatThree("HealthData#", first as String?, "#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE")
    }

    public fun getStoredString(key: String?): String? {
        // The instance-specific store wins. The shared store is consulted only when the key is
        // absent there.
        val v = (first as SharedPreferences).getString(key, null)
        if (v != null) {
            return v
        }
        return (second as SharedPreferences).getString(key, null)
    }

    public fun clearEntries() {
        (first as SparseIntArray).clear()
    }

    public override fun onComplete(task: PendingTask) {
        when (variant) {
            // Variant 1 drops its source from the pending map. All others remove it from the
            // registry while holding the registry's lock.
            1 -> {
                ((second as PendingRequests).pending as MutableMap<Any?, Any?>).remove(first as TaskSource?)
                return
            }
            else -> {
                val registry = first as TaskRegistry
                val source = second as TaskSource?
                synchronized(registry.lock) {
                    registry.tasks.remove(source)
                }
                return
            }
        }
    }

    @Throws(InvalidAlgorithmParameterException::class)
    public fun setKeySize(keySize: Int) {
        when (variant) {
            3 -> {
                // Variant 3 takes plain AES keys. Every other variant takes AES-SIV keys, whose
                // allowed sizes are 32, 48 and 64 bytes.
                if (keySize != 16 && keySize != 32) {
                    throw InvalidAlgorithmParameterException("Invalid key size %d; only 16-byte and 32-byte AES keys are supported".format(keySize))
                }
                this.first = keySize
            }
            else -> {
                if (keySize != 32 && keySize != 48 && keySize != 64) {
                    throw InvalidAlgorithmParameterException("Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported".format(keySize))
                }
                this.first = keySize
            }
        }
    }

    public fun enqueueWork(workSpecId: Request, id: Int) {
        val executor = second as TaskRunner
        val task = StopWorkTask(first as EventRegistry?, workSpecId, false, id)
        ((executor as DefaultTaskRunner).serialExecutor as OrderedExecutor).execute(task)
    }

    @Throws(GeneralSecurityException::class)
    public fun toEnum(value: Any?): Enum<*> {
        val v = (second as Map<*, *>)[value] as Enum<*>?
        if (v == null) {
            throw GeneralSecurityException("Unable to convert object enum: $value")
        }
        return v
    }

    public fun release() {
        synchronized(this) {
            (first as AtomicInteger).decrementAndGet()
            // The check runs after decrementing, so an extra release leaves the counter negative.
            // For example, two acquires and three releases throw with the counter at -1.
            if ((first as AtomicInteger).get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.")
            }
        }
    }

    public override fun toString(): String {
        when (variant) {
            // Variant 6 renders as the simple class name followed by its entries, e.g. "Foo{a=1,
            // b=2}".
            6 -> {
                val sb = StringBuilder(100)
                sb.append(second!!.javaClass.simpleName)
                sb.append('{')

                val entries = first as ArrayList<*>
                val size = entries.size
                for (i in 0 until size) {
                    sb.append(entries[i] as String?)
                    if (i < size - 1) {
                        sb.append(", ")
                    }
                }

                return sb.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    public companion object {
        @JvmStatic
        public fun forPath(path: String?): VariantHolder {
            val handler = DataItemParcelable.CREATOR
            // A path must start with exactly one slash. "/a" is accepted, while "", "a" and "//a"
            // throw IllegalArgumentException.
            if (TextUtils.isEmpty(path)) {
                throw IllegalArgumentException("An empty path was supplied.")
            }
            if (!path!!.startsWith("/")) {
                throw IllegalArgumentException("A path must start with a single / .")
            }
            if (path.startsWith("//")) {
                throw IllegalArgumentException("A path must start with a single / .")
            }
            // The data item's URI uses the "wear" scheme with the given path, and it starts with
            // an empty bundle of assets.
            val uri = Uri.Builder().scheme("wear").path(path).build()
            if (uri == null) {
                throw NullPointerException("uri must not be null")
            }
            return VariantHolder(DataItemParcelable(uri, Bundle(), null, DataItemParcelable.DEFAULT_DEADLINE))
        }

        @JvmStatic
        public fun fromSource(source: KeyDataProto): VariantHolder {
            // Instances built from key data use variant 0.
            return VariantHolder(source, KeyEntries.fromKeys(source.getKeyList()), 0)
        }

        /** Counts the chunks of at most [chunkSize] items needed for [total] items, plus a trailing one when the last is full. */
        @JvmStatic
        public fun countChunks(total: Int, chunkSize: Int): Int {
            // For a chunkSize of 1 or more the result is total / chunkSize rounded down. For
            // example, total 5 with chunkSize 2 gives 2, and total 4 with chunkSize 2 also gives
            // 2. chunkIdx drops back to 0 each time it reaches chunkSize, so the final check adds
            // one only when chunkSize is 0 or less.
            var chunkIdx = 0
            var chunks = 0
            var index = 0
            while (index < total) {
                chunkIdx++
                if (chunkIdx == chunkSize) {
                    chunks++
                    chunkIdx = 0
                } else if (chunkIdx > chunkSize) {
                    chunks++
                    chunkIdx = 1
                }
                index++
            }
            return if (chunkIdx + 1 > chunkSize) chunks + 1 else chunks
        }
    }
}
