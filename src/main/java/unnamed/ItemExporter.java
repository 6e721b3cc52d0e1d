/*
 * Saves an item's text as a new record in the record store named by the number n, creating the
 * store when absent.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class ItemExporter {
    public static void export(ListItem item, int n) throws Exception {
        ByteArrayEncoder encoder = new ByteArrayEncoder();
        encoder.writeChars(item.toString());
        RecordStore store = RecordStore.openRecordStore(String.valueOf(n), true);
        store.addRecord(encoder.getBytes(), 0, encoder.bytes.length);
        store.closeRecordStore();
    }
}
