package com.tallezo.activation;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Listener for when the user clicks on a hyperlink.
 */

class HtmlViewPaneListener implements HyperlinkListener {

    private HtmlViewPane pane;
    
    HtmlViewPaneListener(HtmlViewPane htmlviewpane) {
        pane = htmlviewpane;
    }
    
    /**
     *  Processes the action that the user takes when clicking a link
     * 
     * @param hyperlinkevent Hyperlink event
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent hyperlinkevent) {
        // Every hyperlink event, of any type, is passed on with the flag set to true.
        pane.processEvent(hyperlinkevent, true);
}
    

}
