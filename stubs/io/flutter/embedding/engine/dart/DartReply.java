// Stand-in for Flutter's engine (not served): what Dart receives back from a platform handler.
package io.flutter.embedding.engine.dart;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DartReply implements MethodChannel.Result {
    private final CountDownLatch answered = new CountDownLatch(1);
    public volatile boolean notImplemented;
    public volatile Object value;
    public volatile String errorCode;
    public volatile String errorMessage;
    public volatile Object errorDetails;

    @Override
    public void success(Object result) {
        onPlatformThread();
        value = result;
        answered.countDown();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        onPlatformThread();
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        answered.countDown();
    }

    @Override
    public void notImplemented() {
        onPlatformThread();
        notImplemented = true;
        answered.countDown();
    }

    /** As with the host's engine, a handler answers on the platform (main) thread or the reply throws. */
    private static void onPlatformThread() {
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
    }

    public boolean isAnswered() {
        return answered.getCount() == 0;
    }

    /** Waits for a handler that answers later; true once it has answered. */
    public boolean await(long millis) throws InterruptedException {
        return answered.await(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        if (!isAnswered()) return "no reply yet";
        if (notImplemented) return "not implemented";
        if (errorCode != null) return "error " + errorCode + ": " + errorMessage;
        return "success " + value;
    }
}
