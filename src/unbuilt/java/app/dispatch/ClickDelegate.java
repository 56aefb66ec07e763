/*
 * Forwards each click to ue5.c with the clicked view and keeps no state.
 */
package app.dispatch;

import android.view.View;

import yads.ue5;

public final class ClickDelegate implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ue5.c(view);
    }
}
