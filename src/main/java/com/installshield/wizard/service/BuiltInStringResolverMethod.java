package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.service.file.FileService;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;

/**
 * The string resolver methods every wizard has: $W(beanId.property) a wizard bean property,
 * $P(beanId.property) a product bean property, $E(NAME) an environment variable, $J(name) a system property, $N(path) a path with the
 * system's separators, $L(bundle,key,args...) a localized string, $D(name) a folder known by
 * name to fileService and $V(name) a variable of getISDatabase ("" when not set).
 */
public class BuiltInStringResolverMethod implements ServicesDependentStringResolverMethod {
	static final String[] NAMES = { "W", "P", "E", "J", "N", "L", "D", "V" };

	private String name;
	private WizardServices services;

	public BuiltInStringResolverMethod(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void initialize(WizardServices services) {
		this.services = services;
	}

	public String evaluate(String[] args) throws StringResolverException {
		if (name.equals("E"))
			return System.getenv(args[0]) != null ? System.getenv(args[0]) : "";
		if (name.equals("J"))
			return System.getProperty(args[0], "");
		if (name.equals("N"))
			return args[0].replace('/', File.separatorChar).replace('\\', File.separatorChar);
		if (name.equals("L")) {
			String[] formatArgs = new String[args.length - 2];
			System.arraycopy(args, 2, formatArgs, 0, formatArgs.length);
			return LocalizedStringResolver.resolve(args[0], args[1], formatArgs);
		}
		if (name.equals("V"))
			return services.getISDatabase().getVariableValue(args[0]);
		if (name.equals("D")) {
			try {
				return ((FileService)services.getService(FileService.NAME)).getNamedDirectory(args[0]);
			}
			catch (ServiceException e) {
				throw new StringResolverException(e.getMessage());
			}
		}
		int dot = args[0].indexOf('.');
		if (name.equals("P"))
			return productBeanProperty(dot < 0 ? null : args[0].substring(0, dot), args[0].substring(dot + 1));
		if (dot < 0 || !(services instanceof DefaultWizardServices) || ((DefaultWizardServices)services).getWizard() == null)
			throw new StringResolverException("cannot resolve $W(" + args[0] + ")");
		WizardBean bean = ((DefaultWizardServices)services).getWizard().getWizardTree().findWizardBean(args[0].substring(0, dot));
		if (bean == null)
			throw new StringResolverException("no wizard bean " + args[0].substring(0, dot));
		return readProperty(bean, args[0].substring(dot + 1));
	}

	/**
	 * A property of a bean of /product.xml through productService, resolved in turn; "" for a
	 * null value.
	 */
	private String productBeanProperty(String beanId, String property) throws StringResolverException {
		try {
			Object value = ((ProductService)services.getService(ProductService.NAME)).getProductBeanProperty("/product.xml", beanId, property);
			return value != null ? services.resolveString(value.toString()) : "";
		}
		catch (ServiceException e) {
			throw new StringResolverException(e.getMessage());
		}
	}

	/**
	 * The text of a bean property, found by its get method; "" for a null value.
	 */
	public static String readProperty(Object bean, String property) throws StringResolverException {
		try {
			PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass(), Introspector.IGNORE_ALL_BEANINFO).getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				if (props[i].getName().equals(property) && props[i].getReadMethod() != null) {
					Object value = props[i].getReadMethod().invoke(bean, new Object[0]);
					return value != null ? value.toString() : "";
				}
			}
		}
		catch (Exception e) {
			throw new StringResolverException(e.toString());
		}
		throw new StringResolverException("no property " + property + " in " + bean.getClass().getName());
	}
}
