package com.installshield.beans.tableview;

import java.awt.event.ActionListener;

/**
 * An editor shown inside a property table cell. It sends an ActionEvent when its value is
 * ready to be stored.
 */
public interface JTableInlineEditor {

	void addActionListener(ActionListener al);

	void removeActionListener(ActionListener al);
}
