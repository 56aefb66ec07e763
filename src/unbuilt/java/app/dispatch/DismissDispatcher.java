/*
 * Sends a dialog dismissal, together with the captured owner, to one of four static handlers
 * chosen by the kind given at construction. The owner must have the type that handler's case casts
 * to, or the dismissal throws ClassCastException.
 */
package app.dispatch;

import android.content.DialogInterface;

import yads.ig1;
import yads.jf1;
import yads.rs0;
import yads.ss0;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object owner;

    public DismissDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                ig1.a((ig1) this.owner, dialog);
                return;
            }
            case 1: {
                jf1.a((jf1) this.owner, dialog);
                return;
            }
            case 2: {
                // The owner here is a no-argument function object, handed to rs0.a as it is.
                rs0.a((i9.a_2) this.owner, dialog);
                return;
            }
            // Any kind other than 0, 1 or 2 reaches ss0.a.
            default: {
                ss0.a((ss0) this.owner, dialog);
                return;
            }
        }
    }
}
