/*
 * Contract for attaching with a context, a side-effects object and a listener, and for registering
 * further listeners.
 */
package app.plugin;

import android.content.Context;

import app.dispatch.m2_2;

import r4.i_2;

public interface PluginBridge {
    void attach(Context context, m2_2 sideEffects, i_2 listener);
    void registerListener(i_2 listener);
}
