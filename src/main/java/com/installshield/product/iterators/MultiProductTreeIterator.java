package com.installshield.product.iterators;

import com.installshield.product.BaseProductTreeIterator;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanFilter;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

import java.util.Hashtable;

/**
 * When iterating over multiple product trees, use this iterator.
 */

public class MultiProductTreeIterator implements FilteredProductTreeIterator {
	public static final String ITERATOR_KEY = "iterator";

	private BaseProductTreeIterator iter;
	private ProductTreeSource productTreeSource;
	private Log log;
	/**
	 * roots maps each ProductTree to its root bean. productRefs maps each loaded subtree to the
	 * DynamicProductReference that opened it, which is needed to climb back to the parent tree
	 * once the subtree runs out.
	 */
	private Hashtable roots = new Hashtable();
	private Hashtable productRefs = new Hashtable();

	public MultiProductTreeIterator(BaseProductTreeIterator iterator, ProductTreeSource source, Log log) {
		iter = iterator;
		productTreeSource = source;
		this.log = log;
		
		// put root in collection
		ProductBean root = iter.getRoot();
		// The top tree's root is recorded so that stepping from one of its beans can re-root the
		// shared iterator back after a subtree visit.
		roots.put(root.getProductTree(), root);
	}
	/** 
	 * @param filter com.installshield.product.ProductBeanFilter
	 */
	public void addFilter(ProductBeanFilter filter) {
		((FilteredProductTreeIterator)iter).addFilter(filter);
	}
	public ProductBean begin() {
		return ((ProductTreeIterator)iter).begin();
	}
	/** 
	 * @return com.installshield.product.ProductBean
	 * @param ref com.installshield.product.DynamicProductReference
	 */
	private ProductBean dereferenceNext(DynamicProductReference ref) throws ProductException {
		// getNext()s only from the begin() of the new tree
		updateIterator(ref);
		// After re-rooting, the first real bean of the referenced tree is the one following
		// begin().
		ProductBean current = ((ProductTreeIterator)iter).begin();
		ProductBean next = ((ProductTreeIterator)iter).getNext(current);

		// An empty subtree yields null, and the caller then steps past the reference instead.
		if (next == ((ProductTreeIterator)iter).end()) {
			next = null;
		}
		
		return next;
	}
	/** 
	 * @return com.installshield.product.ProductBean
	 * @param ref com.installshield.product.DynamicProductReference
	 */
	private ProductBean dereferencePrevious(DynamicProductReference ref) throws ProductException {
		// getPrevious()s only from the end() of the new tree
		updateIterator(ref);
		ProductBean current = ((ProductTreeIterator)iter).end();
		ProductBean previous = ((ProductTreeIterator)iter).getPrevious(current);

		// An empty subtree yields null here as well, mirroring dereferenceNext.
		if (previous == ((ProductTreeIterator)iter).begin()) {
			previous = null;
		}

		return previous;
	}
	public ProductBean end() {
		return ((ProductTreeIterator)iter).end();
	}
	public ProductBean getNext(ProductBean current) {
		// check if we need to update root/iterator
		ProductTree currentProductTree = current.getProductTree();
		if (currentProductTree != null) {
			// A single iterator is re-rooted as trees are entered. Before stepping, it must be
			// pointed back at the tree that owns current, or getNext would walk the wrong tree.
			ProductBean oldRoot = (ProductBean)roots.get(current.getProductTree());
			// if we moved a branch we need to make sure we have the correct iterator
			if ((oldRoot != null) && (oldRoot != iter.getRoot())) {
				iter.setRoot(oldRoot);
			}
		}
			
		// make call to iterator, passing our filters 
		ProductBean next;

		next = ((ProductTreeIterator)iter).getNext(current);

		// if we have gotten a DynamicProductReference, replace current iterator and 
		// return first element in the new tree
		if (next instanceof DynamicProductReference) {
			try {
				// need to get the next element based on this
				ProductBean deref = dereferenceNext((DynamicProductReference)next);
				
				// if null, then just ask for the next in sequence
				if (deref == null) {
					// Steps from the reference itself. Its tree's root is restored from roots, so
					// iteration resumes after the reference in the parent tree.
					next = getNext(next);
				}
				else {
					next = deref;
				}
			}
			catch (ProductException pe) {
				logError(pe);
				// If the subtree cannot be loaded, the error is logged and the reference is
				// skipped as if its tree were empty.
				next = getNext(next);
			}
		}
		else if ((next == ((ProductTreeIterator)iter).end()) && (currentProductTree != null)) {
			// check if we were in a subtree - if so we need to return to the parent
			DynamicProductReference ref = (DynamicProductReference)productRefs.get(current.getProductTree());
			if (ref != null) {
				next = getNext(ref);
			}
		}

		return next;
	}
	public ProductBean getPrevious(ProductBean current) {
		// check if we need to update root/iterator
		ProductTree currentProductTree = current.getProductTree();
		if (currentProductTree != null) {
			ProductBean oldRoot = (ProductBean)roots.get(current.getProductTree());
			// if we moved a branch we need to make sure we have the correct iterator
			if ((oldRoot != null) && (oldRoot != iter.getRoot())) {
				iter.setRoot(oldRoot);
			}
		}
		
		// make call to iterator, passing our filters 
		ProductBean previous;

		previous = ((ProductTreeIterator)iter).getPrevious(current);
		
		// if we have gotten a DynamicProductReference, replace current iterator and 
		// return last element in the new tree
		if (previous instanceof DynamicProductReference) {
			try {
				// need to get the previous element based on this
				ProductBean deref = dereferencePrevious((DynamicProductReference)previous);
				
				// if null, then just ask for the previous in sequence
				if (deref == null) {
					previous = getPrevious(previous);
				}
				else {
					previous = deref;
				}
			}
			catch (ProductException pe) {
				logError(pe);
				previous = getPrevious(previous);
			}
		}
		else if ((previous == ((ProductTreeIterator)iter).begin()) && (currentProductTree != null)) {
			// check if we were in a subtree - if so we need to return to the parent
			DynamicProductReference ref = (DynamicProductReference)productRefs.get(currentProductTree);
			if (ref != null) {
				previous = getPrevious(ref);
			}
		}
		
		return previous;
	}
	private void logError(Exception e) {
		if (log != null) {
			log.logEvent(this,"err",e);
		}
		else {
			e.printStackTrace();
		}
	}
	/** 
	 * @param filter com.installshield.product.ProductBeanFilter
	 */
	public void removeFilter(ProductBeanFilter filter) {
		((FilteredProductTreeIterator)iter).removeFilter(filter);
	}
	private void updateIterator(DynamicProductReference ref) throws ProductException {
		// The referenced installer's tree is read from /product.xml. Both maps are updated before
		// re-rooting, so later steps can find this tree's root and its parent reference.
		try {
			// use reference's InstallableObject to get contained ProductTree
			ProductTree newProductTree =
				productTreeSource.getProductTree(ref.getInstaller(), "/product.xml");
						
			// put the new root in the roots collection
			roots.put(newProductTree, newProductTree.getRoot());
			
			//put this product reference in the productRefs collection
			productRefs.put(newProductTree, ref);
			
			// replace current iterator with one that goes to the new tree
			iter.setRoot(newProductTree.getRoot());
		}
		catch (ServiceException se) {
			throw new ProductException(se);
		}
	}
}
