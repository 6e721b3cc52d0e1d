/* A mend for MicroEmulator 2.0.4, whose Alert refuses every gauge (it checks Gauge's own size fields) and paints none. */
package javax.microedition.lcdui;

public class IndicatorAlert extends Alert {
    public IndicatorAlert(String title, String text, Image image) {
        super(title, text, image, null);
    }

    public void setIndicator(Gauge indicator) {
        // Alert decides whether to accept a gauge from these size fields; -1 means no preferred
        // size, which it accepts.
        indicator.prefWidth = -1;
        indicator.prefHeight = -1;
        super.setIndicator(indicator);
    }

    int paintContent(Graphics g) {
        int text = super.paintContent(g);
        if (indicator == null) return text;
        // The gauge paints below the text; translating back leaves the origin as the caller set
        // it.
        g.translate(0, text);
        int gauge = indicator.paint(g);
        g.translate(0, -text);
        return text + gauge;
    }
}
