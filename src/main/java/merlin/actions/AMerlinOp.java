package merlin.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import merlin.MerlinApp;
import merlin.data.MerlinData;

/**
 * A command. Invoked from a menu, it runs on the app's model.
 */
public abstract class AMerlinOp extends AbstractAction
{
	public abstract void run(MerlinApp app, MerlinData md);

	@Override
	public void actionPerformed(ActionEvent e)
	{
		MerlinApp app = MerlinApp.getApp();
		run(app, app.getData());
	}
}
