/*
 * Checks through carol's client that a room message from alice's nick "al" appears prefixed by
 * that nick, that replying to it prefills "al: ", and that trying to reply to carol's own sent
 * item leaves the list on screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatTest.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** carol's phone in a room where alice, a second session, is "al". */
public class RoomTest {
    @Test
    public void roomItemsAreRepliedToByNickAndOwnOnesRefused() throws Exception {
        start("jad/carol.jad");
        SourceItem room = new SourceItem("room@conference.localhost", "al");
        login("alice@localhost", room).send(room, "hi all");
        // Gives the room message time to reach carol's list before it is read.
        pause(5);
        assertEquals("al: hi all", last(list.source).toString());
        list.selectedIndex = list.getItemCount() - 1;
        command(list.forwardCommand);
        assertEquals("al: ", dialogText());
        command(list.cancelCommand);
        ((TextBox) shown()).setString("hi al");
        press(Strings.sendMessageLabel);
        // The sent reply becomes the last item, with type 1.
        assertEquals(1, last(list.source).type);
        list.selectedIndex = list.getItemCount() - 1;
        command(list.forwardCommand);
        // The list is still the shown screen.
        assertSame(list, shown());
    }
}
