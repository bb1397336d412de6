/*
 * Holds one RequiredAssembly given at construction and returns that same reference from its
 * getter; there is no setter.
 */
package com.installshield.product.service.product;

import com.installshield.product.RequiredAssembly;

/**
 * Wraps an assembly while assemblies are sorted.
 */
public class RequiredAssemblySource {
	private RequiredAssembly assembly;

	public RequiredAssemblySource(RequiredAssembly assembly) {
		this.assembly = assembly;
	}

	public RequiredAssembly getRequiredAssembly() {
		return assembly;
	}
}
