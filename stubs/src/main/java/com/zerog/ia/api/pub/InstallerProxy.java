/*
 * Stand-in for the installer's API (not served by any registry): the installer's side of an action.
 */
package com.zerog.ia.api.pub;

public interface InstallerProxy {
    /** The text with each $NAME$ replaced by that installer variable's value, "" when unset. */
    String substitute(String text);

    void setVariable(String name, String value);
}
