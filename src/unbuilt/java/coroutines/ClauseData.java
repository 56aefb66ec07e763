/*
 * Holds one clause's data: owner, target, register and process functions, parameter and callback.
 * It also holds a handle that is assigned later and released by dispose. dispose picks the release
 * path from the handle's runtime type: an s_2 releases the slot at segmentIndex, and an n0 is
 * disposed directly.
 */
package coroutines;

import a9.j;

import t9.n0;
import t9.q1_2;

import z9.s_2;

public final class ClauseData {

    public final ContextHolder owner;
    public final q1_2 target;

    public final i9.f_2 registerFunction;
    public final i9.f_2 processFunction;
    public final Object parameter;

    public final j callback;

    /**
     * Assigned after construction. While it is still null, dispose does nothing.
     */
    public Object disposableHandle;

    /**
     * Starts at -1 and is passed, with the owner's context, to the segment's h when the handle is
     * an s_2.
     */
    public int segmentIndex;

    public ClauseData(ContextHolder owner, q1_2 target, i9.f_2 registerFunction, i9.f_2 processFunction, a3.g_2 parameter, j callback) {
        this.owner = owner;
        this.target = target;
        this.registerFunction = registerFunction;
        this.processFunction = processFunction;
        this.parameter = parameter;
        this.callback = callback;
        this.segmentIndex = -1;
    }

    public final void dispose() {
        Object handle = this.disposableHandle;
        // A segment slot is released through its segment; any other handle is disposed directly.
        if (handle instanceof s_2) {
            ((s_2) handle).h(this.segmentIndex, this.owner.context);
            return;
        }
        // A null handle, or one that is neither s_2 nor n0, is left untouched.
        n0 disposable = handle instanceof n0 ? (n0) handle : null;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
