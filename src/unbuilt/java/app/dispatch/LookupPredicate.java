/*
 * Binds five values to a one-argument callback that checks a string through a yads.b3_2.a
 * overload. The two constructors take the same values in different parameter orders. That order
 * alone sets mode, and mode then picks the matching overload at call time.
 */
package app.dispatch;

import android.content.Context;

import yads.z20;

/**
 * i9.c_2 callback that tests a string with yads.b3_2 and the stored values; each constructor sets its own mode.
 */
public final class LookupPredicate implements i9.c_2 {

    public final int mode;
    public final yads.b3_2 delegate;
    public final Context context;
    public final z20 source;
    public final yads.y9 options;
    public final boolean flag;

    /**
     * Putting flag before source and options gives mode 0; putting flag last, as in the next
     * constructor, gives mode 1.
     */
    public LookupPredicate(yads.b3_2 delegate, Context context, boolean flag, z20 source, yads.y9 options) {
        this.mode = 0;
        this.delegate = delegate;
        this.context = context;
        this.flag = flag;
        this.source = source;
        this.options = options;
    }

    public LookupPredicate(yads.b3_2 delegate, Context context, z20 source, yads.y9 options, boolean flag) {
        this.mode = 1;
        this.delegate = delegate;
        this.context = context;
        this.source = source;
        this.options = options;
        this.flag = flag;
    }

    @Override
    public Object invoke(Object arg) {
        // The argument must be a String or null, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                return yads.b3_2.a(delegate, context, flag, source, options, (String) arg);
            default:
                return yads.b3_2.a(delegate, context, source, options, flag, (String) arg);
        }
    }
}
