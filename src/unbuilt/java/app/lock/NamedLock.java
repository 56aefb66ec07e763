/*
 * Maps each key to one shared ReentrantLock kept in a static map, so every NamedLock built for the
 * same key uses the same lock. A traced instance also gets an e_2 built from the key.
 */
package app.lock;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import l6.e_2;

import n5.g_2;

public final class NamedLock {
    public static final g_2 lockPool = new g_2(26);
    public static final LinkedHashMap locksByKey = new LinkedHashMap();
    public final e_2 backing;
    public final ReentrantLock lock;

    public NamedLock(String key, boolean shouldTrace) {
        ReentrantLock keyLock;
        // one shared lock per key, created on first use
        synchronized (lockPool) {
            LinkedHashMap locks = locksByKey;
            Object v = locks.get(key);
            if (v == null) {
                ReentrantLock it = new ReentrantLock();
                locks.put(key, it);
                v = it;
            }
            keyLock = (ReentrantLock) v;
        }
        this.lock = keyLock;
        // backing is null unless tracing was requested.
        this.backing = shouldTrace ? new e_2(key) : null;
    }
}
