// Stand-in for Flutter's generated registrant (not served): registers the stand-in plugins that
// the app's code looks up on an engine.
package io.flutter.plugins;

import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    }
}
