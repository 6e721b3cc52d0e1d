/*
 * Vector whose subclasses decide how reset refills its elements.
 */
package unnamed;

import java.util.Vector;

public abstract class ItemList extends Vector {
    public abstract void reset();
}
