/*
 * Lists link strings and hands the chosen one to the platform through MIDlet.platformRequest. Any
 * exception from that call is ignored, and the screen returns to the previous one either way.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class OpenScreen extends BaseScreen {
    public List list;

    public OpenScreen(Display display, Vector links, ItemSource source) {
        list = new List(source.getTitle(), List.IMPLICIT);
        for (int i = 0; i < links.size(); i++) list.append((String) links.elementAt(i), null);
        list.addCommand(new Command(Strings.backLabel, Command.BACK, 1));
        show(display, null, list);
    }

    public void commandAction(Command command, Displayable displayable) {
        // An implicit list reports a row choice as List.SELECT_COMMAND; the back command skips the
        // request.
        if (command == List.SELECT_COMMAND) {
            try {
                AppRegistry.getInstance().midlet.platformRequest(list.getString(list.getSelectedIndex()));
            } catch (Exception e) {
            }
        }
        super.commandAction(command, displayable);
    }
}
