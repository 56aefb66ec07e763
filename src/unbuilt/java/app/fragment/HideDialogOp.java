/*
 * Adds no behaviour: forwards fragment manager and tag to TaggedFragmentOp unchanged.
 */
package app.fragment;

import androidx.fragment.app.k0_2;

public final class HideDialogOp extends TaggedFragmentOp {
    public HideDialogOp(k0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
