/*
 * Shows a modal alert whose gauge counts from 1 to 5, one step per second, on its own thread. If
 * the count finishes while still running, the session is timed out and the previous screen is
 * restored. A command from the user stops the count early and returns to that screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

public final class ProgressScreen extends BaseScreen implements Runnable {
    private Gauge progressGauge;
    public boolean running;
    private Command cancelCommand;

    public ProgressScreen(String title, String subtitle, Display display) {
        super(title, subtitle, null, display, null);
        this.cancelCommand = new Command(Strings.progressCancelLabel, Command.BACK, 2);
        alert.setTimeout(Alert.FOREVER);
        // A non-interactive gauge with maximum 5 that starts at 1, so run reaches the maximum
        // after four one-second ticks.
        progressGauge = new Gauge(null, false, 5, 1);
        alert.setIndicator(progressGauge);
        alert.addCommand(this.cancelCommand);
        new Thread(this).start();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == dismissCommand) {
            // Only a dismiss while the timer is still running times out the session. A cancel
            // clears running, so run() then leaves the display to the user.
            if (running) {
                running = false;
                AppRegistry.getInstance().session.timeout();
            }
        }
        // Every command, including cancel, stops the timer and returns to the previous screen.
        running = false;
        display.setCurrent(previousScreen);
    }

    public final void run() {
        running = true;
        while (true) {
            if (!running) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                break;
            }
            int value = progressGauge.getValue();
            progressGauge.setValue(value + 1);
            // The loop stops at the gauge maximum, so a value of 4 becomes 5 and ends the loop.
            if (value + 1 >= 5) {
                break;
            }
        }
        // Reaching the end while still running acts as a dismiss, which times out the session.
        // After a command running is false, so nothing more happens.
        if (running) commandAction(dismissCommand, alert);
    }
}
