/*
 * Shared marker object that Session stores as a source's typing indicator.
 */
package unnamed;

public final class ListMarker {
    public static Object icon = "typing";
}
