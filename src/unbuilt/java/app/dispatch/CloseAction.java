/*
 * Implements du0's close by calling the static du0.d and holds no state.
 */
package app.dispatch;

import yads.du0;

public final class CloseAction implements du0 {
    @Override
    public final void close() {
        du0.d();
    }
}
