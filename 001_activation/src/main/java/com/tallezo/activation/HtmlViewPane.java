package com.tallezo.activation;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A read-only pane that shows an HTML text; a clicked link opens in the system browser.
 */
public class HtmlViewPane extends JEditorPane {

    public HtmlViewPane(String html) {
        super("text/html", html);
        setEditable(false);
        addHyperlinkListener(new HtmlViewPaneListener(this));
    }

    /**
     * Hands an activated link to the system browser when inBrowser is set; other events (entered,
     * exited) are ignored.
     */
    public void processEvent(HyperlinkEvent event, boolean inBrowser) {
        if (inBrowser && event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserControl.displayURL(event.getDescription());
        }
    }
}
