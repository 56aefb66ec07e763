// Stand-in for Flutter's engine (not served): the loader that a headless engine is started with.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public final class FlutterLoader {
    private volatile boolean initialized;

    public void startInitialization(Context applicationContext) {
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
