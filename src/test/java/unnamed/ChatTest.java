/*
 * Drives the MIDlet end to end in a headless MicroEmulator against a local XMPP server, with a
 * second session, bob, exchanging stanzas with the phone. Tests share static state: the list
 * screen, bob's session and bob's view of alice. Before each test the archive is drained and the
 * list cleared. Waits are fixed pauses, so a slow machine can break timing.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

import org.junit.*;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** alice's phone, started as MicroEmulator does; bob, the other side, is a second session. */
public class ChatTest {
    static ListScreen list;
    static ItemSource bobsAlice = new ItemSource("alice@localhost");
    static Session bob;

    /**
     * n counts tenths of a second.
     */
    static void pause(int n) throws Exception {
        Thread.sleep(n * 100);
    }

    static ListScreen start(String jad) throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "unnamed.ChatApp"});
        // Waits up to 60 rounds; each check calls shown, which sleeps 300 ms, giving about 18
        // seconds at most.
        for (int i = 0; i < 60 && !(shown() instanceof ListScreen && AppRegistry.getInstance().session.isConnected()); i++);
        return list = (ListScreen) shown();
    }

    static Session login(String account, ItemSource source) {
        Session session = new Session("localhost:5222", account, "secret");
        session.sources.put(source.id, source);
        session.login();
        return session;
    }

    static Displayable shown() throws Exception {
        pause(3);
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses the command with this label (null: a list's select) as a soft key does; returns the screen's commands. */
    static Vector press(String label) throws Exception {
        shown();
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // commands collects every command on screen, so a label that matches none, such as "",
        // only lists them.
        Vector commands = new Vector(), ui = access.getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            Command c = ((CommandUI) ui.elementAt(i)).getCommand();
            commands.addElement(c);
            if (c.getLabel().equals(label)) access.commandAction(c, access.getCurrent());
        }
        if (label == null) access.commandAction(List.SELECT_COMMAND, access.getCurrent());
        pause(3);
        return commands;
    }

    static String dialogText() throws Exception {
        String text = ((TextBox) shown()).getString();
        press(Strings.keepDraftLabel);
        return text;
    }

    static void command(Command c) {
        list.commandAction(c, list);
    }

    static ListItem last(ItemSource source) {
        return (ListItem) source.items.lastElement();
    }

    @BeforeClass
    public static void startAlice() throws Exception {
        start("jad/alice.jad");
        bob = login("bob@localhost", bobsAlice);
    }

    @Before
    public void empty() throws Exception {
        // Calls loadMore every half second until the item count stops changing, so no late archive
        // page lands during a test.
        for (int n = -1; n != list.getItemCount(); pause(5)) {
            n = list.getItemCount();
            AppRegistry.getInstance().session.loadMore();
        }
        command(list.clearCommand);
    }

    ListItem[] fill(int n) throws Exception {
        ListItem[] items = new ListItem[n];
        for (int i = 0; i < n; i++) list.source.add(items[i] = new ListItem(0, "bob", "m" + i + " http://x.test/" + i));
        list.refresh();
        shown();
        list.selectedIndex = list.getItemCount() - 1;
        return items;
    }

    @Test
    public void startShowsTheContactOnlineWithLiveItems() throws Exception {
        // Header slot 2 carries the contact's status and slot 3 the typing marker.
        assertEquals("online", list.getHeaderIcons().elementAt(2));
        bob.write("<message to='alice@localhost'><composing xmlns='http://jabber.org/protocol/chatstates'/></message>");
        pause(5);
        assertSame(ListMarker.icon, list.getHeaderIcons().elementAt(3));
        bob.send(bobsAlice, "a <b> & 'c'");
        pause(5);
        // The text comes back unescaped after xml escaping on send and unescaping on read.
        assertEquals("bob: a <b> & 'c'", last(list.source).toString());
        assertEquals(list.getItemCount() - 1, list.selectedIndex);
    }

    @Test
    public void readingMarksOnceAndMovingToTheEndLoadsTheArchive() throws Exception {
        list.source.add(new ListItem(0, "bob", "new"));
        // Two reads of the one unread item must lower the count only once, leaving 0.
        list.getItem(0);
        list.getItem(0);
        assertEquals(0, list.source.unreadCount);
        bob.send(bobsAlice, "live");
        ItemSource alicesBob = new ItemSource("bob@localhost");
        Session elsewhere = login("alice@localhost", alicesBob);
        elsewhere.send(alicesBob, "sent elsewhere");
        pause(5);
        // Moving to the last index is expected to load the archive, where the message sent from
        // the second login appears as alice's outgoing item.
        list.onIndexChanged(list.getItemCount() - 1);
        pause(5);
        assertEquals("alice: sent elsewhere", last(list.source).toString());
        assertEquals(1, last(list.source).type);
    }

    @Test
    public void viewSavesAndOpenListsTheLinksOfTheSelectedItem() throws Exception {
        command(list.openCommand);
        ListItem[] items = fill(2);
        command(list.viewCommand);
        RecordStore store = RecordStore.openRecordStore("1", false);
        // The record in store "1" decodes as UTF-16BE to the selected item's text.
        assertEquals(items[1].toString(), new String(store.getRecord(store.getNextRecordID() - 1), "UTF-16BE"));
        command(list.openCommand);
        assertEquals("http://x.test/1", ((List) shown()).getString(0));
        press(null);
    }

    @Test
    public void clearAndReloadDropTheirItems() throws Exception {
        list.handleKey(ListCanvas.reloadKey);
        assertSame(list, shown());
        ListItem[] items = fill(5);
        list.selectedIndex = 1;
        command(list.reloadCommand);
        // A reload with index 1 selected drops items 0 and 1.
        assertSame(items[2], list.source.items.firstElement());
        list.selectedIndex = 0;
        list.handleKey(ListCanvas.reloadKey);
        press(Strings.noLabel);
        // Declining keeps all three items. Each accepted reload at index 0 then drops one item,
        // first through the dialog and then with confirmation skipped: 3, 2, 1.
        assertEquals(3, list.getItemCount());
        list.handleKey(ListCanvas.reloadKey);
        press(Strings.yesLabel);
        Settings.getInstance().skipConfirm = true;
        list.handleKey(ListCanvas.reloadKey);
        Settings.getInstance().skipConfirm = false;
        assertEquals(1, list.getItemCount());
        command(list.clearCommand);
        assertEquals(0, list.getItemCount());
    }

    @Test
    public void copyKeysFillAndEmptyTheClipboard() throws Exception {
        ListCanvas.mode = 2;
        list.handleKey(Canvas.KEY_POUND);
        ListItem[] items = fill(2);
        ItemActions.clipboard = "";
        list.handleKey(Canvas.KEY_POUND);
        assertEquals(2, list.previousMode);
        assertEquals(5, ListCanvas.mode);
        assertEquals(Strings.clipboardStatusPrefix + "24 symb", ListCanvas.statusText);
        command(list.copyAllCommand);
        // Copy all appends the items, newest first, after the line the pound key already copied.
        assertEquals(items[1] + "\n" + items[0] + "\n" + items[1] + "\n", ItemActions.clipboard);
        list.handleKey(Canvas.KEY_NUM0);
        assertEquals("", ItemActions.clipboard);
    }

    @Test
    public void numberKeysToggleJumpAndOpenInfoAndDelete() throws Exception {
        list.handleKey(Canvas.KEY_NUM1);
        // Key 1 toggles autoscroll off; the second press turns it back on for later tests.
        assertFalse(Settings.getInstance().autoScroll);
        list.handleKey(Canvas.KEY_NUM1);
        ListItem[] items = fill(10);
        list.selectedIndex = 4;
        list.handleKey(Canvas.KEY_NUM7);
        // Among ten items, key 7 jumps to the last item from index 4 and to the first from index
        // 5.
        assertEquals(9, list.selectedIndex);
        list.selectedIndex = 5;
        list.handleKey(Canvas.KEY_NUM7);
        assertEquals(0, list.selectedIndex);
        list.handleKey(Canvas.KEY_NUM3);
        assertTrue(((StringItem) ((Form) shown()).get(0)).getText().indexOf("Items: 10") > 0);
        press(Strings.backLabel);
        command(list.browseCommand);
        ((List) shown()).setSelectedIndex(3, true);
        press(Strings.deleteLabel);
        // Deleting row 3 in the delete screen removes items[3] from the source.
        assertFalse(list.source.items.contains(items[3]));
    }

    @Test
    public void dialogsSendQuoteAndKeepTheDraft() throws Exception {
        command(list.cancelCommand);
        ((TextBox) shown()).setString("hello bob");
        press(Strings.sendMessageLabel);
        assertEquals("hello bob", last(bobsAlice).getText());
        // bob receives the text, and the phone records its own copy as outgoing, type 1.
        assertEquals(1, last(list.source).type);
        list.handleKey(Canvas.KEY_STAR);
        assertEquals("", dialogText());
        list.source.pendingText = "draft";
        command(list.resumeCommand);
        assertEquals("draft", dialogText());
        fill(1);
        command(list.sendCommand);
        // Quoting prefixes sendPrefix. Key 9 wraps the text in the quoteFormat marks, and "plain"
        // gives straight double quotes.
        assertEquals("> m0 http://x.test/0\n", dialogText());
        list.handleKey(Canvas.KEY_NUM9);
        assertEquals("\u00abm0 http://x.test/0\u00bb\n\n", dialogText());
        Settings.getInstance().quoteFormat = "plain";
        list.handleKey(Canvas.KEY_NUM9);
        Settings.getInstance().quoteFormat = "\u00ab;\u00bb";
        assertEquals("\"m0 http://x.test/0\"\n\n", dialogText());
        list.source.add(new ListItem(12, "bob", "online"));
        list.selectedIndex++;
        list.handleKey(Canvas.KEY_STAR);
        // On a presence item, type 12, star opens no dialog.
        assertSame(list, shown());
    }

    @Test
    public void subscriptionRequestIsAuthorizedOrDeclined() throws Exception {
        // handle ignores unsubscribe, so only the subscribe becomes the last item.
        bob.sendPresence("alice@localhost", "unsubscribe", null);
        bob.sendPresence("alice@localhost", "subscribe", null);
        pause(5);
        list.selectedIndex = list.getItemCount() - 1;
        list.showNotify();
        // Showing the request item is expected to add the authorize command; the empty label
        // presses nothing.
        assertTrue(press("").contains(list.startCommand));
        command(list.startCommand);
        pause(5);
        assertEquals("online", last(bobsAlice).getText());
        command(list.unsubscribeCommand);
        pause(5);
        assertEquals("offline", last(bobsAlice).getText());
    }

    @Test
    public void countdownTimesTheSessionOutUnlessCancelledAndOfflineOnlyClearViewReloadOpen() throws Exception {
        Session session = AppRegistry.getInstance().session, other = login("bob@localhost", bobsAlice);
        // The countdown acts on the registered session, so a separate one is swapped in and
        // restored at the end.
        AppRegistry.getInstance().session = other;
        // The first countdown is cancelled. The second shows an alert after about three seconds
        // and disconnects the session about two seconds later.
        new ProgressScreen("t", "s", list.display);
        press(Strings.progressCancelLabel);
        new ProgressScreen("t", "s", list.display);
        pause(30);
        assertTrue(shown() instanceof Alert);
        assertTrue(other.isConnected());
        pause(20);
        assertFalse(other.isConnected());
        assertSame(list, shown());
        fill(2);
        command(list.sendCommand);
        // While offline, quoting keeps the list on screen instead of opening a dialog.
        assertSame(list, shown());
        command(list.clearCommand);
        AppRegistry.getInstance().session = session;
        assertEquals(0, list.getItemCount());
    }

    @Test
    public void byteEncoderEncodings() throws Exception {
        ByteArrayEncoder e = new ByteArrayEncoder();
        // A fresh encoder reports null bytes and null hex until something is written.
        assertNull(e.getBytes());
        assertNull(e.getHex());
        e.writeShort((short) 0x12ab);
        e.writeChars("A");
        e.writeAscii("\u00ff");
        assertEquals("12ab0041ff", e.getHex());
        // 12 ab 00 encodes as EqsA; 41 ff plus padding encodes as Qf8=.
        assertEquals("EqsAQf8=", e.getEncoded());
        try {
            e.writeByteRange(new byte[] {1, 2}, 1, 2);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            // The range passes the array's end; the byte at index 1 is expected to stay written,
            // six bytes in all.
            assertEquals(6, e.getBytes().length);
        }
    }
}
