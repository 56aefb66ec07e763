// Stand-in for Flutter's engine (not served). The Dart side is absent: whoever plays Dart (the start
// example, a test) registers entrypoints by name and sends method calls to the handlers set here.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    /** The body of a Dart entrypoint, played by the caller. */
    public interface DartMain {
        void run(DartExecutor dart);
    }

    private static final Map<String, DartMain> entrypoints = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    /** Registers the body that runs for an entrypoint name; null removes it. */
    public static void registerEntrypoint(String name, DartMain main) {
        if (main == null) {
            entrypoints.remove(name);
        } else {
            entrypoints.put(name, main);
        }
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Runs the registered body of the entrypoint on this thread; nothing runs when none is registered. */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        DartMain main = entrypoints.get(entrypoint.dartEntrypointFunctionName);
        if (main != null) {
            main.run(this);
        }
    }

    /** Dart's call of a method on a channel: the handler set there answers into the returned reply. */
    public DartReply invokeMethod(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler is set on channel " + channel);
        }
        DartReply reply = new DartReply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }
}
