/*
 * Keeps glucose readings encrypted in a SQLite database in the no-backup directory, and accepts
 * them only inside a time window stored in shared preferences. updatePolicyWindow opens or extends
 * that window. enqueueReading checks the window and the reading's age, then stores at most one
 * reading per 10-minute slot, tracked by a one-row watermark table. listPending decrypts the
 * oldest rows, and removePending deletes them by id. Each row is sealed with AES-GCM under an
 * Android Keystore key, with the row id bound as associated data.
 */
package app.alarm

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.File
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

object BackgroundGlucoseStore {
  /**
   * Single-thread executor exposed to callers; nothing in this object submits work to it.
   */
  val executor: ExecutorService = Executors.newSingleThreadExecutor()

  fun updatePolicyWindow(context: Context, until: Long): Long {
    val prefs = context.getSharedPreferences("background_glucose_policy", Context.MODE_PRIVATE)
    val now = System.currentTimeMillis()
    // An open window (until > now) keeps its start, otherwise it restarts at now; e.g. since=1000,
    // until=5000: at now=3000 since stays 1000, at now=6000 since becomes 6000.
    val since = if (prefs.getLong("until", 0) > now) prefs.getLong("since", now) else now
    // commit writes synchronously, and check throws IllegalStateException if the write fails.
    check(prefs.edit().putLong("since", since).putLong("until", until).commit())
    return since
  }

  // Accepts only readings inside the policy window and at most 15 minutes old;
  // at most one reading is stored per 10-minute slot.
  fun enqueueReading(
    context: Context,
    mgdl: Int,
    timestamp: Long,
    sourceLabel: String?,
    verifiedSender: Boolean,
  ) {
    val now = System.currentTimeMillis()
    val prefs = context.getSharedPreferences("background_glucose_policy", Context.MODE_PRIVATE)
    // An unset until reads as 0, so no reading is accepted before updatePolicyWindow has run.
    if (now >= prefs.getLong("until", 0) || timestamp < prefs.getLong("since", now)) return
    // 15 * 60_000 = 900000 ms; timestamps in the future are rejected as well.
    if (timestamp !in (now - 15 * 60_000)..now) return
    // Integer division by 600000 ms; e.g. 1_200_000 and 1_799_999 both give slot 2, so a second
    // reading in that 10 minutes is dropped.
    val slot = timestamp / 600_000
    openDatabase(context).use { database ->
      database.beginTransaction()
      try {
        // The watermark holds a single row (id 1) with the highest stored slot; -1 when empty lets
        // any slot through.
        val currentSlot = database.rawQuery("SELECT slot FROM watermark", null).use {
          if (it.moveToFirst()) it.getLong(0) else -1L
        }
        // Only strictly newer slots are stored, so a late reading for an earlier slot is
        // discarded.
        if (slot > currentSlot) {
          val id = UUID.randomUUID().toString()
          val json = JSONObject()
            .put("timestamp", timestamp)
            .put("mgdl", mgdl)
            .put("sourceLabel", sourceLabel)
            .put("verifiedSender", verifiedSender)
          val cipher = Cipher.getInstance("AES/GCM/NoPadding")
          // No IV is passed, so the provider generates a random nonce, which is read back through
          // cipher.iv and stored.
          cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
          // The id as associated data ties the ciphertext to its row; listPending must supply the
          // same bytes to decrypt.
          cipher.updateAAD(id.toByteArray())
          database.insertOrThrow(
            "pending",
            null,
            ContentValues().apply {
              put("id", id)
              put("nonce", cipher.iv)
              put("payload", cipher.doFinal(json.toString().toByteArray()))
            },
          )
          // The watermark advances in the same transaction as the insert, so both commit or
          // neither does.
          database.execSQL("INSERT OR REPLACE INTO watermark (id, slot) VALUES (1, ?)", arrayOf(slot))
          database.setTransactionSuccessful()
        }
      } finally {
        // Without setTransactionSuccessful (slot not newer, or an exception) this rolls back.
        database.endTransaction()
      }
    }
  }

  fun listPending(context: Context): List<Map<String, Any?>> {
    val databaseFile = File(context.noBackupFilesDir, "background_glucose.db")
    // Returns early so that listing does not create an empty database file.
    if (!databaseFile.exists()) return emptyList()
    return openDatabase(context).use { database ->
      database.rawQuery("SELECT id, nonce, payload FROM pending ORDER BY rowid LIMIT 500", null).use { cursor ->
        buildList {
          while (cursor.moveToNext()) {
            val id = cursor.getString(0)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // 128-bit tag with the stored nonce; doFinal throws if the payload or id was altered,
            // which aborts the whole list.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), GCMParameterSpec(128, cursor.getBlob(1)))
            cipher.updateAAD(id.toByteArray())
            val json = JSONObject(String(cipher.doFinal(cursor.getBlob(2))))
            add(
              mapOf(
                "id" to id,
                "timestamp" to json.getLong("timestamp"),
                "mgdl" to json.getInt("mgdl"),
                "sourceLabel" to json.optString("sourceLabel").ifBlank { null },
                "verifiedSender" to json.getBoolean("verifiedSender"),
              ),
            )
          }
        }
      }
    }
  }

  fun removePending(context: Context, ids: List<String>) {
    if (ids.isEmpty() || !File(context.noBackupFilesDir, "background_glucose.db").exists()) return
    // require throws IllegalArgumentException above 500, the same batch size listPending returns.
    require(ids.size <= 500)
    openDatabase(context).use { database ->
      database.delete(
        "pending",
        "id IN (${ids.joinToString(",") { "?" }})",
        ids.toTypedArray(),
      )
    }
  }

  /**
   * Tables are created on every open, and IF NOT EXISTS makes repeats harmless; callers must close
   * the returned database.
   */
  fun openDatabase(context: Context): SQLiteDatabase =
    SQLiteDatabase.openOrCreateDatabase(
      File(context.noBackupFilesDir, "background_glucose.db"),
      null,
    ).also { database ->
      database.execSQL("CREATE TABLE IF NOT EXISTS pending (id TEXT PRIMARY KEY, nonce BLOB NOT NULL, payload BLOB NOT NULL)")
      database.execSQL("CREATE TABLE IF NOT EXISTS watermark (id INTEGER PRIMARY KEY, slot INTEGER NOT NULL)")
    }

  /**
   * Reuses the keystore alias if present, otherwise generates a 256-bit AES key limited to GCM
   * without padding.
   */
  fun getOrCreateKey(): SecretKey {
    val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    (store.getKey("lorvobex.background_glucose", null) as? SecretKey)?.let { return it }
    val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
    val spec = KeyGenParameterSpec.Builder("lorvobex.background_glucose", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
      .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
      .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
      .setKeySize(256)
      .build()
    generator.init(spec)
    return generator.generateKey()
  }
}
