/*
 * Builds a d_2 from a b_2 configuration by handing the configuration's name and callback, together
 * with the plugin's stored context, to b4.j.
 */
package app.dispatch

import storage.sqlite.b_2
import storage.sqlite.c_2
import storage.sqlite.d_2
import yads.m54

class ScheduledNotificationsPlugin(val context: Context) : m54, MethodChannel.MethodCallHandler,
    c_2 {

    override fun a(config: b_2): d_2 {
        val name = config.b
        val callback = config.c
        // Null and empty names are both rejected before anything is opened.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        } else {
            // Both trailing flags are always passed as true, and the name reaching here is
            // non-empty.
            return b4.j(this.context, name, callback, true, true)
        }
    }

}
