/*
 * Builds a small tree in memory, A holding sequence B (with D) and action C, and checks the order
 * in which StandardWizardTreeIterator visits it forwards, backwards and with a filter that rejects
 * B.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StandardWizardTreeIteratorTest {
	private static WizardBean bean(String id) {
		WizardBean b = new WizardAction();
		b.setBeanId(id);
		return b;
	}

	private static WizardSequence seq(String id, WizardBean[] children) {
		WizardSequence s = new WizardSequence();
		s.setBeanId(id);
		s.setBeans(children);
		return s;
	}

	/**
	 * The walk starts next to the begin or end marker and stops at either marker, giving the bean
	 * ids in the order visited.
	 */
	private static String walk(WizardTreeIterator it, boolean forward) {
		StringBuffer sb = new StringBuffer();
		WizardBean b = forward ? it.getNext(it.begin()) : it.getPrevious(it.end());
		while (b != it.end() && b != it.begin()) {
			sb.append(b.getBeanId());
			b = forward ? it.getNext(b) : it.getPrevious(b);
		}
		return sb.toString();
	}

	@Test
	public void walksParentsBeforeChildrenAndSkipsRejectedSubtrees() {
		WizardTree tree = new WizardTree();
		tree.setRoot(seq("A", new WizardBean[] { seq("B", new WizardBean[] { bean("D") }), bean("C") }));
		Wizard wizard = new Wizard();
		wizard.setWizardTree(tree);
		StandardWizardTreeIterator it = new StandardWizardTreeIterator(tree);
		// Forwards, each parent comes before its children, giving A, B, D, C; backwards is the
		// exact reverse.
		assertEquals("ABDC", walk(it, true));
		assertEquals("CDBA", walk(it, false));
		it.addFilter(new WizardBeanFilter() {
			public boolean accept(WizardBean b) {
				return !b.getBeanId().equals("B");
			}
		});
		// Rejecting B also drops D below it, in both directions.
		assertEquals("AC", walk(it, true));
		assertEquals("CA", walk(it, false));
	}
}
