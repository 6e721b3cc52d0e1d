/*
 * Base for the app's pop-up screens. A subclass builds a Displayable and passes it to show, which
 * records where to return, makes this object the command listener and displays it. The public
 * constructor does this with an IndicatorAlert, while subclasses use the empty constructor and
 * call show themselves.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.IndicatorAlert;

/** Shows itself when created; every command returns to the screen it came from. */
public class BaseScreen implements CommandListener {
    public Alert alert;
    public Display display;
    public Displayable previousScreen;
    public Command dismissCommand = Alert.DISMISS_COMMAND;

    public BaseScreen(String title, String text, Image image, Display display, Displayable next) {
        alert = new IndicatorAlert(title, text, image);
        show(display, next, alert);
    }

    protected BaseScreen() {
    }

    protected void show(Display display, Displayable next, Displayable screen) {
        this.display = display;
        // The return target is read before setCurrent below, so with no explicit next screen it is
        // the screen being left.
        previousScreen = next != null ? next : display.getCurrent();
        screen.setCommandListener(this);
        display.setCurrent(screen);
    }

    public void commandAction(Command command, Displayable displayable) {
        display.setCurrent(previousScreen);
    }
}
