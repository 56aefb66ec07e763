// Stand-in for Flutter's engine (not served): the loader that a headless engine needs started first.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public final class FlutterLoader {
    private boolean started;
    private boolean initialized;

    public synchronized void startInitialization(Context applicationContext) {
        started = true;
    }

    public synchronized void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!started) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        initialized = true;
    }

    public synchronized boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
