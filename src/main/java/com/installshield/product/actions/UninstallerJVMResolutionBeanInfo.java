package com.installshield.product.actions;

import java.beans.SimpleBeanInfo;

/**
 * The bean information of UninstallerJVMResolution: nothing beyond what its get and set methods
 * show, so the introspector finds its properties itself.
 */
public class UninstallerJVMResolutionBeanInfo extends SimpleBeanInfo {
}
