package unnamed;

/** One line of a chat: 0 incoming, 1 outgoing, 12 presence change, 15 subscription request. */
public class ListItem {
    public int type;
    public boolean unread;
    public String sender;
    private String text;

    public ListItem(int type, String sender, String text) {
        this.type = type;
        this.sender = sender;
        this.text = text;
        // Everything but outgoing type 1 starts unread and counts in ItemSource.unreadCount when
        // added.
        unread = type != 1;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return sender + ": " + text;
    }
}
