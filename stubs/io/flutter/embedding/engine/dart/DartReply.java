// Stand-in for Flutter's engine (not served): what Dart receives back from a platform handler.
package io.flutter.embedding.engine.dart;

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
        value = result;
        answered.countDown();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        answered.countDown();
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        answered.countDown();
    }

    public boolean isAnswered() {
        return answered.getCount() == 0;
    }

    /** Waits for a handler that answers from another thread; true once it has answered. */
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
