/*
 * Room source: type 4, plus the nick used to join it.
 */
package unnamed;

public class SourceItem extends ItemSource {
    public String nick;

    public SourceItem(String id, String nick) {
        super(id);
        this.type = 4;
        this.nick = nick;
    }
}
