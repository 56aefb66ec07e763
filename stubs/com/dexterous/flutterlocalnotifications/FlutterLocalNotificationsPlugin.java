// Stand-in for the flutter_local_notifications plugin (not served): only its `cancel` call, which
// removes the shown notification, its scheduled alarm and its entry in the plugin's store.
package com.dexterous.flutterlocalnotifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class FlutterLocalNotificationsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String STORE = "scheduled_notifications";
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Only the context is kept here, unlike the real plugin, which also creates its method
        // channel on the binding's messenger and sets itself as the handler; in this stub, Dart's
        // calls reach onMethodCall only through a handler set somewhere else.
        applicationContext = binding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"cancel".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Map<?, ?> arguments = call.arguments();
        int id = (Integer) arguments.get("id");
        String tag = (String) arguments.get("tag");
        PendingIntent alarm = PendingIntent.getBroadcast(applicationContext, id,
                new Intent(applicationContext, ScheduledNotificationReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarm != null) {
            ((AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
            alarm.cancel();
        }
        ((NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, id);
        try {
            removeScheduled(id);
        } catch (JSONException e) {
            result.error("CANCEL_FAILED", e.getMessage(), null);
            return;
        }
        result.success(null);
    }

    private void removeScheduled(int id) throws JSONException {
        SharedPreferences preferences = applicationContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String json = preferences.getString(STORE, null);
        if (json == null) {
            return;
        }
        JSONArray stored = new JSONArray(json);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject entry = stored.optJSONObject(i);
            if (entry == null || !entry.has("id") || entry.optInt("id") != id) {
                kept.put(stored.get(i));
            }
        }
        preferences.edit().putString(STORE, kept.toString()).apply();
    }
}
