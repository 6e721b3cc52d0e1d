/*
 * Displays the items of one ItemSource as a scrollable list, with menu commands and keypad
 * shortcuts that open dialogs, copy items, clear the list or reload it. The constructor fills the
 * header icon list with placeholders, registers the commands and makes the screen its own
 * listener. showNotify then adds or removes the resume, start and unsubscribe commands to match
 * the source's pending text and the selected item. commandAction and handleKey route each action
 * to the session or to other screens. Reading an item through getItem marks it read. The static
 * refreshPending flag and ListCanvas.mode and statusText are shared with other code, and
 * savedModeState records the switch to mode 5.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ListScreen extends ListScreenBase implements ActionListener {
    public  ItemSource          source;
    /**
     * Start, unsubscribe and resume are created here but are added to the menu only in showNotify,
     * depending on the source's pending text and the type of the selected item.
     */
    public Command startCommand = new Command(Strings.startLabel, Command.SCREEN, 1);
    public Command             unsubscribeCommand = new Command(Strings.unsubscribeLabel, Command.SCREEN, 2);
    public Command             cancelCommand = new Command(Strings.cancelLabel, Command.SCREEN, 3);
    public Command             openCommand = new Command(Strings.openLabel, Command.SCREEN, 7);
    public Command resumeCommand = new Command(Strings.resumeLabel, Command.SCREEN, 1);
    public Command             copyAllCommand;
    public Command viewCommand;
    public Command clearCommand;
    public Command reloadCommand;
    public Command browseCommand;
    public Command infoCommand;
    /**
     * updateHeaders sets these markers, and a null value empties the matching header slot.
     */
    public Object pinnedMarker;
    public Object unreadMarker;

    public AppRegistry appContext;                 // application context
    public Command sendCommand = new Command(Strings.sendLabel, Command.SCREEN, 5);                    // send command
    public Command forwardCommand = new Command(Strings.forwardLabel, Command.SCREEN, 4);                 // forward/reply command
    // When set, the next header update scrolls to the bottom if auto-scroll is on.
    public static boolean refreshPending = false;
    /**
     * Nothing in this class sets it back to 0 after the constructor, so only the first '#' press
     * records previousMode.
     */
    public int               savedModeState;       // nonzero once we've swapped to mode 5

    public ListScreen(ItemSource source, Display display) {
        super(display);

        this.viewCommand = new Command(Strings.viewLabel, Command.SCREEN, 6);
        this.clearCommand = new Command(Strings.clearLabel, Command.SCREEN, 8);
        this.reloadCommand = new Command(Strings.reloadLabel, Command.SCREEN, 7);
        this.browseCommand = new Command(Strings.browseLabel, Command.SCREEN, 11);
        this.infoCommand = new Command(Strings.infoLabel, Command.SCREEN, 11);
        this.copyAllCommand = new Command(Strings.copyAllLabel, Command.SCREEN, 9);
        this.savedModeState = 0;

        this.source = source;
        appContext = AppRegistry.getInstance();

        ItemList headerIcons = new ItemListImpl(source);
        ((ListCanvas) this).headerIcons = headerIcons;

        // Clearing the static flag here means a refresh requested before this screen existed does
        // not cause a scroll on its first header update.
        refreshPending = false;

        headerIcons.reset();

        // Two null placeholders are appended, and updateHeaders later writes to indexes 2 through
        // 5.
        headerIcons.addElement(null);
        headerIcons.addElement(null);

        // Start at item index 0
        ((ListCanvas) this).selectedIndex = 0;

        ((ListCanvas) this).addCommand(cancelCommand);
        ((ListCanvas) this).addCommand(openCommand);
        ((ListCanvas) this).addCommand(reloadCommand);
        ((ListCanvas) this).addCommand(clearCommand);
        ((ListCanvas) this).addCommand(browseCommand);
        ((ListCanvas) this).addCommand(infoCommand);
        ((ListCanvas) this).addCommand(sendCommand);
        ((ListCanvas) this).addCommand(copyAllCommand);
        ((ListCanvas) this).addCommand(viewCommand);

        // Only sources of type 4 allow forwarding
        if (source instanceof SourceItem) {
            if (source.type == 4)
                ((ListCanvas) this).addCommand(forwardCommand);
        }

        // Register this as the command listener
        ((ListCanvas) this).setCommandListener(this);

        // Seed layout with source title
        ((ListCanvas) this).setCaption(source.getTitle());

        // Records the mode that was active when the screen opened, so previousMode has a value
        // even if '0' switches to mode 5 before '#' is ever pressed.
        this.previousMode = ListCanvas.mode;
        this.savedModeState = 0;
    }

    public final void showNotify() {
        super.showNotify();

        if (resumeCommand == null) {
            return;
        }

        // Resume is offered only while the source holds unsent text, which openPendingDialog
        // reopens and then clears.
        if (source.pendingText == null) {
            ((ListCanvas) this).removeCommand(resumeCommand);
        } else {
            ((ListCanvas) this).addCommand(resumeCommand);
        }

        if (startCommand == null) {
            return;
        }

        // Items of type 15 offer the start and unsubscribe commands
        try {
            // elementAt throws when the selection is out of range, for example -1 or an empty
            // list, and the catch then leaves the start and unsubscribe commands as they were.
            ListItem item = (ListItem) source.items.elementAt(((ListCanvas) this).selectedIndex);

            if (item.type == 15) {
                ((ListCanvas) this).addCommand(startCommand);
                ((ListCanvas) this).addCommand(unsubscribeCommand);
            } else {
                ((ListCanvas) this).removeCommand(startCommand);
                ((ListCanvas) this).removeCommand(unsubscribeCommand);
            }
        } catch (Exception e) {
        }
    }

    public final void updateHeaders() {

        ((ListCanvas) this).getHeaderIcons().setElementAt(appContext.session.getStatusIcon(), 2);
        // Each marker is a boxed code when its setting is on and null when it is off, so the
        // header slot empties as soon as the setting is turned off.
        pinnedMarker = Settings.getInstance().autoScroll ? new Integer(87) : null;
        ((ListCanvas) this).getHeaderIcons().setElementAt(pinnedMarker, 4);
        unreadMarker = Settings.getInstance().showUnread ? new Integer(68) : null;
        ((ListCanvas) this).getHeaderIcons().setElementAt(unreadMarker, 5);
        ((ListCanvas) this).getHeaderIcons().setElementAt(source.indicator == null ? null : ListMarker.icon, 3);

        // The flag is static, so a request raised elsewhere is used up by whichever ListScreen
        // updates its headers next, and it is cleared whether or not a scroll took place.
        if (refreshPending) {
            if (Settings.getInstance().autoScroll) {
                ((ListCanvas) this).scrollToBottom();
            }
            refreshPending = false;
        }
    }

    /**
     * More items are requested only when the index is inside the list and at or past
     * lastReadIndex. With 10 items and lastReadIndex 7, moving to 8 loads more, while moving to 5
     * or to 10 does not.
     */
    private void maybeLoadMore(int index) {
        if (index >= getItemCount())
            return;

        if (index < source.lastReadIndex)
            return;

        appContext.session.loadMore();
    }

    public final int getItemCount() {
        return source.items.size();
    }

    public final ListItem getItem(int index) {
        ListItem item = (ListItem) source.items.elementAt(index);

        // markItemRead is called only when an item goes from unread to read, so reading the same
        // item twice calls it once. Commands that fetch the selected item therefore also mark it
        // read.
        if (item.unread) {
            source.markItemRead();
        }

        item.unread = false;

        return item;
    }

    public final void onIndexChanged(int newIdx) {
        maybeLoadMore(newIdx);
    }

    private void reloadList() {
        // Passes selectedIndex + 1 to discardUpTo, then drops the rendered cache and sets
        // lastReadIndex to the last remaining index. Three items left gives 2, and an empty list
        // gives -1.
        source.discardUpTo(((ListCanvas) this).selectedIndex + 1);

        super.renderedItems = new Vector();
        source.lastReadIndex = getItemCount() - 1;

        ((ListCanvas) this).scrollToTop();
        ((ListCanvas) this).rebuild();
    }

    public final void commandAction(Command command, Displayable screen) {
        // The base class handles the command first, and every matching branch below runs as well.
        super.commandAction(command, screen);

        if (command == viewCommand) {
            try {
                // Export failures, including an out-of-range selection, are swallowed.
                ItemExporter.export(getItem(((ListCanvas) this).selectedIndex), 1);
            } catch (Exception e) {
            }
        }

        if (command == clearCommand) {
            clearAllItems();
        }

        if (command == reloadCommand) {
            reloadList();
        }

        if (command == openCommand) {
            try {
                new OpenScreen(((ListCanvas) this).display,
                        StringSplitter.extract(getItem(((ListCanvas) this).selectedIndex).toString()),
                        source);
            } catch (Exception e) {
            }
        }

        // View, clear, reload and open also work offline, while every command below needs a
        // connected session and is ignored otherwise.
        if (!appContext.session.isConnected()) {
            return;
        }

        if (command == cancelCommand) {
            // Cancel discards the pending text before opening the dialog, so the dialog opens with
            // null text, whereas resume keeps the text.
            source.pendingText = null;
            openPendingDialog();
        }

        if (command == resumeCommand) {
            openPendingDialog();
        }

        if (command == sendCommand) {
            try {
                String prefix = Settings.getInstance().sendPrefix
                                  + getItem(((ListCanvas) this).selectedIndex).getText() + "\n";
                new DialogScreen(((ListCanvas) this).display, source, prefix);
            } catch (Exception e) {
            }
        }

        if (command == forwardCommand) {
            try {
                ListItem item = getItem(((ListCanvas) this).selectedIndex);

                // Items of type 1 and 12 cannot be forwarded, but getItem has already marked them
                // read.
                if (item.type == 1) return;
                if (item.type == 12) return;

                new DialogScreen(((ListCanvas) this).display, source,
                                 item.sender + Settings.getInstance().nickSeparator + " ");
            } catch (Exception e) {
            }
        }

        if (command == browseCommand) {
            new DeleteScreen(((ListCanvas) this).display, source, -1);
        }

        if (command == infoCommand) {
            new InfoScreen(((ListCanvas) this).display, source);
        }

        if (command == startCommand) {
            appContext.session.authorize(source);
        }

        if (command == unsubscribeCommand) {
            appContext.session.sendPresence(source.id, "unsubscribed", null);
        }

        if (command == copyAllCommand) {
            // The loop bound is the size of renderedItems rather than getItemCount, and each item
            // copied is also marked read through getItem.
            for (int i = 0; i < super.renderedItems.size(); i++) {
                ItemActions.copy(getItem(i), source);
            }
        }
    }

    private void clearAllItems() {
        ((ListCanvas) this).scrollToTop();
        source.clearItems();

        super.renderedItems = new Vector();

        System.gc();

        ((ListCanvas) this).rebuild();
    }

    public final void openPendingDialog() {
        if (!appContext.session.isConnected()) {
            return;
        }

        // The dialog opens with whatever text was pending. Clearing it afterwards means resume
        // disappears on the next showNotify unless new text is stored.
        DialogScreen dialog = new DialogScreen(((ListCanvas) this).display, source, source.pendingText);
        dialog.parentScreen = this;
        source.pendingText = null;
    }

    public final void keyRepeated(int keyCode) {
        // Holding '3' opens the info screen without passing the key to the base class, and other
        // repeated keys go to super.
        if (keyCode == KEY_NUM3) {
            new InfoScreen(((ListCanvas) this).display, source);
        } else {
            super.keyRepeated(keyCode);
        }
    }

    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);

        // Reload key
        if (keyCode == ListCanvas.reloadKey) {
            // Nothing loaded yet: skip
            if (super.renderedItems.isEmpty()) return;

            // With confirmation on, ConfirmScreen receives this screen. With skipConfirm the list
            // reloads at once.
            if (!Settings.getInstance().skipConfirm) {
                new ConfirmScreen(((ListCanvas) this).display,
                                         Strings.clearLabel, Strings.clearConfirmText, this);
            } else {
                reloadList();
            }
        }

        // '#' (35) — copy selected item to the clipboard
        if (keyCode == KEY_POUND) {
            // -1 means there is no selection, and then nothing is copied, but the mode switch and
            // status text below still happen.
            if (((ListCanvas) this).selectedIndex > -1) {
                ItemActions.copy(getItem(((ListCanvas) this).selectedIndex), source);
            }
            // Only the first '#' press saves the mode, and later presses keep the first saved
            // previousMode.
            if (savedModeState == 0) {
                this.previousMode = ListCanvas.mode;
                ListCanvas.mode = 5;
                savedModeState = 1;
            }
            // A 12-character clipboard, for example, shows the prefix followed by "12 symb".
            ListCanvas.statusText
                = Strings.clipboardStatusPrefix + ItemActions.clipboard.length() + " symb";
        }

        // '1' (49) — toggle auto-scroll
        if (keyCode == KEY_NUM1) {
            Settings.getInstance().autoScroll =
                !Settings.getInstance().autoScroll;
            ((ListCanvas) this).refresh();
        }

        // '7' (55) — jump to the opposite end of the list
        if (keyCode == KEY_NUM7) {
            // Jumps toward the far end: with 10 items, a selection below 5 goes to the bottom, and
            // a selection of 5 or above goes to the top.
            if (source.items.size() / 2 > ((ListCanvas) this).selectedIndex) {
                ((ListCanvas) this).scrollToBottom();
            } else {
                ((ListCanvas) this).scrollToTop();
            }
        }

        // '3' (51) — open info
        if (keyCode == KEY_NUM3) {
            // Unlike the held key, a single press also refreshes the canvas after opening the info
            // screen.
            new InfoScreen(((ListCanvas) this).display, source);
            ((ListCanvas) this).refresh();
        }

        // '9' — quote-format reply
        if (keyCode == KEY_NUM9) {
            try {
                String fmt = Settings.getInstance().quoteFormat;
                // quoteFormat supplies the text placed before and after the quote. If split yields
                // fewer than two parts, parts[1] throws, and the fallback below wraps the text in
                // double quotes.
                String[] parts = StringSplitter.split(fmt, ';');
                String quoted = parts[0]
                              + getItem(((ListCanvas) this).selectedIndex).getText()
                              + parts[1] + "\n\n";
                new DialogScreen(((ListCanvas) this).display, source, quoted);
            } catch (Exception e) {
                try {
                    String simple = "\""
                                     + getItem(((ListCanvas) this).selectedIndex).getText()
                                     + "\"" + "\n\n";
                    new DialogScreen(((ListCanvas) this).display, source, simple);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // '*' (42) — reply to selected item
        if (keyCode == KEY_STAR) {
            try {
                // An empty list, or a selected item of type 1, opens a dialog with no pending
                // text. Type 12 does nothing, and any other item opens a dialog that is prefilled
                // only as noted below.
                if (super.renderedItems.size() <= 0) {
                    source.pendingText = null;
                    openPendingDialog();
                } else if (getItem(((ListCanvas) this).selectedIndex).type == 1) {
                    source.pendingText = null;
                    openPendingDialog();
                } else if (getItem(((ListCanvas) this).selectedIndex).type == 12) {
                    return;
                } else {
                    ListItem item = getItem(((ListCanvas) this).selectedIndex);
                    // Prefill only for SourceItem with type 4
                    String prefill = "";
                    if (source instanceof SourceItem) {
                        if (source.type == 4) {
                            prefill = item.sender + Settings.getInstance().nickSeparator + " ";
                        }
                    }
                    new DialogScreen(((ListCanvas) this).display, source, prefill);
                }
            } catch (Exception e) {
            }
        }

        // '0' (48) — clear the clipboard
        if (keyCode == KEY_NUM0) {
            // The clipboard is emptied to an empty string rather than null, so '#' can still read
            // its length.
            ItemActions.clipboard = "";
            // Like '#', this switches to mode 5; previousMode keeps the mode from before.
            ListCanvas.mode = 5;
            savedModeState = 1;
            ListCanvas.statusText
                = Strings.clipboardStatusPrefix + Strings.clipboardClearedText;
        }
    }

    /**
     * Performs the same discard-and-rebuild as the reload command and the reload key.
     */
    public final void refreshList() {
        reloadList();
    }
}
