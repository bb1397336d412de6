/*
 * Adjusts the options-file template entries of the standard setup-type panel. Outside mode 1 it
 * searches the wizard tree, depth first, for the setup-type sequence that names this panel. When
 * the selected setup type matches that sequence's type, the entry keeps its title and
 * documentation but its option text has no value. The tree is held in a field that
 * getOptionsTemplateEntries sets before the search reads it.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.wizardbeans.SetupTypePanel;
import com.installshield.product.wizardbeans.SetupTypeSequence;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;

import java.util.Enumeration;

public class SybaseSetupTypePanel extends SetupTypePanel {

	public void build(WizardBuilderSupport support) {
		try {
			super.build(support);
			support.putClass("com.installshield.product.wizardbeans.SetupType");
			support.putClass("com.installshield.product.wizardbeans.SetupTypePanel");
			support.putClass("com.sybase.ismp.ase.wizardbean.SybaseSetupTypePanel");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {

		OptionsTemplateEntry []ote = super.getOptionsTemplateEntries(mode);

		if (mode == 1){
			return ote;
		}
		
			
		// get the bean id of the child setupTypeSequence
		wt = getWizardTree();
		// findSetupTypeSequence reads wt, so the assignment above must come first.
		WizardBean child = findSetupTypeSequence(wt.getRoot(), this.getBeanId());
		if (child == null) {
			return ote;
		}
			
		String optText="-W "+this.getBeanId()+".selectedSetupTypeId=";
		// Example: for bean id setupTypes, a match gives "-W setupTypes.selectedSetupTypeId=". A
		// null selection or a mismatch keeps the parent's entries.
		if ( this.getSelectedSetupType() != null && this.getSelectedSetupType().getId().equals(((SetupTypeSequence)child).getSetupType())) {
			// the selected setup type matches the sequence: leave the id empty
			return new OptionsTemplateEntry[] {new OptionsTemplateEntry(ote[0].getTitle(), ote[0].getDocumentation(),optText)};
		}

		return ote;
	}
	

	protected WizardBean findSetupTypeSequence(WizardBean parent, String bean_id) {

		for (Enumeration e = wt.children(parent); e.hasMoreElements();) {
			WizardBean bean = (WizardBean) e.nextElement();

			// Children are searched before the bean itself is tested, so a nested match wins.
			if (wt.getChildCount(bean) > 0) {
				WizardBean child = findSetupTypeSequence(bean, bean_id);
				if (child != null) return child;
			}
			if (bean instanceof SetupTypeSequence) {
				if ( ((SetupTypeSequence)bean).getSetupTypePanel().equals(bean_id) == true) return bean;
			}
		}
		return null;
	}
	private WizardTree wt=null;
}
