package unnamed;

import java.util.Vector;

public final class StringSplitter {
    public static Vector extract(String text) {
        Vector links = new Vector();
        // Newlines count as spaces. Repeated spaces yield empty words, which never match.
        String[] words = split(text.replace('\n', ' '), ' ');
        for (int i = 0; i < words.length; i++) {
            if (words[i].startsWith("http://") || words[i].startsWith("https://")) links.addElement(words[i]);
        }
        return links;
    }

    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int i;
        // Splitting "a  b" on ' ' gives a, an empty string and b. The remainder is always added,
        // so the result is never empty.
        while ((i = text.indexOf(separator)) >= 0) {
            parts.addElement(text.substring(0, i));
            text = text.substring(i + 1);
        }
        parts.addElement(text);
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
