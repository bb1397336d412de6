/*
 * A progress renderer that stores five display settings as plain bean properties: bar visibility,
 * background and foreground colour names, detail wrapping and a Swing colour override. Setters
 * only store their value and getters return it, with no checks. By default the bar is hidden,
 * nothing wraps and there is no override.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.ProgressRenderer;

public class ExecCommandProgressRenderer extends ProgressRenderer
{
	public void setProgressBarVisible(boolean value)
	{
		_progressBarVisible = value;
	}

	public boolean isProgressBarVisible()
	{
		return _progressBarVisible;
	}

	public void setProgressBackground(String value)
	{
		progressBg = value;
	}

	public String getProgressBackground()
	{
		return progressBg;
	}

	public void setProgressForeground(String value)
	{
		progressFg = value;
	}

	public String getProgressForeground()
	{
		return progressFg;
	}

	public void setWrapDetail(boolean value)
	{
		wrapDetail = value;
	}

	public boolean getWrapDetail()
	{
		return wrapDetail;
	}

	public void setOverrideSwingColors(boolean value)
	{
		overrideSwingColors = value;
	}

	public boolean getOverrideSwingColors()
	{
		return overrideSwingColors;
	}

	/**
	 * Colours are kept as strings, not Color objects, and are returned exactly as stored.
	 */
	private String	progressBg	= "UIConstants.SYB_BACKGROUND_COLOR";
	private String	progressFg	= "UIConstants.SYB_FOREGROUND_COLOR";
	private boolean	overrideSwingColors = false;
	private boolean _progressBarVisible = false;
	private boolean	wrapDetail	= false;
}
