package com.installshield.wizard;

/**
 * A condition on a bean: the bean is active only while every condition evaluates true. With
 * evaluate set to FALSE the condition holds when evaluateTrueCondition does not.
 */
public abstract class WizardBeanCondition {
	public static final int TRUE = 1;
	public static final int FALSE = 2;

	private int evaluate = TRUE;
	private WizardBean wizardBean;

	public int getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int evaluate) {
		this.evaluate = evaluate;
	}

	public WizardBean getWizardBean() {
		return wizardBean;
	}

	void setWizardBean(WizardBean wizardBean) {
		this.wizardBean = wizardBean;
	}

	/**
	 * Logs through the bean the condition is evaluated for.
	 */
	public void logEvent(Object source, String type, Object message) {
		if (wizardBean != null)
			wizardBean.logEvent(source, type, message);
	}

	public boolean evaluate() {
		return evaluateTrueCondition() != (evaluate == FALSE);
	}

	protected abstract boolean evaluateTrueCondition();

	public String defaultName() {
		return getClass().getName();
	}

	public String describe() {
		return defaultName();
	}

	public void build(WizardBuilderSupport support) {
	}
}
