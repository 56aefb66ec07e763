/*
 * Implements nv1 without adding any members or state of its own.
 */
package app.dispatch;

import yads.nv1;

public final class EmptyCallback implements nv1 {
}
