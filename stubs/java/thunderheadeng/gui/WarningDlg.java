// Stand-in for the maker's library: a modal dialog listing warnings under a short text.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WarningDlg<T> extends JDialog
{
	private WarningDlg( Window owner, String title, String text, Collection<T> warnings )
	{
		super( owner, title, Dialog.ModalityType.APPLICATION_MODAL );
		JPanel p = new JPanel( new BorderLayout( 8, 8 ) );
		p.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		if( text != null && !text.isEmpty() )
			p.add( new JLabel( text ), BorderLayout.NORTH );
		JList<Object> list = new JList<>( warnings.toArray() );
		list.setVisibleRowCount( Math.min( 12, Math.max( 3, warnings.size() ) ) );
		p.add( new JScrollPane( list ), BorderLayout.CENTER );
		JButton ok = new JButton( "OK" );
		ok.addActionListener( e -> dispose() );
		JPanel south = new JPanel();
		south.add( ok );
		p.add( south, BorderLayout.SOUTH );
		setContentPane( p );
		getRootPane().setDefaultButton( ok );
		pack();
		setLocationRelativeTo( owner );
	}

	public static <T> WarningDlg<T> create( Component parent, String title, String text, Collection<T> warnings )
	{
		Window owner = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor( parent );
		return new WarningDlg<>( owner, title, text, warnings );
	}

	/** Shows the dialog and returns when the user closes it. */
	public void doModal()
	{
		setVisible( true );
	}
}
