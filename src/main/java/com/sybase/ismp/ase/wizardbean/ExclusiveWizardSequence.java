package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A WizardSequence that takes only beans of the allowed types: a bean is kept when its class, or
 * a class it extends, is named in allowedBeans. With no type named every bean is taken.
 */
public class ExclusiveWizardSequence extends WizardSequence {
    private String[] allowedBeans = new String[0];

    public String[] getAllowedBeans() {
        return allowedBeans;
    }

    /**
     * The beans already in the sequence are held to the new list too.
     */
    public void setAllowedBeans(String[] allowedBeans) {
        this.allowedBeans = allowedBeans;
        setBeans(getBeans());
    }

    public void setBeans(WizardBean[] beans) {
        Vector kept = new Vector();
        for (int i = 0; i < beans.length; i++) {
            if (isAllowed(beans[i]))
                kept.addElement(beans[i]);
        }
        WizardBean[] result = new WizardBean[kept.size()];
        kept.copyInto(result);
        super.setBeans(result);
    }

    private boolean isAllowed(WizardBean bean) {
        List allowed = Arrays.asList(allowedBeans);
        for (Class c = bean.getClass(); c != null; c = c.getSuperclass()) {
            if (allowed.contains(c.getName()))
                return true;
        }
        return allowed.isEmpty();
    }
}
