package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Progress;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleProgressRendererImpl;

/**
 * Console output for ExecCommandProgressRenderer. It prints status and message lines only when
 * they change, and prints percent complete in steps of 10 when the bar is visible.
 */
public class ExecCommandProgressRendererConsoleImpl extends ConsoleProgressRendererImpl
{
    //
    // Instance variables
    //

    private ExecCommandProgressRenderer _progressRenderer = null;
    //
    // A progress bar accessible in text mode should output status when the
    // percent complete is a multiple of this number.
    //
    private static final int ACCESSIBLE_PERCENT_INTERVAL = 10;
    private boolean _initialized = false;
    private boolean _progressBarVisible = false;
    private TTYDisplay _tty = null;
    private String _curStatusDescription = "";
    private String _curLastMessage = "";
    private int _curPercentMarker = 0;

    //
    // Constructor / initialization
    //

    public ExecCommandProgressRendererConsoleImpl()
    {
    }

    /**
     * Initialize variables.
     */
    public void initialize(){
        // The renderer must be an ExecCommandProgressRenderer or this cast throws. Visibility is
        // read only here, so later changes to it are not seen.
        _progressRenderer = (ExecCommandProgressRenderer)getProgressRenderer();
        _progressBarVisible = _progressRenderer.isProgressBarVisible();
        _curStatusDescription = "";
        _curLastMessage = "";
        _tty = getConsoleWizardUI().getTTY();
        _initialized = true;
    }

    //
    // Event Handling
    //

    /**
     * If the progress bar is visible, send status information to the console
     * window when an increment of 'ACCESSIBLE_PERCENT_INTERVAL' has been reached.
     * Also output status information when it changes.
     */
    public void updateProgress( Progress progress )
    {
        // initialize variables
        if(!_initialized)
            initialize();
        // status information for accessibility
        // output when the description of the status has changed and is not empty
        String statusDetail = progress.getStatusDetail();
        // A null or empty detail is skipped and leaves the remembered text unchanged, so the same
        // detail arriving after a blank one is not printed again.
        if( statusDetail != null && statusDetail.length() > 0 )
        {
            if( !statusDetail.equals( _curStatusDescription ) )
            {
                _tty.printLine( statusDetail );
                _curStatusDescription = statusDetail;
            }
        }
        // output the last message when it has changed and is not empty
        String lastMessage = progress.getLastMessage();
        if (lastMessage != null && lastMessage.length() > 0 )
        {
            if (!lastMessage.equals( _curLastMessage ) )
            {
                _tty.printLine( lastMessage );
                _curLastMessage = lastMessage;
            }
        }
        // percent complete information
        // output when a certain increment has been reached
        if( _progressBarVisible )
        {
            int percentComplete = progress.getPercentComplete();
            if( percentComplete != 0 )
            {
                // Integer division: 37 gives marker 3 and prints 30, and 39 then prints nothing. A
                // jump from 12 to 57 prints only 50. Markers only rise and 0 is skipped, so a
                // falling or zero percentage prints nothing.
                int percentMarker = percentComplete / ACCESSIBLE_PERCENT_INTERVAL;
                if( percentMarker > _curPercentMarker )
                {
                    _tty.printLine( LocalizedStringResolver.resolve(
                        "com.installshield.wizard.i18n.WizardResources",
                        "ConsoleProgressRenderer.accessibleComplete",
                            new String[] { ""+( percentMarker * ACCESSIBLE_PERCENT_INTERVAL ) } ) );
                    _curPercentMarker = percentMarker;
                }
            }
        }
    }
}
