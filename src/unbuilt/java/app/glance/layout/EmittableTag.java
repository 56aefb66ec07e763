/*
 * Declares no members; instances only mark the i_2 type and hold no state.
 */
package app.glance.layout;

import l1.i_2;

public final class EmittableTag implements i_2 {
}
