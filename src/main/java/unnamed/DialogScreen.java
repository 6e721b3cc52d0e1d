/*
 * Text editor for a message to one source. Send passes the text to the session, keep draft stores
 * it in the source's pendingText, and either way the screen shown before comes back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class DialogScreen extends BaseScreen {
    public Displayable parentScreen;
    public TextBox textBox;
    private ItemSource source;
    private Command sendCommand = new Command(Strings.sendMessageLabel, Command.OK, 1);

    public DialogScreen(Display display, ItemSource source, String text) {
        this.source = source;
        textBox = new TextBox(source.getTitle(), text, 4096, TextField.ANY);
        textBox.addCommand(sendCommand);
        textBox.addCommand(new Command(Strings.keepDraftLabel, Command.CANCEL, 1));
        show(display, null, textBox);
        parentScreen = previousScreen;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == sendCommand) {
            AppRegistry.getInstance().session.send(source, textBox.getString());
        } else {
            source.pendingText = textBox.getString();
        }
        // Returns through parentScreen, a copy of the previousScreen that show captured, instead
        // of through super.commandAction.
        display.setCurrent(parentScreen);
    }
}
