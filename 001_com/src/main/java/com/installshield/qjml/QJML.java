package com.installshield.qjml;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads and writes definitions (wizard, wizard tree, services, product tree) as java.beans XML:
 * each bean by its public no-argument constructor and its get/set properties.
 */
public class QJML {
	public static Object read(URL url, Class type) throws IOException {
		InputStream in = url.openStream();
		try {
			return read(in, type, url.toString());
		}
		finally {
			in.close();
		}
	}

	public static Object read(InputStream in, Class type, String name) throws IOException {
		final IOException[] error = new IOException[1];
		XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (error[0] == null)
					error[0] = new IOException(e.toString());
			}
		}, QJML.class.getClassLoader());
		Object result;
		try {
			result = decoder.readObject();
		}
		catch (RuntimeException e) {
			throw new IOException(name + ": not a definition: " + e);
		}
		finally {
			decoder.close();
		}
		if (error[0] != null)
			throw new IOException(name + ": " + error[0].getMessage());
		if (!type.isInstance(result))
			throw new IOException(name + ": holds " + (result == null ? "nothing" : result.getClass().getName()) + ", not " + type.getName());
		return result;
	}

	public static void write(Object definition, Class type, String file) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			write(definition, type, out);
		}
		finally {
			out.close();
		}
	}

	public static void write(Object definition, Class type, OutputStream out) throws IOException {
		if (!type.isInstance(definition))
			throw new IOException(definition.getClass().getName() + " is not a " + type.getName());
		final IOException[] error = new IOException[1];
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.setExceptionListener(new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (error[0] == null)
					error[0] = new IOException(e.toString());
			}
		});
		encoder.writeObject(definition);
		encoder.flush();
		if (error[0] != null)
			throw error[0];
		encoder.close();
	}

	/**
	 * The MD5 digest of a definition's bytes followed by the extra bytes.
	 */
	public static byte[] createDigest(URL url, Class type, byte[] extra) throws IOException {
		MessageDigest md = md5();
		InputStream in = url.openStream();
		try {
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n >= 0; n = in.read(buf))
				md.update(buf, 0, n);
		}
		finally {
			in.close();
		}
		md.update(extra);
		return md.digest();
	}

	public static byte[] createDigest(Object definition, Class type, byte[] extra) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(definition, type, out);
		MessageDigest md = md5();
		md.update(out.toByteArray());
		md.update(extra);
		return md.digest();
	}

	private static MessageDigest md5() throws IOException {
		try {
			return MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			throw new IOException(e.toString());
		}
	}
}
