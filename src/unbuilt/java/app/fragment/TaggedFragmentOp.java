/*
 * Abstract base of ShowDialogOp and HideDialogOp; forwards manager and tag upward.
 */
package app.fragment;

import androidx.fragment.app.k0_2;

public abstract class TaggedFragmentOp extends FragmentOp {
    public TaggedFragmentOp(k0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
