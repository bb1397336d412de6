/*
 * Holds an installer's start-up settings in one Properties object. One constructor seeds the
 * loader class name and the other reads a stored properties stream. The setters add the resource
 * id and the hex digests, and getInputStream writes everything back out in properties format.
 */
package com.installshield.wizard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The /wizard.inf of an installer: the loader class that starts it, the resource id and the
 * digests of its definitions, kept as a properties file.
 */
public class WizardInf {
	private Properties props = new Properties();

	public WizardInf(byte[] loaderClassName) {
		// The bytes are decoded with the platform's default charset.
		props.setProperty("loader", new String(loaderClassName));
	}

	public WizardInf(InputStream in) throws IOException {
		props.load(in);
	}

	public String getLoaderClassName() {
		return props.getProperty("loader");
	}

	public String getResId() {
		return props.getProperty("resId");
	}

	public void setResId(String resId) {
		props.setProperty("resId", resId);
	}

	public void setWizardDigest(byte[] digest) {
		props.setProperty("wizardDigest", toHex(digest));
	}

	public void setWizardTreeDigest(byte[] digest) {
		props.setProperty("wizardTreeDigest", toHex(digest));
	}

	public void setServicesDigest(byte[] digest) {
		props.setProperty("servicesDigest", toHex(digest));
	}

	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// No header comment is passed; the output is already serialized, so later setter calls do
		// not change the returned stream.
		props.store(out, null);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		// Or-ing in bit 8 keeps the leading zero: byte 0x0a becomes 0x10a, then "10a", then "0a",
		// so each byte yields exactly two lowercase hex digits.
		for (int i = 0; i < b.length; i++)
			sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		return sb.toString();
	}
}
