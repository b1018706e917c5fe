/*
 * Keeps one shared preference store and builds a two-page preference dialog over it on demand. The
 * constructor loads bundled defaults, then loads the store from its file. It copies the defaults
 * into the store only when that load fails. getInstance() creates the instance on its first call.
 * showPreferences() rebuilds the page tree each time, opens the dialog, then saves the store.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import java.io.IOException;
import java.util.Properties;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Handles displaying the properties dialog.
 * 
 * 
 */
public final class PreferencesManager {

    /**
     * The preference store.
     */
    public PreferenceStore store = null;

    /**
     * The current dialog box.
     */
    private PreferenceDialog dialog = null;

    /**
     * The preference manager.
     */
    private PreferenceManager manager = null;

    /**
     * Singleton instance.
     */
    private static PreferencesManager instance = null;

    /**
     * Defaults.
     */
    public Properties defaults = new Properties();

    /**
     * Returns a singleton instance of this object.
     * 
     * @return the preferences manager.
     */
    public static PreferencesManager getInstance() {
        // The first call runs the constructor, which reads both property files.
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    /**
     * Show the dialog box.
     */
    public final void showPreferences() {
        // A fresh manager on each call, so no page or node carries over between openings.
        this.manager = new PreferenceManager();
        // Each page gets the store now: the dialog hands it only to the pages it shows, and OK
        // runs performOk on every page.
        DownloadPreferencePage downloadPage = new DownloadPreferencePage("Northwind", ImageDescriptor.createFromFile(MainWindow.class, "/nd0026-24.gif"));
        downloadPage.setPreferenceStore(this.store);
        PreferenceNode cyvazaNode = new PreferenceNode("Cyvaza", downloadPage);
        Messages translate = Messages.getInstance();
        final String misc = translate.translate("Misc");
        translate=Messages.getInstance();
        ReaderPreferencePage readerPage = new ReaderPreferencePage(translate.translate("Misc"), ImageDescriptor.createFromFile(MainWindow.class, "/nd0026-24.gif"));
        readerPage.setPreferenceStore(this.store);
        // The node id is the translated label, so it changes with the language.
        PreferenceNode readerNode = new PreferenceNode(misc, readerPage);
        // Nodes are added in this order, the download page first and the misc page second.
        manager.addToRoot(cyvazaNode);
        manager.addToRoot(readerNode);
        this.dialog = new PreferenceDialog(MainWindow.getInstance()
                .getShell(), this.manager);
        this.dialog.setPreferenceStore(this.store);
        try {
            // A NoClassDefFoundError from opening is swallowed, so the store is still saved and
            // the dialog closed below.
            this.dialog.open();
        } catch (NoClassDefFoundError exc) {
        }
        try {
            // The store is saved after the dialog returns, whether it was confirmed or cancelled;
            // a write failure is printed, not thrown.
            this.store.save();
        } catch (java.io.IOException exc) {
            exc.printStackTrace();
        }
        this.dialog.close();
        this.manager = null;
    }



    /**
     * Default constructor.
     * 
     */
    public PreferencesManager() {
        super();

        try {
            // Defaults come from the classpath root; if loading throws IOException, defaults stay
            // empty and getProperty returns null for every key used below.
            defaults.load(this.getClass().getResourceAsStream("/default.properties"));
        } catch (IOException exc) {
            exc.printStackTrace();
        }

        // The file name is relative, so it resolves against the working directory.
        this.store = new PreferenceStore("tamavareader.properties");

        try {
            // Only a failed load, such as a missing file on first run, seeds the store; a file
            // that loads is used as it is, and keys it lacks are not filled from defaults.
            this.store.load();
        } catch (java.io.IOException exc) {

            // Fifteen keys are copied from defaults into the store, one per call.
            this.store.setValue("data.dir", defaults
                .getProperty("data.dir"));
            this.store.setValue("data.cachedir", defaults
                .getProperty("data.cachedir"));
            this.store.setValue("data.headersLimit", defaults
                .getProperty("data.headersLimit"));
            this.store.setValue("data.retentiondays", defaults
                .getProperty("data.retentiondays"));
            this.store.setValue("db.connectionURL", defaults
                .getProperty("db.connectionURL"));
            this.store.setValue("db.driver", defaults
                .getProperty("db.driver"));
            this.store.setValue("database", defaults
                .getProperty("database"));
            this.store.setValue("db.passwd", defaults
                .getProperty("db.passwd"));
            this.store.setValue("db.username", defaults
                .getProperty("db.username"));
            this.store.setValue("server.port", defaults
                .getProperty("server.port"));
            this.store.setValue("server.connections", defaults
                .getProperty("server.connections"));
            this.store.setValue("server.uname", defaults
                .getProperty("server.uname"));
            this.store.setValue("server.host", defaults
                .getProperty("server.host"));
            this.store.setValue("server.pwd", defaults
                .getProperty("server.pwd"));
            this.store.setValue("folder.cmd", defaults
                .getProperty("folder.cmd"));

            try {
                // Saving writes the seeded file so the next start can load it; if the write fails,
                // the error is printed and the next start seeds the store again.
                this.store.save();
            } catch (IOException exc1) {
                exc1.printStackTrace();
            }
        }
    }

}
