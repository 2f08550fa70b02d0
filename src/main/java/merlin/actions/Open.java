/*
 * Implements the open-model command. run asks to save pending changes, lets the user pick a .pth
 * file, and passes its absolute path to open. open loads that file into a separate MerlinData
 * through openModel, then copies the result into the live model under a write lock. openModel
 * drives MerlinIO with a skippable progress monitor and two Yes/No/Cancel conversion dialogs,
 * creates a backup of the file, and shows any load warnings. After an IOException it can offer to
 * retry with the backup file. A file loaded from a reserved backup path is marked modified and
 * forces a save prompt.
 */
package merlin.actions;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.MerlinPrefs;
import merlin.data.MerlinData;
import merlin.data.RecentFilesEntry;
import merlin.gui.guiUtil;
import merlin.io.MerlinIO;
import merlin.io.MerlinOIS;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Box3d;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.gui.ModelBackup;
import thunderheadeng.gui.WarningDlg;
import thunderheadeng.gui.guiProgressMonitor;
import thunderheadeng.scene3d.geom.IDisplayableGeomSrc;
import thunderheadeng.util.TaskProgress;

/**
 * File->Open menu command
 */
public class Open extends AMerlinOp {
    public static final Icon ICON = UIHook.loadIcon("thunderheadeng/gui/graphics/Open16.gif");

    public static final UIHook UI_HOOK =
            new UIHook(new Open(), Intl.intl("&Open...,O,Open File,Open a model file"), ICON);

    public Open() {
    }

    @Override
    public void run(MerlinApp app, MerlinData md) {
        // The finally block pairs endWaitCursor with beginWaitCursor, including on the early
        // return below.
        try {
            app.beginWaitCursor();
            // If promptSaveIfModified returns false, the command does nothing more.
            if (app.promptSaveIfModified()) {
                final File f = guiUtil.getOpenFile(app, md, MerlinPrefs.OPEN_DIR_PREF, "pth", Intl.intl("Pathfinder Model"));
                // A null file ends the command without loading anything, and the finally block
                // still restores the cursor.
                if (f == null)
                    return;
                open(app, md, f.getAbsolutePath());
            }
        } finally {
            app.endWaitCursor();
        }
    }

    /**
     * Returns true once the file is loaded into md, or false when openModel yields null
     * (cancelled, bad version, failed read or declined backup). The wait cursor it begins nests
     * inside the one started by run.
     */
    public static boolean open(MerlinApp app, final MerlinData md, String fn) {
        app.setWorkingDir(fn);
        app.beginWaitCursor();
        try {
            MerlinIO io = new MerlinIO();
            // Loading into a fresh MerlinData leaves md untouched until the load has succeeded.
            MerlinData mdLoad = openModel(app.getActiveFrame(), io, md.backup, fn);
            if (mdLoad == null) {
                return false;
            }
            // mdLoad.filename is the path actually read, which is the backup path when the user
            // accepted the backup in openModel. In that case the model is flagged modified and a
            // save prompt is forced.
            final boolean isBackup = md.backup.isReservedPath(mdLoad.filename);
            Save.setForceSavePrompt(isBackup);
            // Using |= keeps modified set if the loader already set it.
            mdLoad.modified |= isBackup;
            // The undo break, content replacement, filename and event are all done under one write
            // lock.
            md.beginWrite();
            try {
                Undo.insertEntry_breakChain(md);
                md.loadFrom(mdLoad);
                md.filename = mdLoad.filename;
                // Only a normally opened file is added to the recent-files list. A restored backup
                // instead fires MODEL_BACKUP_RESTORED on md.
                if (!isBackup) {
                    md.getEvents().added(new RecentFilesEntry(md.filename));
                } else {
                    md.getEvents().changed(md, MerlinData.MODEL_BACKUP_RESTORED);
                }
                System.gc(); // hint to GC after dumping old model
            } finally {
                md.endWrite();
            }
            // Called after endWrite, because the method takes its own read lock.
            printImportedGeomFaceCount(md);
            return true;
        } finally {
            app.endWaitCursor();
        }
    }

    /**
     * Sums the FACE primitive count of every displayable geometry source the locator reports and
     * prints the total to stdout. A one-element array holds the sum so the anonymous callback can
     * update a captured, effectively final local.
     */
    private static void printImportedGeomFaceCount(MerlinData md) {
        final int[] n = new int[]{0};
        md.beginRead();
        AABox bounds = md.geomLocation.getLocator().getBounds();
        // The search box covers the locator's entire bounds.
        Box3d finder = new Box3d(bounds);
        md.geomLocation.getLocator().find(finder, new IResult<IDisplayableGeomSrc>() {
            @Override
            public void mark(IDisplayableGeomSrc obj, Containment ctmt) {
                n[0] += obj.getDisplayGeom(null).node.getNumPrims(IGeom.FACE);
            }
        }, 0);
        md.endRead();
        System.out.printf("Imported geometry contains %s FACE primitives.%n", n[0]);
    }

