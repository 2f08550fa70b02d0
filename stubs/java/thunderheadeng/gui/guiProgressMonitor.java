// Stand-in for the maker's library: a progress dialog for a TaskProgress, shown once the task has run
// longer than the popup delay, closed when the task is done; its cancel button sets the task's cancel flag.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import thunderheadeng.util.TaskProgress;

public class guiProgressMonitor
{
	private final TaskProgress d_progress;
	private final JDialog d_dlg;
	private final JProgressBar d_bar = new JProgressBar( 0, 1000 );
	private final JButton d_cancel = new JButton( "Cancel" );
	private int d_popupDelay = 500;

	public guiProgressMonitor( Component parent, String title, boolean cancellable, TaskProgress progress )
	{
		d_progress = progress;
		Window owner = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor( parent );
		d_dlg = new JDialog( owner, title );
		d_dlg.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
		JPanel p = new JPanel( new BorderLayout( 8, 8 ) );
		p.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		p.add( d_bar, BorderLayout.CENTER );
		d_cancel.setEnabled( cancellable );
		d_cancel.addActionListener( e -> {
			d_progress.cancel();
			d_cancel.setEnabled( false );
		} );
		p.add( d_cancel, BorderLayout.EAST );
		d_dlg.setContentPane( p );
		d_dlg.pack();
		d_dlg.setLocationRelativeTo( parent );
	}

	public void setCancelText( String text )
	{
		d_cancel.setText( text );
		d_dlg.pack();
	}

	/** Milliseconds the task runs before the dialog shows. */
	public void setPopupDelay( int millis )
	{
		d_popupDelay = millis;
	}

	/** Starts watching the task: the dialog follows its progress until it is done. */
	public void begin()
	{
		final long start = System.currentTimeMillis();
		Timer t = new Timer( 100, null );
		t.addActionListener( e -> {
			if( d_progress.isDone() )
			{
				t.stop();
				d_dlg.dispose();
				return;
			}
			d_bar.setValue( (int) ( d_progress.getProgress() * 1000 ) );
			if( !d_dlg.isVisible() && System.currentTimeMillis() - start >= d_popupDelay )
				d_dlg.setVisible( true );
		} );
		t.start();
	}
}
