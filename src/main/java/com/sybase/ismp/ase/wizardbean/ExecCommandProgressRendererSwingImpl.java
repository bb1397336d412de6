/*
 * Shows a running command's progress in Swing. initialize must come after setProgressRenderer: it
 * reads the wrap and bar settings from that renderer and builds the status label, the read-only
 * message area and, if asked for, the bar. updateProgress copies the Progress fields on the
 * caller's thread, then applies them on the event thread, where _curLastMessage keeps a repeated
 * message from being appended twice.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Swing view for ExecCommandProgressRenderer: the status detail above the messages, each added
 * when it changes, and the bar when it is visible. With wrapDetail long messages wrap.
 */
public class ExecCommandProgressRendererSwingImpl extends JPanel implements ProgressRendererImpl
{
	private ProgressRenderer _progressRenderer = null;
	private JLabel _status = new JLabel(" ");
	private JTextArea _messages = new JTextArea();
	private JProgressBar _bar = null;
	/**
	 * The last message appended; it is read and written only inside the event-thread Runnable.
	 */
	private String _curLastMessage = "";

	public ExecCommandProgressRendererSwingImpl()
	{
		super(new BorderLayout(0, 8));
	}

	public void setProgressRenderer(ProgressRenderer renderer)
	{
		_progressRenderer = renderer;
	}

	public ProgressRenderer getProgressRenderer()
	{
		return _progressRenderer;
	}

	public void initialize()
	{
		// The cast needs an ExecCommandProgressRenderer set before this call; otherwise it fails
		// with a ClassCastException, or a NullPointerException when none was set.
		ExecCommandProgressRenderer renderer = (ExecCommandProgressRenderer)_progressRenderer;
		_messages.setEditable(false);
		_messages.setLineWrap(renderer.getWrapDetail());
		_messages.setWrapStyleWord(true);
		add(_status, BorderLayout.NORTH);
		add(new JScrollPane(_messages), BorderLayout.CENTER);
		if (renderer.isProgressBarVisible())
		{
			_bar = new JProgressBar(0, 100);
			add(_bar, BorderLayout.SOUTH);
		}
	}

	/**
	 * Called on the wizard's thread; the view changes on the event thread.
	 */
	public void updateProgress(Progress progress)
	{
		// The values are copied before the hand-off, so the Runnable shows this update even if the
		// caller changes the same Progress before the Runnable runs.
		final String statusDetail = progress.getStatusDetail();
		final String lastMessage = progress.getLastMessage();
		final int percentComplete = progress.getPercentComplete();
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				if (statusDetail != null && statusDetail.length() > 0)
					_status.setText(statusDetail);
				// A Progress that changes only the detail or the percent repeats the old message,
				// and that message is not appended again.
				if (lastMessage != null && lastMessage.length() > 0 && !lastMessage.equals(_curLastMessage))
				{
					_messages.append(lastMessage + "\n");
					_curLastMessage = lastMessage;
				}
				// _bar stays null when initialize did not make it, so the percent is then dropped.
				if (_bar != null)
					_bar.setValue(percentComplete);
			}
		});
	}
}
