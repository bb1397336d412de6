package com.installshield.wizard;

import java.util.Vector;

/**
 * Walks the tree depth first from the root, parent before children, skipping beans any filter
 * rejects. begin() and end() are marker beans outside the tree that bound the walk.
 */
public class StandardWizardTreeIterator implements FilteredWizardTreeIterator {
	private WizardBean root;
	private WizardBean begin = new Marker(this);
	private WizardBean end = new Marker(this);
	private Vector filters = new Vector();
	
	public StandardWizardTreeIterator(WizardBean root) {
		this.root = root;
	}
	public StandardWizardTreeIterator( WizardTree tree) {
		this(tree.getRoot());
	}
	/**
	 * A bean passes only if every filter accepts it, so with no filters every bean passes. The
	 * Vector is locked so filters cannot be added or removed during the check.
	 */
	protected final boolean accept(WizardBean source) {
	  	boolean accepted = true;
	  	synchronized (filters) {
	  	  	int numFilters = filters.size();
      		for (int i = 0; accepted && i < numFilters; i++) {
				if (!((WizardBeanFilter)filters.elementAt(i)).accept(source)) {
		  			accepted = false;
        		}
			}
		}
		return  accepted;
	}
	public void addFilter(WizardBeanFilter filter) {
		filters.addElement(filter);
	}
	public WizardBean begin() {
		return  begin;
	}
	public WizardBean end() {
		return  end;
	}
	/**
	 * Null when the root is rejected, which makes getNext(begin()) return end().
	 */
	private WizardBean getFirst() {
		WizardBean source = root;
		WizardBean first = null;

		if (accept(source)) {
		  	first = source;
		}

		return first;
	}
	/**
	 * Follows the last accepted child at each level down to the deepest one. A rejected node's
	 * children are never visited. Returns the root when it has no accepted children, and null when
	 * the root itself is rejected.
	 */
	private WizardBean getLast() {
		WizardBean last = null;
		WizardBean source = root;
		WizardBean trialLast = null;

		if (accept(source)) 
		{
			// find the last child of the root
			trialLast = source.getWizardTree().getLastChild(source);

			// find the (first) child that is accepted by the filter
			while (trialLast != null && !accept(trialLast))
				trialLast = trialLast.getWizardTree().getPreviousSibling(trialLast);

		  	while (trialLast != null) 
			{
				last = trialLast;

				// get the last child of the given node
				trialLast = trialLast.getWizardTree().getLastChild(trialLast);

				// find the previous sibling (and then sibling's children) that is accepted
				while (trialLast != null && !accept(trialLast))
					trialLast = trialLast.getWizardTree().getPreviousSibling(trialLast);
			}
			if (last == null)
				last = root;
		}
		return last;
	}
	public WizardBean getNext(WizardBean source) {
	  	WizardBean next = null;
	  	WizardBean trialNext = null;

		// Null and end() have no successor, so both give null.
		if (source != null && source != end()) 
		{
			if (source == begin()) 
			{
				next = getFirst();
				if (next == null)
				  	next = end();
			}
			else 
			{
				// find the first accepted child
				trialNext = source.getWizardTree().getFirstChild(source);
				while (trialNext != null && !accept(trialNext))
					trialNext = trialNext.getWizardTree().getNextSibling(trialNext);

				if (trialNext != null)
				  	return trialNext;

				// we're at the end of the line, can't go no farther, Jack
				if (source == root)
					return end();

				// find the next (circumventing) sibling that is accepted
				trialNext = source.getWizardTree().getNextSibling(source);
				while (trialNext != null && !accept(trialNext))
					trialNext = trialNext.getWizardTree().getNextSibling(trialNext);

				if (trialNext != null)
			  		return trialNext;

				// See if we have next sibling that we can go to if we traverse
				// the tree upwards (we've already checked the LastChild above).
				while ( source != null && source != root )
				{
					source = source.getWizardTree().getParent(source);
					if (source != null && source != root) 
					{
						trialNext = source.getWizardTree().getNextSibling(source);
						while (trialNext != null && !accept(trialNext))
							trialNext = trialNext.getWizardTree().getNextSibling(trialNext);
						if (trialNext != null)
							return trialNext;
					}
				}
				// The while works to manipulate the source until there 
				// is no way to move relative to the source  registered
				// with this instance of the iterator class
				next = end();
			}
		}
		return next;
	}
	public WizardBean getPrevious(WizardBean source) {
	  	WizardBean prev = null;
	  	WizardBean trialPrev = null;

		// Null and begin() have no predecessor, so both give null.
		if (source != null && source != begin()) 
		{
			if (source == end()) 
			{
				prev = getLast();
				if (prev == null)
					prev = begin();
			}
			else 
			{
				// The root is always first, so nothing but begin() comes before it.
				if (source == root)
					return begin();

				// find the previous accepted sibling
				trialPrev = source.getWizardTree().getPreviousSibling(source);
				while (trialPrev != null && !accept(trialPrev))
					trialPrev = trialPrev.getWizardTree().getPreviousSibling(trialPrev);

				if (trialPrev != null) 
				{
					// found sibling, now get its lowest child
					// that is accepted
					prev = trialPrev;
					trialPrev = trialPrev.getWizardTree().getLastChild(trialPrev);
					while (trialPrev != null && !accept(trialPrev))
						trialPrev = trialPrev.getWizardTree().getPreviousSibling(trialPrev);

					while (trialPrev != null) 
					{
						prev = trialPrev;

						// find the lowest last child that is accepted
						trialPrev = trialPrev.getWizardTree().getLastChild(trialPrev);
						while (trialPrev != null && !accept(trialPrev))
							trialPrev = trialPrev.getWizardTree().getPreviousSibling(trialPrev);
					}
				}

				// With no accepted earlier sibling, the parent comes directly before this bean.
				if( prev == null )
					prev = source.getWizardTree().getParent(source);       

				if( prev == null )
					prev = begin();
			}
		}
		return  prev;
	}
	public void removeFilter(WizardBeanFilter filter) {
		filters.removeElement(filter);
	}
	/**
	 * The begin() and end() beans: outside the tree, with no wizard of their own.
	 */
	private static class Marker extends WizardBean {
		Marker(StandardWizardTreeIterator iterator) {
		}
	}
}
