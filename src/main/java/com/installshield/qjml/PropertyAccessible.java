package com.installshield.qjml;

/**
 * Marks a bean whose definition is read and written by its properties alone.
 */
public interface PropertyAccessible {
}
