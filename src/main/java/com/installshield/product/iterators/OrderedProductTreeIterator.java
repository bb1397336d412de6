package com.installshield.product.iterators;

import com.installshield.product.BaseProductTreeIterator;
import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This ProductTreeIterator visits the components of the tree: first those
 * that are required by referenced features or referenced directly, then
 * the remaining ones.
 */
public class OrderedProductTreeIterator implements ProductTreeIterator {
	/**
	 * A Marker sits at each end as the begin()/end() sentinel, with each collected component
	 * between them exactly once.
	 */
	Vector orderedList = new Vector();

	public OrderedProductTreeIterator(ProductBean root) {
		this(root, null, null, false);	
	}
	/**
	 * Components flagged in featureStorage come first, then the rest, each group in discovery
	 * order. For example, if the walk meets C1, then a reference to feature F with child C2, then
	 * C2, the result is [begin, C2, C1, end]. Only components actually met in the walk are listed;
	 * flagging alone never adds one.
	 */
	public OrderedProductTreeIterator(ProductBean root, ProductTreeSource source, Log log, boolean inclMultiIter) {
		// build list of components, in order
		Vector components = new Vector();
		Hashtable featureStorage = new Hashtable();
		
		// start with marker
		orderedList.addElement(new Marker(this));

		// create base iterator
		Object baseIter = new StandardProductTreeIterator(root, true);
		
		// create multi-tree iterator, if requested
		if (inclMultiIter) {
			// Multi-tree iteration is optional. The single-argument constructor passes a null
			// source and log, which are only used when inclMultiIter is true.
			baseIter = new MultiProductTreeIterator((BaseProductTreeIterator)baseIter, source, log);
		}
		
		// put a filter on top of this to avoid multiple visits to the same component
		VisitOnceComponentTreeIterator visitOnceIter = new VisitOnceComponentTreeIterator((FilteredProductTreeIterator)baseIter);
		
		// put a software object filter on top of this
		SoftwareObjectTreeIterator iter = new SoftwareObjectTreeIterator(visitOnceIter);
			
		ProductBean bean = iter.getNext(iter.begin());
		while (bean != iter.end()) {
			// get any object we find
			ProductComponent component = null;
			
			// A ProductComponentReference adds its component without flagging it. Any other
			// reference to a component only flags it and does not add it here.
			if (bean instanceof SoftwareObjectReference) {
				// resolve to obtain object
				SoftwareObject object = bean.getProductTree().resolveKey(((SoftwareObjectReference)bean).getKey());
				if (bean instanceof ProductComponentReference) {
					if (object instanceof ProductComponent) {
						component = (ProductComponent)object;
					}
				}
				else {
					// if Feature, then parse it for contained components
					if (object instanceof ProductFeature) {
						addRequiredChildComponents((ProductFeature)object, components, featureStorage);
					}
					else {
						// if Component, then flag it in storage hashtable
						if (object instanceof ProductComponent) {
							ProductComponent comp = (ProductComponent)object;
							if (featureStorage.containsKey(comp) == false) {
								// Only key presence matters. The value is a non-null placeholder
								// because Hashtable rejects null values.
								featureStorage.put(comp, new String(""));
							}
						}
					}
				}
			}
			else if (bean instanceof ProductComponent) {
				component = (ProductComponent)bean;
			}
		
			// add the component to the vector if it is not there already
			if ((component != null) &&
				(components.contains(component) == false)) {
				components.addElement(component);
			}
		
			// advance iterator
			bean = iter.getNext(bean);
		}
		
		// now create from components our ordered vector
		// first the components flagged in the storage hashtable
		Enumeration e = components.elements();
		while (e.hasMoreElements()) {
			ProductComponent comp = (ProductComponent)e.nextElement();
			if (featureStorage.containsKey(comp) && (orderedList.contains(comp) == false)) {
				orderedList.addElement(comp);
			}
		}
	
		// now get the remaining components
		e = components.elements();
		while (e.hasMoreElements()) {
			ProductComponent comp = (ProductComponent)e.nextElement();
			if ((featureStorage.containsKey(comp) == false) && (orderedList.contains(comp) == false)) {
				orderedList.addElement(comp);
			}	
		}
		// add marker to end
		orderedList.addElement(new Marker(this));
	}
	/**
	 * Flags the components among the children of the given feature in the storage hashtable.
	 * @param feature com.installshield.product.ProductFeature
	 */
	private void addRequiredChildComponents(ProductFeature feature, Vector components, Hashtable featureStorage) {
		//get reference to the children of this feature
		ProductTreeIterator iter = ProductTreeIteratorFactory.createChildIterator(feature);
	
		//pick the components out and place them in the store
		ProductBean bean = iter.getNext(iter.begin());
		// Only the beans the child iterator returns are examined. Features among them are not
		// expanded further.
		while (bean != iter.end()) {
			ProductComponent component = null;
			
			// resolve - get component - flag store
			if (bean instanceof ProductComponentReference) {
				SoftwareObject object = bean.getProductTree().resolveKey(((ProductComponentReference)bean).getKey());
				if (object instanceof ProductComponent) {
					component = (ProductComponent)object;
				}
			}
			else {
				if (bean instanceof ProductComponent) {
					component = (ProductComponent)bean;
				}
			}
			
			//add components to the storage hashtable	
			if ((component != null) && (featureStorage.containsKey(component) == false)) {
				featureStorage.put(component, new String(""));
			}
			
			bean = iter.getNext(bean);
		}
	}
	public ProductBean begin() {
		return (ProductBean)orderedList.firstElement();
	}
	public ProductBean end() {
		return (ProductBean)orderedList.lastElement();
	}
	/**
	 * Returns null for null, for end(), or for a bean not in the list. Lookup uses indexOf, so
	 * each step is linear in the list size.
	 */
	public ProductBean getNext(ProductBean currentBean) {
		ProductBean next = null;

		if ((currentBean != null) &&
			(currentBean != end()) &&
			orderedList.contains(currentBean)) {
			
			// get current index of
			int idx = orderedList.indexOf(currentBean);
			
			// get the next object
			next = (ProductBean)orderedList.elementAt(idx + 1);	
		}

		return next;
	}
	/**
	 * Returns null for null, for begin(), or for a bean not in the list, mirroring getNext.
	 */
	public ProductBean getPrevious(ProductBean currentBean) {
		// initialize default value	
		ProductBean previous = null;
	
		// if currentBean is not null, not the beginning and the list contains the
		// current bean then move to the previous bean
		if ((currentBean != null) &&
			(currentBean != begin()) &&
			orderedList.contains(currentBean)) {
			
			// get current index of
			int idx = orderedList.indexOf(currentBean);
			
			// get the previous object
			previous = (ProductBean)orderedList.elementAt(idx - 1);	
		}

		return previous;
	}
}
