/*
 * Routes a click to one of seven static handlers. Each handler gets the captured owner, the
 * captured argument and the clicked view. The kind fixed at construction picks the handler, and
 * the owner and argument must have the types that handler's case casts to.
 */
package app.dispatch;

import android.view.View;
import android.widget.CheckBox;

import yads.a44;
import yads.em0;
import yads.hm0;
import yads.nw0;
import yads.r25;
import yads.s52;
import yads.tf0;
import yads.uv;
import yads.w44;
import yads.wf0;
import yads.wl0;
import yads.yl0;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Values 0 to 5 select a specific handler. Any other value, such as 6 or -1, falls through to
     * wf0.a.
     */
    public final int kind;
    public final Object owner;

    public final Object argument;

    public ClickDispatcher(Object owner, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        // The casts run on each click. An owner or argument that does not fit the kind fails with
        // ClassCastException when the view is clicked, not at construction.
        switch (this.kind) {
            case 0: {
                yads.a1_2.a((yads.a1_2) this.owner, (yl0) this.argument, view);
                return;
            }
            case 1: {
                a44.a((a44) this.owner, (CheckBox) this.argument, view);
                return;
            }
            case 2: {
                yads.fb.a((yads.fb) this.owner, (wl0) this.argument, view);
                return;
            }
            case 3: {
                // The owner is cast to s52 here, but the handler is the static nw0.a.
                nw0.a((s52) this.owner, (uv) this.argument, view);
                return;
            }
            case 4: {
                r25.a((r25) this.owner, (hm0) this.argument, view);
                return;
            }
            case 5: {
                w44.a((w44) this.owner, (em0) this.argument, view);
                return;
            }
            default: {
                wf0.a((wf0) this.owner, (tf0) this.argument, view);
                return;
            }
        }
    }
}
