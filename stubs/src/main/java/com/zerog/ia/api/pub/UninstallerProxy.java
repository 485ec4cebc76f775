/*
 * Stand-in for the installer's API (not served by any registry): the uninstaller's side of an
 * action. The activation plug-ins do nothing on uninstall.
 */
package com.zerog.ia.api.pub;

public interface UninstallerProxy {
}
