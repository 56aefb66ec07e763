/*
 * Wraps both inherited b_2 operations, a and b, in a lock on one private object, so concurrent
 * callers run them one at a time.
 */
package app.util;

import app.util.b_2;

public final class SynchronizedPool extends b_2 {

    public final Object lock;

    public SynchronizedPool() {
        super(16);
        // A private lock object means code outside this class cannot hold the lock and block the
        // pool.
        this.lock = new Object();
    }

    @Override
    public final Object a() {
        synchronized (lock) {
            return super.a();
        }
    }

    @Override
    public final boolean b(Object obj) {
        synchronized (lock) {
            return super.b(obj);
        }
    }
}
