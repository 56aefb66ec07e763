/*
 * Flow with two modes picked by which constructor ran. Kind 0 collects upstream through a
 * ForwardingCollector that wraps the downstream collector together with source and transform. Kind
 * 1 puts source and upstream into a two-element array, builds an x9.p_2 around them with a v_2
 * block wrapping transform, and starts it under a z1_2 made from the caller's context and
 * completion. Both paths hand back the suspension marker unchanged and otherwise return w_2.a.
 */
package database;

import app.dispatch.fb;

import t9.z1_2;

import u8.w_2;

import w9.e0;
import w9.q0_2;
import w9.v_2;

import yads.n82;

public final class TransformingFlow implements w9.h_2 {
    public final int kind;
    public final w9.h_2 upstream;
    public final Object source;
    public final u8.c_2 transform;

    public TransformingFlow(w9.h_2 upstream, r3.t_2 source, fb transform) {
        this.kind = 0;
        this.upstream = upstream;
        this.source = source;
        this.transform = transform;
    }

    public TransformingFlow(q0_2 source, w9.h_2 upstream, n82 transform) {
        this.kind = 1;
        this.source = source;
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(w9.i_2 collector, y8.c_2 completion) {
        final var kind = this.kind;
        final var transform = this.transform;
        final var upstream = this.upstream;
        final var source = this.source;
        z8.a_2 suspended = z8.a_2.COROUTINE_SUSPENDED;
        switch (kind) {
            case 0: {
                final var result = upstream.collect(
                        new ForwardingCollector(collector, (r3.t_2) source, (fb) transform),
                        completion
                );
                // Returning COROUTINE_SUSPENDED as is lets the caller suspend; any other result
                // means collection finished and is replaced by w_2.a.
                return result == suspended ? result : w_2.a;
            }
            default: {
                var flows = new w9.h_2[2];
                // Source goes first and upstream second in the array handed to x9.p_2.
                flows[0] = (q0_2) source;
                flows[1] = upstream;
                var block = new v_2((n82) transform, null);
                var producer = new x9.p_2(flows, e0.c, block, collector, null);
                var coroutine = new z1_2(completion.getContext(), completion, 1);
                final var result = android.support.v4.media.session.b_2.J(
                        coroutine,
                        true,
                        coroutine,
                        producer
                );
                return result == suspended ? result : w_2.a;
            }
        }
    }
}
