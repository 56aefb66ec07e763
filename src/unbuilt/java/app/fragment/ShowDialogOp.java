/*
 * Adds no behaviour; hands fragment manager and tag to TaggedFragmentOp unchanged.
 */
package app.fragment;

import androidx.fragment.app.k0_2;

public final class ShowDialogOp extends TaggedFragmentOp {
    public ShowDialogOp(k0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
