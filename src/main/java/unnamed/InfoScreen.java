/*
 * Form showing a source's address, item count and unread count, with a back command handled by
 * BaseScreen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class InfoScreen extends BaseScreen {
    public Form form;

    public InfoScreen(Display display, ItemSource source) {
        form = new Form(source.getTitle());
        form.append(Strings.addressLabel + ": " + source.id + "\n" + Strings.itemsLabel + ": " + source.items.size()
                + "\n" + Strings.unreadLabel + ": " + source.unreadCount);
        form.addCommand(new Command(Strings.backLabel, Command.BACK, 1));
        show(display, null, form);
    }
}
