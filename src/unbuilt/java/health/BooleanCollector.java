/*
 * Suspend lambda that yields its Boolean argument: create copies p0 into a fresh instance of arity
 * 2, and invoke runs that new instance's invokeSuspend.
 */
package health;

import u8.w_2;

import y4.u_2;

public final class BooleanCollector extends a9.j implements i9.e_2 {
    public boolean value;

    @Override
    public final Object invoke(
            Object p0,
            Object p1
    ) {
        return ((BooleanCollector) create(p0, (y8.c_2) p1)).invokeSuspend(w_2.a);
    }

    public BooleanCollector(int arity, y8.c_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        u_2.S(result);
        return Boolean.valueOf(value);
    }

    @Override
    public final y8.c_2 create(Object p0, y8.c_2 completion) {
        var c = new BooleanCollector(2, completion);
        // Unboxing throws NullPointerException on a null argument and ClassCastException on a
        // non-Boolean one.
        c.value = ((Boolean) p0);
        return c;
    }
}
