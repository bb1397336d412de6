/*
 * Turns definitions into java.beans XML and back, and digests them. On reading, a product tree's
 * XML first goes through a DOM pass that swaps each unloadable bean for a place holder. It is then
 * decoded, and the first decoder error or a result of the wrong type becomes an IOException naming
 * the source. On writing, the encoder uses the BEAN delegate where it would use the default one,
 * and a product tree's beans follow as add calls. Digests hash either a file's raw bytes or a
 * fresh encoding, each followed by extra bytes.
 */
package com.installshield.qjml;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanPlaceHolder;
import com.installshield.product.ProductTree;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes definitions (wizard, wizard tree, services, product tree) as java.beans XML:
 * each bean by its public no-argument constructor and its get/set properties. In a product tree
 * (or an array of them) a bean whose class is missing is read as a ProductBeanPlaceHolder.
 */
public class QJML {
	/**
	 * The URL text names the source in error messages, and the stream is closed even when decoding
	 * fails.
	 */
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
		// Only product trees and their arrays get the rewrite; for other types an unknown class is
		// reported through the decoder's exception listener.
		if (ProductTree.class.isAssignableFrom(type) || ProductTree[].class.isAssignableFrom(type))
			in = replaceUnknownBeans(in, name);
		// The listener writes into this one-slot array and keeps only the first exception it is
		// given.
		final IOException[] error = new IOException[1];
		XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (error[0] == null)
					error[0] = new IOException(e.toString());
			}
		}, QJML.class.getClassLoader());
		Object result;
		try {
			// XMLDecoder.readObject throws an unchecked exception, such as
			// ArrayIndexOutOfBoundsException, when the input holds no object.
			result = decoder.readObject();
		}
		catch (RuntimeException e) {
			throw new IOException(name + ": not a definition: " + e);
		}
		finally {
			decoder.close();
		}
		// Listener errors are checked after the object is read, so a partly built result is thrown
		// away rather than returned.
		if (error[0] != null)
			throw new IOException(name + ": " + error[0].getMessage());
		if (!type.isInstance(result))
			throw new IOException(name + ": holds " + (result == null ? "nothing" : result.getClass().getName()) + ", not " + type.getName());
		return result;
	}

	/**
	 * Puts a ProductBeanPlaceHolder in the place of each bean whose class cannot be loaded. It
	 * keeps the bean's id, display name and active flag; its other simple values go into the
	 * place holder's properties, and the rest is dropped.
	 */
	private static InputStream replaceUnknownBeans(InputStream in, String name) throws IOException {
		// The whole input is buffered because it is parsed here and then handed on, either
		// unchanged or rewritten.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n >= 0; n = in.read(buf))
			bytes.write(buf, 0, n);
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray()));
			NodeList list = doc.getElementsByTagName("object");
			// The elements are copied out of the live NodeList because the loop removes children,
			// which can hold nested object elements and would shift a live list.
			Element[] objects = new Element[list.getLength()];
			for (int i = 0; i < objects.length; i++)
				objects[i] = (Element)list.item(i);
			boolean changed = false;
			for (int i = 0; i < objects.length; i++) {
				String className = objects[i].getAttribute("class");
				try {
					// Elements with no class attribute are skipped. forName is called with
					// initialize false, so the class is loaded but its static initializers do not
					// run.
					if (className.length() == 0 || Class.forName(className, false, QJML.class.getClassLoader()) != null)
						continue;
				}
				catch (ClassNotFoundException e) {
				}
				changed = true;
				objects[i].setAttribute("class", ProductBeanPlaceHolder.class.getName());
				Element props = doc.createElement("void");
				props.setAttribute("property", "placeHolderProperties");
				// The next sibling is taken before removeChild, which unlinks the child from its
				// siblings.
				for (Node child = objects[i].getFirstChild(); child != null;) {
					Node next = child.getNextSibling();
					String prop = child instanceof Element ? ((Element)child).getAttribute("property") : "";
					// These three properties stay in place as property elements of the place
					// holder.
					if (!prop.equals("beanId") && !prop.equals("displayName") && !prop.equals("active")) {
						Element value = child instanceof Element ? firstElement(child) : null;
						// Only a simple value is kept. For example, <void
						// property="title"><string>Hi</string></void> becomes put("title", "Hi"),
						// while a value that holds nested elements, or a null, is dropped.
						if (prop.length() > 0 && value != null && firstElement(value) == null && !value.getTagName().equals("null"))
							props.appendChild(put(doc, prop, value.getTextContent()));
						objects[i].removeChild(child);
					}
					child = next;
				}
				// A void element with a property attribute and child calls applies those put calls
				// to the map returned by getPlaceHolderProperties.
				objects[i].appendChild(props);
				objects[i].appendChild(property(doc, "className", className));
				objects[i].appendChild(property(doc, "placeHolderMessage", "class " + className + " cannot be loaded"));
			}
			// If no bean was replaced, the original bytes are returned as they were, without being
			// serialized again.
			if (!changed)
				return new ByteArrayInputStream(bytes.toByteArray());
			bytes.reset();
			// The default Transformer copies the edited DOM as it is into the reset buffer.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bytes));
			return new ByteArrayInputStream(bytes.toByteArray());
		}
		catch (Exception e) {
			// Any parse, configuration or transform failure is reported under the source name.
			throw new IOException(name + ": not a definition: " + e);
		}
	}

	/**
	 * Text and whitespace nodes are skipped, so the result is the first element child, or null.
	 */
	private static Element firstElement(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element)
				return (Element)child;
		}
		return null;
	}

	private static Element property(Document doc, String name, String value) {
		Element property = doc.createElement("void");
		property.setAttribute("property", name);
		property.appendChild(doc.createElement("string")).setTextContent(value);
		return property;
	}

	private static Element put(Document doc, String key, String value) {
		Element put = doc.createElement("void");
		put.setAttribute("method", "put");
		put.appendChild(doc.createElement("string")).setTextContent(key);
		put.appendChild(doc.createElement("string")).setTextContent(value);
		return put;
	}

	/**
	 * The file is written through a buffer and is closed even when encoding fails.
	 */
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
		XMLEncoder encoder = new XMLEncoder(out) {
			public PersistenceDelegate getPersistenceDelegate(Class c) {
				PersistenceDelegate d = super.getPersistenceDelegate(c);
				// The class is compared exactly, so subclasses of DefaultPersistenceDelegate are
				// kept. Among them is the ProductTree delegate below, which is an anonymous
				// subclass.
				return d.getClass() == DefaultPersistenceDelegate.class ? BEAN : d;
			}
		};
		encoder.setExceptionListener(new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (error[0] == null)
					error[0] = new IOException(e.toString());
			}
		});
		// The tree's own properties are written first, and its beans are then written as add
		// statements from the root down.
		encoder.setPersistenceDelegate(ProductTree.class, new DefaultPersistenceDelegate() {
			protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
				super.initialize(type, oldInstance, newInstance, out);
				ProductTree tree = (ProductTree)oldInstance;
				writeChildren(tree, tree.getRoot(), out);
			}
		});
		encoder.writeObject(definition);
		// Encoding problems reach the listener while the XML is written, and only the first is
		// thrown.
		encoder.flush();
		if (error[0] != null)
			throw error[0];
		encoder.close();
	}

	/**
	 * Writes a bean with its no-argument constructor and every get/set property of its class and
	 * superclasses. A BeanInfo (which describes a bean to a builder tool) that lists some
	 * properties would otherwise hide the others, the inherited beanId among them.
	 */
	private static final PersistenceDelegate BEAN = new PersistenceDelegate() {
		protected Expression instantiate(Object oldInstance, Encoder out) {
			// Every bean written this way must have a public no-argument constructor.
			return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[0]);
		}

		protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
			super.initialize(type, oldInstance, newInstance, out);
			// The default initialize also runs for each superclass type. Properties are written
			// only on the call for the concrete class, because IGNORE_ALL_BEANINFO introspection
			// there already includes the inherited ones.
			if (oldInstance.getClass() != type)
				return;
			try {
				PropertyDescriptor[] props = Introspector.getBeanInfo(type, Introspector.IGNORE_ALL_BEANINFO).getPropertyDescriptors();
				for (int i = 0; i < props.length; i++) {
					// Properties without both a getter and a setter cannot be restored, so they
					// are skipped.
					if (props[i].getReadMethod() == null || props[i].getWriteMethod() == null)
						continue;
					Expression oldGet = new Expression(oldInstance, props[i].getReadMethod().getName(), new Object[0]);
					Object oldValue = oldGet.getValue();
					Statement set = new Statement(oldInstance, props[i].getWriteMethod().getName(), new Object[] { oldValue });
					Object newValue;
					try {
						// newInstance is the encoder's fresh copy, so its getter gives the default
						// value of the property.
						newValue = new Expression(newInstance, props[i].getReadMethod().getName(), new Object[0]).getValue();
					}
					catch (Exception e) {
						// a default the fresh copy cannot give: the property is written as set
						out.writeStatement(set);
						continue;
					}
					// Writing the getter lets the encoder pair the old value with its copy, which
					// out.get then returns. If the copy equals the default, as with "" against "",
					// no setter call is written.
					out.writeExpression(oldGet);
					Object written = out.get(oldValue);
					if (newValue == null ? written != null : !newValue.equals(written))
						out.writeStatement(set);
				}
			}
			catch (Exception e) {
				// Introspection or getter failures go to the listener, so write reports them as an
				// IOException.
				out.getExceptionListener().exceptionThrown(e);
			}
		}
	};

	/**
	 * A product tree is written as it is read: its root, then each bean added under its parent.
	 */
	private static void writeChildren(ProductTree tree, ProductBean parent, Encoder out) {
		// A parent is always added before its children, so on reading each parent is already in
		// the tree when its child is added.
		for (Enumeration e = tree.children(parent); e.hasMoreElements();) {
			ProductBean child = (ProductBean)e.nextElement();
			out.writeStatement(new Statement(tree, "add", new Object[] { parent, child }));
			writeChildren(tree, child, out);
		}
	}

	/**
	 * The MD5 digest of a definition's bytes followed by the extra bytes.
	 */
	public static byte[] createDigest(URL url, Class type, byte[] extra) throws IOException {
		// The file is hashed as raw bytes, without being parsed.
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
		// The fresh encoding is hashed, so two definitions that encode to the same XML give the
		// same digest.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(definition, type, out);
		MessageDigest md = md5();
		md.update(out.toByteArray());
		md.update(extra);
		return md.digest();
	}

	/**
	 * A missing MD5 provider is reported as an IOException, matching the other failures here.
	 */
	private static MessageDigest md5() throws IOException {
		try {
			return MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e) {
			throw new IOException(e.toString());
		}
	}
}
