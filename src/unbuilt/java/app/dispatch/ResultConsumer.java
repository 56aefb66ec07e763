/*
 * Consumes a result and passes it to a static handler, along with two captured objects and a
 * position. The constructor used fixes the kind. The cf and ui3 form sets kind 0 and calls rn0.a
 * with an ef value. The two-if4 form sets kind 1 and calls z32.a with an hf4 value.
 */
package app.dispatch;

import yads.cf;
import yads.ef;
import yads.hf4;
import yads.if4;
import yads.nx;
import yads.ob3;
import yads.rn0;
import yads.ui3;
import yads.z32;

public final class ResultConsumer implements ob3 {

    public final int kind;
    public final int position;

    public final Object source;
    /**
     * Typed nx so it can hold either a ui3 or an if4. Each branch casts it back to the type its
     * constructor took.
     */
    public final nx destination;

    public ResultConsumer(cf source, ui3 destination, int position) {
        this.kind = 0;
        this.source = source;
        this.destination = destination;
        this.position = position;
    }

    @Override
    public final void invoke(Object value) {
        switch (this.kind) {
            case 0: {
                rn0.a((cf) this.source, (ui3) this.destination, this.position, (ef) value);
                return;
            }
            default: {
                if4 first = (if4) this.source;
                if4 second = (if4) this.destination;
                hf4 result = (hf4) value;
                // The position goes first here, while rn0.a takes it after the two objects.
                z32.a(this.position, first, second, result);
                return;
            }
        }
    }

    public ResultConsumer(if4 source, if4 destination, int position) {
        this.kind = 1;
        this.position = position;
        this.source = source;
        this.destination = destination;
    }
}
