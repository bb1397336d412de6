package com.installshield.product.wizardbeans;

import java.beans.SimpleBeanInfo;

/**
 * The builder puts it beside SetupTypeSequence; the sequence's properties are found by
 * introspection.
 */
public class SetupTypeSequenceBeanInfo extends SimpleBeanInfo {
}
