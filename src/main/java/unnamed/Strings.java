/*
 * Every label and message text the screens show. Constant names do not always describe their text,
 * so look a label up by its value. onlineText and offlineText also serve as presence item texts
 * and as the session's status value.
 */
package unnamed;

public final class Strings {
    public static final String startLabel = "Authorize", unsubscribeLabel = "Decline", cancelLabel = "New message",
            openLabel = "Open link", resumeLabel = "Resume draft", sendLabel = "Quote", forwardLabel = "Reply",
            viewLabel = "Save", clearLabel = "Clear", reloadLabel = "Drop read",
            browseLabel = "Delete item", infoLabel = "Info", copyAllLabel = "Copy all",
            clearConfirmText = "Drop the items up to the selected one?", clipboardStatusPrefix = "Clipboard: ",
            clipboardClearedText = "empty", progressCancelLabel = "Cancel", connectingTitle = "Connecting",
            yesLabel = "Yes", noLabel = "No", backLabel = "Back", sendMessageLabel = "Send",
            keepDraftLabel = "Keep draft", deleteLabel = "Delete", addressLabel = "Address", itemsLabel = "Items",
            unreadLabel = "Unread", onlineText = "online", offlineText = "offline",
            subscribeText = "asks to subscribe";
}
