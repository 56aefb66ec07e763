package app.dispatch;

import yads.cg1;
import yads.fg1;

/**
 * fg1 callback that passes both strings to cg1.
 */
public final class PairLogger implements fg1 {

    public PairLogger() {
    }

    @Override
    public void a(String a, String b) {
        // Both strings pass through unchanged and in the same order.
        cg1.a(a, b);
    }
}
