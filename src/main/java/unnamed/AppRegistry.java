/*
 * A single shared holder through which screens reach the current Session and the running MIDlet.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppRegistry {
    private static AppRegistry instance = new AppRegistry();
    public Session session;
    public MIDlet midlet;

    public static AppRegistry getInstance() {
        return instance;
    }
}
