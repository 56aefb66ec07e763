/*
 * Pairs a name with a list; the given list is stored without copying.
 */
package app.changes;

import java.util.ArrayList;

public final class NamedList {
    public final ArrayList items;
    public final String name;

    public NamedList(String name, ArrayList items) {
        this.items = items;
        this.name = name;
    }
}
