package app.dispatch;

import java.util.function.BiFunction;

import yads.wi;
import yads.xi;

/**
 * BiFunction that passes both arguments and the stored function to xi.
 */
public final class BinaryFunctionAdapter implements BiFunction {

    /**
     * Declared as i9.e_2, but the constructor only ever sets it from a wi.
     */
    public final i9.e_2 delegate;

    public BinaryFunctionAdapter(wi delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object apply(Object arg, Object arg1) {
        return xi.a(delegate, arg, arg1);
    }
}
