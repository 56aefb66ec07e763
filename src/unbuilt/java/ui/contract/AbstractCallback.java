/*
 * Abstract ResultContract implementation that adds no members of its own, so subclasses supply the
 * contract's behavior.
 */
package ui.contract;

import contract.ResultContract;

public abstract class AbstractCallback implements ResultContract {
}
