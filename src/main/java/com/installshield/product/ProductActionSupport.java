package com.installshield.product;

import com.installshield.util.Log;

/**
 * What a product action is given while it installs or uninstalls: a log for its events.
 */
public interface ProductActionSupport extends Log {
}
