/*
 * Keeps ForwardingCollector.emit's collector, result and label across a suspension; invokeSuspend
 * records the resumed value, sets label's sign bit and calls emit again with null and this frame.
 */
package database;

public final class EmitContinuation extends a9.c_2 {
    public w9.i_2 collector;
    public Object result;
    public final ForwardingCollector owner;
    public int label;

    public EmitContinuation(ForwardingCollector owner, y8.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
