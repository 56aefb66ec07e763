package app.dispatch;

import yads.jp1;

/**
 * i9.a_2 callback that returns the result of the jp1 helper chosen by mode.
 */
public final class ProviderSupplier implements i9.a_2 {

    public final int mode;
    public final jp1 delegate;

    public ProviderSupplier(jp1 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public Object invoke() {
        // Only mode 0 selects a. Any other mode selects b.
        switch (mode) {
            case 0:
                return jp1.a(delegate);
            default:
                return jp1.b(delegate);
        }
    }
}
