/*
 * A layout node that holds a modifier, a content alignment and child nodes. copy builds a new box
 * with the same modifier and alignment and a fresh copy of every child. toString lists the fields
 * and then the children.
 */
package ui.layout;

import java.util.ArrayList;

import emittables.EmittableGroup;
import emittables.EmittableNode;
import emittables.NodeModifier;
import emittables.NodeModifiers;

import collections.LegacyImportHandler;

public final class EmittableBox extends EmittableGroup {
    public NodeModifier modifier;
    public BoxAlignment contentAlignment;

    public EmittableBox() {
        super(0, 3);
        this.modifier = NodeModifiers.EMPTY;
        this.contentAlignment = BoxAlignment.DEFAULT;
    }

    @Override
    public final EmittableNode copy() {
        EmittableBox emittableBox = new EmittableBox();
        emittableBox.modifier = this.modifier;
        emittableBox.contentAlignment = this.contentAlignment;
        ArrayList children = this.children;
        // The new list is presized from the child count, with a default used when sizeOrDefault
        // yields one.
        ArrayList arrayList = new ArrayList(LegacyImportHandler.sizeOrDefault(children, 10));
        int size = children.size();
        int i = 0;
        while (i < size) {
            Object child = children.get(i);
            i++;
            // Each child copies itself, so the copy shares the modifier and alignment objects but
            // no child node.
            arrayList.add(((EmittableNode) child).copy());
        }
        emittableBox.children.addAll(arrayList);
        return emittableBox;
    }

    @Override
    public final NodeModifier getModifier() {
        return this.modifier;
    }

    @Override
    public final void setModifier(NodeModifier modifier) {
        this.modifier = modifier;
    }

    public final String toString() {
        return "EmittableBox(modifier=" + this.modifier + ", contentAlignment=" + this.contentAlignment + "children=[\n" + childrenToString() + "\n])";
    }
}