    /**
     * Returns the loaded data with filename set to the path read, or null when the load is
     * cancelled or fails. The finally block runs System.gc after every attempt, including
     * recursive backup attempts.
     */
    private static MerlinData openModel(Component parent, MerlinIO io, ModelBackup backup, String filename) {
        try {
            try {
                // The monitor's cancel button is labelled Skip, and its popup is delayed by 2000
                // before it appears.
                Consumer<TaskProgress> showSkippableProgress = (final TaskProgress progress) -> {
                    guiProgressMonitor monitor = new guiProgressMonitor(MerlinApp.getApp().getMainFrame(),
                            Intl.intl("Opening model..."), true, progress);
                    monitor.setCancelText(Intl.intl("Skip"));
                    monitor.setPopupDelay(2000);
                    monitor.begin();
                };

                // Each conversion callback returns true for Yes and false for No. Cancel, or
                // closing the dialog (CLOSED_OPTION), matches neither and reaches the throw.
                MerlinOIS.DecisionMaker decisions = new MerlinOIS.DecisionMaker();
                decisions.pre104UseNewDefaults = () -> {
                    final String message = Intl.intl("Some occupant profile defaults have changed. Would you like to\n"
                            + "use the new defaults where old defaults were used previously?\n"
                            + "NOTE: The new defaults can be loaded later in the Advanced tab\n"
                            + "of the profiles dialog.");
                    int choice = JOptionPane.showConfirmDialog(parent, message,
                            Intl.intl("Use New Defaults?"), JOptionPane.YES_NO_CANCEL_OPTION);
                    if (choice == JOptionPane.YES_OPTION)
                        return true;
                    if (choice == JOptionPane.NO_OPTION)
                        return false;
                    throw new CancellationException();
                };
                decisions.pre139ConvertToSocialDistance = () -> {
                    String message = Intl.intl("This model has forced separation enabled in the simulation parameters which\n"
                            + "has been been deprecated in favor of a per-profile social distance property.\n"
                            + "\n"
                            + "Would you like to convert this model to use the new social distancing method?"
                    );
                    // This dialog is parented on the main frame, while the one above uses parent.
                    int choice = JOptionPane.showConfirmDialog(MerlinApp.getApp().getMainFrame(),
                            message, Intl.intl("Use New Social Distancing Method?"), JOptionPane.YES_NO_CANCEL_OPTION);
                    if (choice == JOptionPane.YES_OPTION)
                        return true;
                    if (choice == JOptionPane.NO_OPTION)
                        return false;
                    throw new CancellationException();
                };
                MerlinIO.OpenResult result = io.openModel(parent, filename, showSkippableProgress, decisions);
                // The backup is made only after io.openModel has returned. If it fails, the user
                // gets a warning and loading still continues.
                if (!backup.createBackupFile(filename)) {
                    JOptionPane.showMessageDialog(parent, Intl.intl("Failed to create backup on open."),
                            Intl.intl("Error Creating Backup"), JOptionPane.WARNING_MESSAGE);
                }
                // The warnings dialog is modal and is shown only for a non-null, non-empty list.
                if (result.warnings != null && !result.warnings.isEmpty()) {
                    WarningDlg<?> dlg = WarningDlg.create(parent, Intl.intl("File Open Warnings"), "",
                            result.warnings);
                    dlg.doModal();
                }
                // When called recursively for a backup, this stores the backup path, which open
                // checks with isReservedPath.
                result.data.filename = filename;
                return result.data;
            } catch (thunderheadeng.util.CancelledException ignore) {
            } catch (MerlinIO.BadVersionException e) {
                String msg = String.format(Intl.intl("Could not open file: %s"), filename);
                guiUtil.showError(parent, Intl.intl("File Error"), msg, e);
                return null;
            } catch (IOException e) {
                String msg = String.format(Intl.intl("Could not open file: %s"), filename);
                // A null backup file means there is nothing to offer, so only the error is shown.
                File bakFile = backup.getBackupFile(filename);
                if (bakFile == null) {
                    guiUtil.showError(parent, Intl.intl("File Error"), msg, e);
                    return null;
                }
                msg = guiUtil.formatError(msg, e);
                msg += "\n";
                msg += String.format(Intl.intl("Would you like to open the backup file, %s?"),
                        bakFile.getAbsolutePath());
                int option = JOptionPane.showConfirmDialog(parent, msg, Intl.intl("Open Backup File?"),
                        JOptionPane.YES_NO_OPTION);
                // Yes repeats the whole flow for the backup path, including createBackupFile for
                // that path. No returns null.
                return option == JOptionPane.YES_OPTION ? openModel(parent, io, backup, bakFile.getAbsolutePath()) : null;
            }
            // This line is reached only after a CancelledException.
            return null;
        } finally {
            System.gc();
        }
    }
}
