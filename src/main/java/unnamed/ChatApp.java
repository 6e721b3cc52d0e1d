package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Opens the chat that the JAD names, then logs in while the countdown runs. */
public class ChatApp extends MIDlet implements Runnable {
    private ProgressScreen progress;

    protected void startApp() {
        String contact = getAppProperty("Chat-Contact"), nick = getAppProperty("Chat-Nick");
        Session session = new Session(getAppProperty("Chat-Server"), getAppProperty("Chat-Account"),
                getAppProperty("Chat-Password"));
        // A nick makes the contact a room (SourceItem, type 4) that login joins under that nick.
        ItemSource source = nick == null ? new ItemSource(contact) : new SourceItem(contact, nick);
        session.sources.put(contact, source);
        AppRegistry.getInstance().session = session;
        AppRegistry.getInstance().midlet = this;
        Display display = Display.getDisplay(this);
        display.setCurrent(new ListScreen(source, display));
        // run first executes on the UI thread once the list is current, opening the countdown,
        // then starts itself on a new thread for the blocking login.
        display.callSerially(this);
    }

    /** The countdown once the list shows, then the login on a thread of its own. */
    public void run() {
        if (progress == null) {
            progress = new ProgressScreen(Strings.connectingTitle, getAppProperty("Chat-Server"), Display.getDisplay(this));
            new Thread(this).start();
        } else if (AppRegistry.getInstance().session.login() && progress.running) {
            progress.commandAction(null, null);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
