/*
 * Declares no members; it only implements i_2, so instances carry nothing beyond their type.
 */
package app.glance.layout;

import l1.i_2;

public final class EmittableMarker implements i_2 {
}
