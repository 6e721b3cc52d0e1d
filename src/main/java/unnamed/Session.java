/*
 * Keeps one client connection over a plain socket. login performs stream setup, PLAIN
 * authentication, binding and room joins on the caller's thread. It then starts run, which reads
 * elements on its own thread and passes each to handle, where messages and presences become items
 * of the source found by bare address in sources. Rooms are joined only if they are in sources
 * before login. The parser's current character lives in c, shared by next, until, element and
 * read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** An XMPP connection. An element read is a Hashtable: attributes, children under "<" + name, name "<", text ">". */
public class Session implements Runnable {
    /**
     * Pairs of raw character and entity. '&' is first, so when escaping it is replaced before any
     * entity is inserted.
     */
    private static final String[] ENTITIES = {"&", "&amp;", "<", "&lt;", ">", "&gt;", "\"", "&quot;", "'", "&apos;"};
    public Hashtable sources = new Hashtable();
    /**
     * idPrefix starts every id that send generates, so handle can recognize archived copies of
     * this session's own messages.
     */
    private String server, jid, password, lastArchiveId, idPrefix = System.currentTimeMillis() + "-";
    private StreamConnection connection;
    private Reader in;
    private OutputStream out;
    private boolean connected, loading;
    private int c, sent;

    public Session(String server, String jid, String password) {
        this.server = server;
        this.jid = jid;
        this.password = password;
    }

    /** Logs in, joins the rooms among the sources and starts reading; false when it failed. */
    public boolean login() {
        try {
            connection = (StreamConnection) Connector.open("socket://" + server);
            in = new InputStreamReader(connection.openInputStream(), "UTF-8");
            out = connection.openOutputStream();
            openStream();
            ByteArrayEncoder credentials = new ByteArrayEncoder();
            // SASL PLAIN payload: an empty authorization id, the local part of the account and the
            // password, joined by NUL bytes and sent as Base64.
            credentials.writeByteArray(("\0" + local(jid) + "\0" + password).getBytes("UTF-8"));
            write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + credentials.getEncoded() + "</auth>");
            // Any reply other than a success element aborts the login through the catch below.
            if (!"success".equals(read().get("<"))) throw new IOException();
            // XMPP requires a fresh stream after SASL succeeds.
            openStream();
            write("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>");
            read();
            write("<presence/>");
            for (Enumeration e = sources.elements(); e.hasMoreElements();) {
                Object room = e.nextElement();
                if (room instanceof SourceItem) {
                    // Joins a room by sending presence to room/nick with the MUC namespace.
                    // message later uses that nick to recognize this account's own lines.
                    write("<presence to='" + ((SourceItem) room).id + "/" + xml(((SourceItem) room).nick, true)
                            + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
                }
            }
            connected = true;
            new Thread(this).start();
        } catch (Exception e) {
            // Closes whatever was opened and leaves connected false, which login then returns.
            timeout();
        }
        return connected;
    }

