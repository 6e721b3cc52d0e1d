/*
 * Single shared set of user options. The tests show quoteFormat holding the opening and closing
 * marks separated by ';'.
 */
package unnamed;

public final class Settings {
    private static Settings instance = new Settings();
    public boolean autoScroll = true;
    public boolean showUnread = true;
    public boolean skipConfirm;
    public String sendPrefix = "> ";
    public String nickSeparator = ":";
    public String quoteFormat = "\u00ab;\u00bb";

    public static Settings getInstance() {
        return instance;
    }
}
