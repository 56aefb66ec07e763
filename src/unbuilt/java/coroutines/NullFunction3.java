/*
 * Three-argument function that ignores its inputs and always returns null. The single INSTANCE can
 * be shared.
 */
package coroutines;

public final class NullFunction3 implements i9.f_2 {

    public static final NullFunction3 INSTANCE = new NullFunction3();

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        return null;
    }
}
