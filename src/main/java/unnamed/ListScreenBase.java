/*
 * ListCanvas whose lines come from a subclass's getItem; its command handler does nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class ListScreenBase extends ListCanvas implements CommandListener {
    public Vector renderedItems = new Vector();

    public ListScreenBase(Display display) {
        this.display = display;
    }

    public void commandAction(Command command, Displayable screen) {
    }

    public abstract ListItem getItem(int index);

    /**
     * Builds every line from 0 to end, including those above the scroll window, and keeps them in
     * renderedItems; paint draws only from top.
     */
    protected Vector lines(int end) {
        renderedItems = new Vector();
        for (int i = 0; i < end; i++) renderedItems.addElement(getItem(i).toString());
        return renderedItems;
    }
}
