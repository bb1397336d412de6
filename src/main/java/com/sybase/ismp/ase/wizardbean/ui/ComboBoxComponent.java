/*
 * Wraps an installer choice component in a panel to show a single-selection combo box in the GUI,
 * and offers the same options as a console prompt. The constructor builds the GUI parts and stores
 * the options and default index. consoleInteraction switches the object to console mode, after
 * which getText returns the console answer instead of the combo selection. createComponentUI
 * places the panel built by the constructor and renders the choice component, so it has to run
 * before the GUI is shown.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.util.TTYPrompt;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * This component display a combo box.
 */
public class ComboBoxComponent extends AbstractUIComponent
    implements ConsoleUIComponent 
{
    private static final Category LOG = Category.getInstance(ComboBoxComponent.class.getName());
    
    protected JComboBox _box = null;

    protected boolean  _renderedFlag = false;

    private JPanel _panel = null;
    private ChoiceComponent _cp = null;
    private String[] _options = null;
    private String _retValue = null;
    private int _defaultIndex = 0;
    protected boolean _isConsoleMode = false;

    /**
     *
     * @param options String[]
     */
    public ComboBoxComponent(String[] options, int defaultIndex)
    {
        LOG.debug("ComboBoxVector:" + options);

        // The flag is always false during construction, so the GUI parts are built even for an
        // object later used on the console.
        if (_isConsoleMode == false)
        {
          // gui
          _cp = new ChoiceComponent();
          _cp.setOptions(options);
          _cp.setMultipleSelection(false);
          // combo box component type
          _cp.setComponentType(1);
          // The GUI starts on the default option.
          _cp.setSelectedIndex(defaultIndex);

          // place them on the UI.
          _panel = new JPanel();
          _panel.add(_cp);
        }

        _options = options;
        _defaultIndex = defaultIndex;
    }
        
    public void consoleInteraction()
    {
        _isConsoleMode = true;

        getTTYDisplay().printLine();
        TTYPrompt prompt = new TTYPrompt();
        prompt.setOptions(_options);
        // The console default is the default option, so options must hold it.
        prompt.setDefaultValue(_options[_defaultIndex]);
        _retValue = getTTYDisplay().prompt(prompt);
    }
    
    public void createComponentUI()
    {
        // Removing the existing children first keeps repeated calls from adding the panel twice.
        super.removeAll();
        super.add(_panel);
        _cp.createComponentUI();
        _renderedFlag = true;
    }

    /**
     * @return ChoiceComponent
     */
    public ChoiceComponent getChoiceComponent()
    {
       return _cp;
    }
    
    /**
     * Returns the console answer in console mode, otherwise the selected item.
     */
    public String getText()
    {
        // Only consoleInteraction sets console mode and nothing clears it, so once it has run the
        // combo selection is ignored.
        if (_isConsoleMode)
          return _retValue;
        else
          return (_cp.getSelectedItem()).toString();
    }

    public void addChoiceComponentListener(final ChoiceComponentListener acl)
    {
        _cp.addChoiceComponentListener(acl);
    }
    /**
     *
     * @param text String
     */
    public void setText(String text)
    {
        // Compares the text exactly and case-sensitively with the options and selects the first
        // match. Text that matches no option leaves the current selection unchanged.
        String[] items = _cp.getOptions();
        if (items != null)
        {
            for (int i=0; i<items.length; i++)
            {
                if (items[i].equals(text))
                {
                    _cp.setSelectedIndex(i);
                    return;
                }
            }
        }
    }
}
