package com.installshield.archive;

import java.io.OutputStream;

/**
 * The stream a builder writes one resource's bytes to; closing it ends the resource.
 */
public abstract class ResourceWriter extends OutputStream {
}
