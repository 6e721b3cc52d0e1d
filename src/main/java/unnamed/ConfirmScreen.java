/*
 * Yes/no alert that stays up until answered. Yes calls the listener's refreshList and then returns
 * to the previous screen; no only returns.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ConfirmScreen extends BaseScreen {
    private ActionListener listener;
    private Command yesCommand = new Command(Strings.yesLabel, Command.OK, 1);

    public ConfirmScreen(Display display, String title, String text, ActionListener listener) {
        super(title, text, null, display, null);
        this.listener = listener;
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(yesCommand);
        alert.addCommand(new Command(Strings.noLabel, Command.CANCEL, 1));
    }

    public void commandAction(Command command, Displayable displayable) {
        // Compared by identity with the stored yes command. The no command is never kept, so it
        // always falls through to the plain return.
        if (command == yesCommand) listener.refreshList();
        super.commandAction(command, displayable);
    }
}
