/*
 * Callback that ConfirmScreen invokes only when the user answers yes.
 */
package unnamed;

public interface ActionListener {
    void refreshList();
}
