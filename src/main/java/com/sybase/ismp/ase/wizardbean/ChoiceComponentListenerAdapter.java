/*
 * Turns a Swing button's ActionEvent into a ChoiceComponentEvent and hands it to one
 * ChoiceComponentListener. The event carries a source object, the button's text, the button's
 * position within an optional ButtonGroup, and whether the button is selected.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 *	This class provides the semantics used for translating the Swing ActionEvent to a
 * WizardX ChoiceComponentListener.
 */

public class ChoiceComponentListenerAdapter implements ActionListener
{
	protected ButtonGroup _buttonGroup = null;
	protected ChoiceComponentListener _ccListener = null;
	protected Object _source = null;

	public ChoiceComponentListenerAdapter(ChoiceComponentListener ccListener)
	{
		_ccListener = ccListener;
	}

	public ChoiceComponentListenerAdapter(ChoiceComponentListener ccListener,
									      ButtonGroup          buttonGroup)
	{
		this(ccListener);

		_buttonGroup = buttonGroup;
	}

	public ChoiceComponentListenerAdapter(ChoiceComponentListener ccListener,
										  Object                  source)
	{
		this(ccListener);

		_source = source;
	}


	public ChoiceComponentListenerAdapter(ChoiceComponentListener ccListener,
									      ButtonGroup          buttonGroup,
									      Object               source)
	{
		this(ccListener,
		     buttonGroup);

		_source = source;
	}


	public void actionPerformed(java.awt.event.ActionEvent actionEvent)
	{
		Object source = actionEvent.getSource();

		if (source instanceof AbstractButton)
		{
			AbstractButton button = (AbstractButton)source;

			// When no source was given, the first button to fire becomes the fixed source, so
			// later events from other buttons still report that first button as their source.
			if (_source == null)
				_source = button;

			// Index stays 0 when no group was given or when the button is not one of the group's
			// elements.
			int index = 0;

			// find the position of the button within its group
			if (_buttonGroup != null)
			{
				// Counter advances for every element, so the index follows the group's add order;
				// for example, in a group of three buttons where the second one fired, index ends
				// as 1.
				int counter = 0;
				Enumeration elements = _buttonGroup.getElements();
				while( elements.hasMoreElements() )
				{
					if( button.equals(elements.nextElement()))
						index = counter;

					counter++;
				}
			}

			_ccListener.choiceComponentStateChanged(new ChoiceComponentEvent(_source,
																		     button.getText(),
																		     index,
																		     button.isSelected()));
		}
	}
}
