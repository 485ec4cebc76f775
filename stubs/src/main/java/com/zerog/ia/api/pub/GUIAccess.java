/*
 * Stand-in for the installer's API (not served by any registry): access to the installer window.
 */
package com.zerog.ia.api.pub;

import java.awt.Frame;

public interface GUIAccess {
    Frame getFrame();
}
