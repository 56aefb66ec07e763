/*
 * Adds no behaviour; passes fragment manager and tag directly to FragmentOp.
 */
package app.fragment;

import androidx.fragment.app.k0_2;

public final class ReplaceFragmentOp extends FragmentOp {
    public ReplaceFragmentOp(k0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
