/*
 * Text clipboard that copy extends by one item line per call.
 */
package unnamed;

public final class ItemActions {
    public static String clipboard = "";

    public static void copy(ListItem item, ItemSource source) {
        clipboard = clipboard + item + "\n";
    }
}
