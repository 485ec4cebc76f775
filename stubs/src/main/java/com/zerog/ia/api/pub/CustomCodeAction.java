/*
 * Stand-in for the installer's API (not served by any registry): an action that the installer
 * loads by class name and runs during the install. stub.InstallerHost drives it.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy installer);

    public abstract void uninstall(UninstallerProxy uninstaller);

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