    public void run() {
        // Loops until a read fails. next throws at the end of input, and the session then counts
        // as offline.
        try {
            while (true) handle(read());
        } catch (Exception e) {
            connected = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Object getStatusIcon() {
        return connected ? Strings.onlineText : Strings.offlineText;
    }

    public void sendPresence(String to, String type, String status) {
        write("<presence to='" + xml(to, true) + "' type='" + type + "'/>");
    }

    public void authorize(ItemSource source) {
        sendPresence(source.id, "subscribed", null);
    }

    public void send(ItemSource source, String text) {
        write("<message to='" + source.id + "' id='" + idPrefix + sent++ + "' type='"
                + (source.type == 4 ? "groupchat" : "chat") + "'><body>" + xml(text, true) + "</body></message>");
        // Only one-to-one chats get an outgoing item immediately. In a room, message marks an
        // incoming line as outgoing when it carries this session's nick.
        if (source.type != 4) add(source, new ListItem(1, local(jid), text));
    }

    /** Asks the archive for the page after the newest archived message seen, unless one is coming. */
    public void loadMore() {
        if (loading) return;
        loading = true;
        // Requests pages of 20. With no archive id yet the first page is requested; otherwise the
        // page after lastArchiveId.
        write("<iq type='set' id='mam'><query xmlns='urn:xmpp:mam:2'><set xmlns='http://jabber.org/protocol/rsm'>"
                + "<max>20</max>" + (lastArchiveId == null ? "" : "<after>" + lastArchiveId + "</after>")
                + "</set></query></iq>");
    }

    public void timeout() {
        connected = false;
        try {
            // connection is still null when the socket never opened, and that exception is
            // swallowed here.
            connection.close();
        } catch (Exception e) {
        }
    }

    private void handle(Hashtable stanza) {
        String from = (String) stanza.get("from"), type = (String) stanza.get("type");
        Hashtable result = (Hashtable) stanza.get("<result"), archived = (Hashtable) stanza.get("<stanza-id");
        // Each archive result advances lastArchiveId. Its wrapped message is handled unless its id
        // starts with idPrefix.
        if (result != null) {
            lastArchiveId = (String) result.get("id");
            stanza = (Hashtable) ((Hashtable) result.get("<forwarded")).get("<message");
            if (!("" + stanza.get("id")).startsWith(idPrefix)) message(stanza);
        } else if ("mam".equals(stanza.get("id"))) {
            loading = false;
        } else if (stanza.get("<").equals("message")) {
            // Only a stanza id assigned by this account's own archive moves the paging position.
            if (archived != null && jid.equals(archived.get("by"))) lastArchiveId = (String) archived.get("id");
            message(stanza);
        } else if (stanza.get("<").equals("presence") && sources.get(bare(from)) != null) {
            ItemSource source = (ItemSource) sources.get(bare(from));
            if ("subscribe".equals(type)) add(source, new ListItem(15, sender(source, from), Strings.subscribeText));
            if (type == null || type.equals("unavailable")) {
                add(source, new ListItem(12, sender(source, from), type == null ? Strings.onlineText : Strings.offlineText));
            }
        }
        // After every element, the list on screen, if any, repaints.
        Displayable current = Display.getDisplay(AppRegistry.getInstance().midlet).getCurrent();
        if (current instanceof ListCanvas) ((ListCanvas) current).refresh();
    }

    private void message(Hashtable message) {
        String from = (String) message.get("from");
        // A message sent by this account, for example from another client, is filed under its
        // recipient instead of its sender.
        boolean mine = bare(from).equals(jid);
        ItemSource source = (ItemSource) sources.get(bare("" + message.get(mine ? "to" : "from")));
        if (source == null) return;
        Hashtable body = (Hashtable) message.get("<body");
        if (message.get("<composing") != null) source.indicator = ListMarker.icon;
        if (body != null) {
            source.indicator = null;
            String sender = sender(source, from);
            mine = mine || source instanceof SourceItem && sender.equals(((SourceItem) source).nick);
            add(source, new ListItem(mine ? 1 : 0, sender, (String) body.get(">")));
        }
    }

    private void add(ItemSource source, ListItem item) {
        source.add(item);
        ListScreen.refreshPending = true;
    }

    private static String sender(ItemSource source, String from) {
        // In a room the sender is the text after '/', so room@host/bob gives bob; otherwise it is
        // the local part, so bob@host/phone gives bob.
        return source.type == 4 ? from.substring(from.indexOf('/') + 1) : local(from);
    }

    private static String local(String address) {
        return address.substring(0, address.indexOf('@'));
    }

    private static String bare(String address) {
        // bob@host/phone becomes bob@host; an address without '/' is returned unchanged.
        return address.indexOf('/') < 0 ? address : address.substring(0, address.indexOf('/'));
    }

    private void openStream() throws IOException {
        write("<?xml version='1.0'?><stream:stream to='" + jid.substring(jid.indexOf('@') + 1)
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        // Reads the server's stream header, which element returns without children, and then the
        // element that follows it.
        read();
        read();
    }

    /**
     * Synchronized so that stanzas written from different threads are not interleaved. Write
     * errors are dropped here; a broken socket surfaces when run's read fails.
     */
    synchronized void write(String data) {
        try {
            out.write(data.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
        }
    }

    private int next() throws IOException {
        if ((c = in.read()) < 0) throw new IOException();
        return c;
    }

    private String until(String stops) throws IOException {
        StringBuffer text = new StringBuffer();
        while (stops.indexOf(next()) < 0) text.append((char) c);
        return text.toString();
    }

    private Hashtable read() throws IOException {
        until("<");
        next();
        Hashtable element = element();
        // Processing instructions such as the XML declaration are skipped by reading on.
        return element.get("<").toString().charAt(0) == '?' ? read() : element;
    }

    private Hashtable element() throws IOException {
        Hashtable element = new Hashtable();
        // On entry, c already holds the first character of the name, consumed by the caller.
        String name = (char) c + until(" \t\r\n/>");
        element.put("<", name);
        while (c != '>' && c != '/') {
            String key = until("=/>").trim();
            // next reads the opening quote, and the value runs up to the same character, so both '
            // and " quoting work.
            if (c == '=') element.put(key, until("" + (char) next()));
        }
        if (c == '/') {
            next();
            return element;
        }
        // The stream header stays open for the whole session, so its children are never collected
        // here.
        if (name.charAt(0) == '?' || name.equals("stream:stream")) return element;
        StringBuffer text = new StringBuffer();
        while (true) {
            // Text between children is joined. Each child is stored under '<' plus its name, so a
            // later child with the same name replaces an earlier one.
            text.append(until("<"));
            if (next() == '/') break;
            Hashtable child = element();
            element.put("<" + child.get("<"), child);
        }
        until(">");
        element.put(">", xml(text.toString(), false));
        return element;
    }

    static String xml(String text, boolean escape) {
        for (int i = 0; i < 10; i += 2) {
            // Unescaping walks the pairs backwards so &amp; is decoded last; &amp;lt; then gives
            // &lt;, not <.
            int j = escape ? i : 8 - i;
            String from = ENTITIES[escape ? j : j + 1], to = ENTITIES[escape ? j + 1 : j];
            // The search resumes after the inserted text, so escaping '&' to &amp; never matches
            // its own output again.
            for (int at = text.indexOf(from); at >= 0; at = text.indexOf(from, at + to.length())) {
                text = text.substring(0, at) + to + text.substring(at + from.length());
            }
        }
        return text;
    }
}
