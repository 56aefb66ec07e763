/*
 * Box layout node holding a modifier and a content alignment on top of the child list it inherits.
 * Its copy method a() builds a fresh box with the same modifier and alignment and a copy of each
 * child, made by calling that child's own a(). toString prints the modifier, the alignment and the
 * rendered children.
 */
package app.glance.layout;

import java.util.ArrayList;

import l1.d_2;
import l1.f_2;
import l1.h_2;
import l1.j;

import app.glance.layout.c_2;

import v8.o_2;

public final class EmittableBox extends f_2 {
    public c_2 contentAlignment;
    public j modifier;

    public EmittableBox() {
        super(0, 3);
        // A new box starts with the default modifier and alignment constants; callers replace them
        // afterwards.
        this.modifier = h_2.a;
        this.contentAlignment = c_2.c;
    }

    @Override
    public final j b() {
        return this.modifier;
    }

    @Override
    public final void c(j modifier) {
        this.modifier = modifier;
    }

    @Override
    public final d_2 a() {
        EmittableBox emittableBox = new EmittableBox();
        emittableBox.modifier = this.modifier;
        emittableBox.contentAlignment = this.contentAlignment;
        ArrayList list = this.b;
        ArrayList arrayList = new ArrayList(o_2.b0(list, 10));
        int size = list.size();
        // Each child is copied recursively, so the new box shares no child nodes with this one;
        // only the modifier and alignment references are shared.
        for (int i = 0; i < size; i++) {
            arrayList.add(((d_2) list.get(i)).a());
        }
        emittableBox.b.addAll(arrayList);
        return emittableBox;
    }

    @Override
    public final String toString() {
        return "EmittableBox(modifier=" + this.modifier + ", contentAlignment=" + this.contentAlignment + "children=[\n" + d() + "\n])";
    }
}
