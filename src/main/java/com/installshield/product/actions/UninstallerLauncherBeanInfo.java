package com.installshield.product.actions;

import java.beans.SimpleBeanInfo;

/**
 * The bean information of UninstallerLauncher: nothing beyond what its get and set methods
 * show, so the introspector finds its properties itself.
 */
public class UninstallerLauncherBeanInfo extends SimpleBeanInfo {
}
