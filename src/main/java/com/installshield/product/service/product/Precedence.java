package com.installshield.product.service.product;

import com.installshield.product.ProductBean;

/**
 * The precedence of a product, assembly or product reference in install order (1) or
 * uninstall order (2): the extended property "installPrecedence" or "uninstallPrecedence" of the
 * bean; -1 when it has none.
 */
public class Precedence {
	private int order;

	public Precedence(int order) {
		this.order = order;
	}

	public int getPrecedence(Object o) {
		if (o instanceof RequiredAssemblySource)
			o = ((RequiredAssemblySource)o).getRequiredAssembly();
		if (!(o instanceof ProductBean))
			return -1;
		Object value = ((ProductBean)o).getExtendedProperties().get(order == 2 ? "uninstallPrecedence" : "installPrecedence");
		try {
			return value != null ? Integer.parseInt(value.toString().trim()) : -1;
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}
}
