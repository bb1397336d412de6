package com.installshield.wizard;

import com.installshield.util.Progress;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Swing view of a plain ProgressRenderer: the messages, one a line.
 */
public class ProgressRendererSwingImpl extends JPanel implements ProgressRendererImpl {
	private ProgressRenderer renderer;
	private JTextArea messages = new JTextArea();

	public ProgressRendererSwingImpl() {
		super(new BorderLayout());
	}

	public void setProgressRenderer(ProgressRenderer renderer) {
		this.renderer = renderer;
	}

	public ProgressRenderer getProgressRenderer() {
		return renderer;
	}

	public void initialize() {
		messages.setEditable(false);
		add(new JScrollPane(messages), BorderLayout.CENTER);
	}

	/**
	 * Called on the wizard's thread; the view changes on the event thread.
	 */
	public void updateProgress(Progress progress) {
		final String message = progress.getLastMessage();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				messages.append(message + "\n");
			}
		});
	}
}
