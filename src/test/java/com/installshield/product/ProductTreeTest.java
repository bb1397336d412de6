/*
 * Checks two product tree iterators and the reading of a tree whose bean class is absent. add
 * gives a bean one string as both its bean id and its key UID, makes the bean the root when the
 * parent is null and appends it otherwise; walk lists what an iterator yields between its begin
 * and end markers, forward or backward.
 */
package com.installshield.product;

import static org.junit.Assert.*;

import com.installshield.product.iterators.ActiveProductTreeIterator;
import com.installshield.qjml.QJML;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class ProductTreeTest {
	private ProductTree tree = new ProductTree();

	private GenericSoftwareObject add(ProductBean parent, GenericSoftwareObject bean, String id) throws Exception {
		bean.setBeanId(id);
		bean.getKey().setUID(id);
		if (parent == null)
			tree.setRoot(bean);
		else
			tree.add(parent, bean);
		return bean;
	}

	private static List walk(ProductTreeIterator it, boolean back) {
		Vector beans = new Vector();
		// begin() and end() bound the walk and are never listed: forward starts after begin,
		// backward starts before end, and reaching either marker stops the loop.
		for (ProductBean b = back ? it.getPrevious(it.end()) : it.getNext(it.begin()); b != it.begin() && b != it.end(); b = back ? it.getPrevious(b) : it.getNext(b))
			beans.addElement(b);
		return beans;
	}

	@Test
	public void orderedIteratorPutsComponentsOfReferencedFeaturesFirst() throws Exception {
		ProductBean p = add(null, new Product(), "p");
		ProductBean c1 = add(p, new ProductComponent(), "c1");
		tree.add(c1, new ProductAction());
		ProductFeature f = new ProductFeature();
		f.getKey().setUID("f");
		// The reference to f is added before f itself, yet c2, which sits under f, is still
		// expected ahead of c1.
		tree.add(p, new SoftwareObjectReference(f));
		add(p, f, "f");
		ProductBean c2 = add(f, new ProductComponent(), "c2");
		assertEquals(Arrays.asList(new Object[] { c2, c1 }), walk(ProductTreeIteratorFactory.createOrderedComponentIterator(p, null, null, false), false));
	}

	@Test
	public void activeIteratorSkipsInactiveBeansAndWhatIsUnderThem() throws Exception {
		ProductBean p = add(null, new Product(), "p");
		add(p, new ProductFeature(), "f1").setActive(false);
		// Child 0 of p is the inactive f1, so c1 lies under it.
		add(tree.getChild(p, 0), new ProductComponent(), "c1");
		ProductBean f2 = add(p, new ProductFeature(), "f2");
		GenericSoftwareObject c2 = add(f2, new ProductComponent(), "c2");
		c2.setActive(false);
		ProductBean c3 = add(f2, new ProductComponent(), "c3");
		// A reference to the inactive c2 under f2; neither the reference nor c2 shows in either
		// walk.
		tree.add(f2, new SoftwareObjectReference(c2));
		ActiveProductTreeIterator it = new ActiveProductTreeIterator(new StandardProductTreeIterator(tree));
		assertEquals(Arrays.asList(new Object[] { p, f2, c3 }), walk(it, false));
		assertEquals(Arrays.asList(new Object[] { c3, f2, p }), walk(it, true));
	}

	@Test
	public void aBeanOfAMissingClassIsReadAsAPlaceHolder() throws Exception {
		// Adds under the root a bean of class com.example.Gone with an int property size and an
		// object property other; the placeholder keeps the class name and gives size back as the
		// string 3.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><java version=\"1.8\" class=\"java.beans.XMLDecoder\">"
			+ "<object class=\"com.installshield.product.ProductTree\"><void property=\"root\"><object id=\"p\" class=\"com.installshield.product.Product\"/></void>"
			+ "<void method=\"add\"><object idref=\"p\"/><object class=\"com.example.Gone\"><void property=\"beanId\"><string>gone</string></void>"
			+ "<void property=\"size\"><int>3</int></void><void property=\"other\"><object class=\"com.example.Other\"/></void></object></void></object></java>";
		ProductTree read = (ProductTree)QJML.read(new ByteArrayInputStream(xml.getBytes("UTF-8")), ProductTree.class, "test");
		ProductBeanPlaceHolder gone = (ProductBeanPlaceHolder)read.getChild(read.getRoot(), 0);
		assertEquals("gone", gone.getBeanId());
		assertEquals("com.example.Gone", gone.getClassName());
		assertEquals("3", gone.getPlaceHolderProperties().get("size"));
	}
}
