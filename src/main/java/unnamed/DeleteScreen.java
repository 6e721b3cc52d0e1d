/*
 * Lists a source's items as text. The delete command removes the selected item from the source and
 * then goes back; the back command only goes back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DeleteScreen extends BaseScreen {
    public List list;
    private ItemSource source;

    public DeleteScreen(Display display, ItemSource source, int index) {
        this.source = source;
        list = new List(source.getTitle(), List.IMPLICIT);
        for (int i = 0; i < source.items.size(); i++) list.append(source.items.elementAt(i).toString(), null);
        list.addCommand(new Command(Strings.deleteLabel, Command.ITEM, 1));
        list.addCommand(new Command(Strings.backLabel, Command.BACK, 1));
        show(display, null, list);
    }

    public void commandAction(Command command, Displayable displayable) {
        // getSelectedIndex is -1 on an empty list, so nothing is removed then. List.SELECT_COMMAND
        // is not of item type, so choosing a row directly only returns. Rows match the source's
        // item order at build time.
        if (command.getCommandType() == Command.ITEM && list.getSelectedIndex() >= 0) {
            source.remove(list.getSelectedIndex());
        }
        super.commandAction(command, displayable);
    }
}
