/*
 * Answers each pre-draw pass with the boolean from one of two static methods, and Android cancels
 * the current frame when it is false. Kind 0 passes the target as a function object to c94.a.
 * Other kinds need an r05 for r05.a.
 */
package app.dispatch;

import android.view.ViewTreeObserver;

import yads.c94;
import yads.r05;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final int kind;
    public final Object target;

    public PreDrawListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0: {
                return c94.a((i9.a_2) this.target);
            }
            default: {
                return r05.a((r05) this.target);
            }
        }
    }
}
