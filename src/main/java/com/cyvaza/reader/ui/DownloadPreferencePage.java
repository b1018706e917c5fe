/*
 * JFace preference page for download settings: the data and cache folders, a subfolder flag, a
 * header limit, retention days, and the commands used for movies, audio, text, archives, PDFs, par
 * files and folders. createContents builds two groups of widgets and fills them from the
 * preference store. performDefaults resets the widgets from PreferencesManager's default
 * properties and from CipherHelper's folders. performOk writes each widget back under the same key
 * it was read from. Each browse button's listener is constructed with this page rather than with
 * the text field next to it.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.util.Messages;

import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

final class DownloadPreferencePage extends PreferencePage {
	/**
	 * Package-visible text fields, one for each string setting; their keys are data.dir,
	 * data.cachedir, the exec.* entries and folder.cmd.
	 */
	Text dirText, cacheDirText, videoText, audioText, txtText, parText, zipText, pdfText, folderCmdText;
	/**
	 * The checkbox holds ngfolder, and the two spinners hold data.headersLimit and
	 * data.retentiondays.
	 */
	private Button subFolderCheck = null;
	private Spinner headersSpinner = null, retentionSpinner = null;

	private boolean dirty = false;

	public DownloadPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Builds a one-column composite with two groups. The Download group has the folder, subfolder
	 * and limit rows. The Applications path group has rows of label, path text and browse button.
	 * performDefaults uses the widgets made here without null checks, so this must run first.
	 */
	protected final Control createContents(Composite panel) {

		Composite composite = new Composite(panel, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));

		// IPreferenceStore.getString returns an empty string and getInt returns 0 for a key that
		// has no value.
		final IPreferenceStore store = this.getPreferenceStore();

		final Group bar = new Group(composite, SWT.NONE);
		bar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		bar.setLayout(new GridLayout(1, false));
		bar.setText(Messages.getInstance().translate("Download"));

		final Composite composite2 = new Composite(bar, SWT.NONE);
		// Three columns per row: label, text field and browse button.
		composite2.setLayout(new GridLayout(3, false));
		final Label pathLabel = new Label(composite2, SWT.LEFT);
		pathLabel.setText(Messages.getInstance().translate("Download_folder") + ":");
		// This fixed-width data replaces the FILL_HORIZONTAL data set on the field first, so only
		// the 200-pixel hint takes effect.
		final GridData gridData = new GridData();
		gridData.widthHint = 200;
		gridData.verticalAlignment = GridData.FILL;
		this.dirText = new Text(composite2, SWT.BORDER);
		this.dirText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// An empty data.dir means no folder has been saved, so CipherHelper's data directory is
		// shown instead.
		if (store.getString("data.dir").equals("")) {
			this.dirText.setText(CipherHelper.getInstance().getDataDir());
		} else {
			this.dirText.setText(store.getString("data.dir"));
		}
		this.dirText.setLayoutData(gridData);

		final Button dirBrowse = new Button(composite2, SWT.LEFT);
		dirBrowse.setText("...");
		// The listener is given the whole page, not the text field.
		dirBrowse.addSelectionListener(new DirectoryBrowseAltListener(this));

		Composite subFolders = new Composite(bar, SWT.NONE);
		subFolders.setLayout(new GridLayout(1, false));
		this.subFolderCheck = new Button(subFolders, SWT.CHECK);
		this.subFolderCheck.setText(Messages.getInstance().translate("subFolder"));
		// getBoolean gives false when ngfolder has no value, while performDefaults sets this box
		// to true.
		this.subFolderCheck.setSelection(store.getBoolean("ngfolder"));

		Composite composite3 = new Composite(bar, SWT.NONE);
		composite3.setLayout(new GridLayout(3, false));
		final Label cacheLabel = new Label(composite3, SWT.LEFT);
		cacheLabel.setText(Messages.getInstance().translate("Cache_folder") + ":");
		this.cacheDirText = new Text(composite3, SWT.BORDER);
		this.cacheDirText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (store.getString("data.dir").equals("")) {
			this.cacheDirText.setText(CipherHelper.getInstance().getCacheDir());
		} else {
			this.cacheDirText.setText(store.getString("data.cachedir"));
		}
		final GridData gridData2 = new GridData();
		gridData2.widthHint = 200;
		gridData2.verticalAlignment = GridData.FILL;
		this.cacheDirText.setLayoutData(gridData2);

		final Button browseCacheDir = new Button(composite3, SWT.LEFT);
		browseCacheDir.setText("...");
		browseCacheDir.addSelectionListener(new DirectoryBrowseListener(this));

		Composite composite4 = new Composite(bar, SWT.NONE);
		composite4.setLayout(new GridLayout(2, false));
		final Label headersLabel = new Label(composite4, SWT.LEFT);
		headersLabel.setText(Messages.getInstance().translate("Maximum_headers") + ":");
		this.headersSpinner = new Spinner(composite4, SWT.BORDER);
		// The maximum is set before the selection because a new Spinner caps at 100, and a stored
		// 500 would otherwise be clamped to 100. Out-of-range values are adjusted, so an unset
		// key, read as 0, shows as 1.
		this.headersSpinner.setMinimum(1);
		this.headersSpinner.setMaximum(100000000);
		this.headersSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.headersSpinner.setSelection(store.getInt("data.headersLimit"));

		Composite composite5 = new Composite(bar, SWT.NONE);
		composite5.setLayout(new GridLayout(2, false));
		final Label retentionLabel = new Label(composite5, SWT.LEFT);
		retentionLabel.setText(Messages.getInstance().translate("retention_days") + ":");
		this.retentionSpinner = new Spinner(composite5, SWT.BORDER);
		// The range is 1 to 10,000 days; an unset key, read as 0, is shown as 1.
		this.retentionSpinner.setMinimum(1);
		this.retentionSpinner.setMaximum(10000);
		this.retentionSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.retentionSpinner.setSelection(store.getInt("data.retentiondays"));

		final Composite composite6 = new Composite(bar, SWT.NONE);
		composite6.setLayout(new GridLayout(2, false));

		// Second group: each application gets one row of label, path text and browse button.
		final Group bar2 = new Group(composite, SWT.NONE);
		bar2.setText(Messages.getInstance().translate("Applications_path") + ":");
		bar2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		bar2.setLayout(new GridLayout(3, false));

		final Label videoLabel = new Label(bar2, SWT.LEFT);
		videoLabel.setText(Messages.getInstance().translate("Movie") + ":");
		this.videoText = new Text(bar2, SWT.BORDER);
		this.videoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.videoText.setText(store.getString("exec.video"));
		// Same pattern as the folder rows: a fixed 250-pixel width replaces the FILL_HORIZONTAL
		// data set just before.
		final GridData gridData3 = new GridData();
		gridData3.widthHint = 250;
		gridData3.verticalAlignment = GridData.FILL;
		this.videoText.setLayoutData(gridData3);

		final Button videoBrowse = new Button(bar2, SWT.LEFT);
		videoBrowse.setText("...");
		videoBrowse.addSelectionListener(new LogPathBrowseListener(this));

		final Label audioLabel = new Label(bar2, SWT.LEFT);
		audioLabel.setText(Messages.getInstance().translate("Audio") + ":");
		this.audioText = new Text(bar2, SWT.BORDER);
		this.audioText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.audioText.setText(store.getString("exec.audio"));
		final GridData gridData5 = new GridData();
		gridData5.widthHint = 250;
		gridData5.verticalAlignment = GridData.FILL;
		this.audioText.setLayoutData(gridData5);

		final Button audioBrowse = new Button(bar2, SWT.LEFT);
		audioBrowse.setText("...");
		audioBrowse.addSelectionListener(new AppPathBrowseListener(this));

		final Label txtLabel = new Label(bar2, SWT.LEFT);
		txtLabel.setText(Messages.getInstance().translate("Text") + ":");
		this.txtText = new Text(bar2, SWT.BORDER);
		this.txtText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.txtText.setText(store.getString("exec.txt"));
		final GridData gridData7 = new GridData();
		gridData7.widthHint = 250;
		gridData7.verticalAlignment = GridData.FILL;
		this.txtText.setLayoutData(gridData7);

		final Button txtBrowse = new Button(bar2, SWT.LEFT);
		txtBrowse.setText("...");
		txtBrowse.addSelectionListener(new AppPathBrowseAltListener(this));

		final Label zipLabel = new Label(bar2, SWT.LEFT);
		zipLabel.setText(Messages.getInstance().translate("Zip/Rar") + ":");
		this.zipText = new Text(bar2, SWT.BORDER);
		this.zipText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.zipText.setText(store.getString("exec.zip"));
		final GridData gridData9 = new GridData();
		gridData9.widthHint = 250;
		gridData9.verticalAlignment = GridData.FILL;
		this.zipText.setLayoutData(gridData9);

		final Button zipBrowse = new Button(bar2, SWT.LEFT);
		zipBrowse.setText("...");
		zipBrowse.addSelectionListener(new DefaultAppBrowseListener(this));

		final Label pdfLabel = new Label(bar2, SWT.LEFT);
		pdfLabel.setText(Messages.getInstance().translate("PDF") + ":");
		this.pdfText = new Text(bar2, SWT.BORDER);
		this.pdfText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.pdfText.setText(store.getString("exec.pdf"));
		final GridData gridDatapdf = new GridData();
		gridDatapdf.widthHint = 250;
		gridDatapdf.verticalAlignment = GridData.FILL;
		this.pdfText.setLayoutData(gridDatapdf);

		final Button pdfBrowse = new Button(bar2, SWT.LEFT);
		pdfBrowse.setText("...");
		pdfBrowse.addSelectionListener(new PlayerPathBrowseListener(this));

		final Label parLabel = new Label(bar2, SWT.LEFT);
		parLabel.setText(Messages.getInstance().translate("Par/Par2") + ":");
		this.parText = new Text(bar2, SWT.BORDER);
		this.parText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.parText.setText(store.getString("exec.par"));
		final GridData gridData11 = new GridData();
		gridData11.widthHint = 250;
		gridData11.verticalAlignment = GridData.FILL;
		this.parText.setLayoutData(gridData11);

		final Button parBrowse = new Button(bar2, SWT.LEFT);
		parBrowse.setText("...");
		parBrowse.addSelectionListener(new CachePathBrowseListener(this));

		final Label folderCmdLabel = new Label(bar2, SWT.LEFT);
		folderCmdLabel.setText(Messages.getInstance().translate("FolderCmd") + ":");
		this.folderCmdText = new Text(bar2, SWT.BORDER);
		this.folderCmdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// FolderCommandListener splits this command on whitespace and runs it with the incoming
		// folder appended as the last argument.
		this.folderCmdText.setText(store.getString("folder.cmd"));
		final GridData gridData13 = new GridData();
		gridData13.widthHint = 250;
		gridData13.verticalAlignment = GridData.FILL;
		this.folderCmdText.setLayoutData(gridData13);

		final Button cmdBrowse = new Button(bar2, SWT.LEFT);
		cmdBrowse.setText("...");
		cmdBrowse.addSelectionListener(new TempPathBrowseListener(this));

		return composite;
	}

	/**
	 * Only the widgets are reset; nothing reaches the store until performOk. The header and
	 * retention defaults go through Integer.parseInt, so the default properties must hold them as
	 * integer strings. Both folders come from CipherHelper, not from the defaults.
	 */
	protected final void performDefaults() {
		final PreferencesManager manager = PreferencesManager.getInstance();
		Properties defaults = manager.defaults;

		this.dirText.setText(CipherHelper.getInstance().getDataDir());
		this.cacheDirText.setText(CipherHelper.getInstance().getCacheDir());
		this.headersSpinner.setSelection(Integer.parseInt(defaults.getProperty("data.headersLimit")));
		this.retentionSpinner.setSelection(Integer.parseInt(defaults.getProperty("data.retentiondays")));
		this.videoText.setText(defaults.getProperty("exec.video"));
		this.audioText.setText(defaults.getProperty("exec.audio"));
		this.txtText.setText(defaults.getProperty("exec.txt"));
		this.parText.setText(defaults.getProperty("exec.par"));
		this.zipText.setText(defaults.getProperty("exec.zip"));
		this.pdfText.setText(defaults.getProperty("exec.pdf"));
		this.folderCmdText.setText(defaults.getProperty("folder.cmd"));
		// The subfolder box is set to checked without reading the defaults.
		this.subFolderCheck.setSelection(true);
	}

	/**
	 * Each write is guarded by a null check, so calling this before createContents stores nothing
	 * but data.clear. Returning true lets the preference dialog proceed.
	 */
	public final boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		if (this.videoText != null) {
			store.setValue("exec.video", this.videoText.getText());
		}
		if (this.audioText != null) {
			store.setValue("exec.audio", this.audioText.getText());
		}
		if (this.txtText != null) {
			store.setValue("exec.txt", this.txtText.getText());
		}
		if (this.parText != null) {
			store.setValue("exec.par", this.parText.getText());
		}
		if (this.zipText != null) {
			store.setValue("exec.zip", this.zipText.getText());
		}
		if (this.pdfText != null) {
			store.setValue("exec.pdf", this.pdfText.getText());
		}
		if (this.dirText != null) {
			store.setValue("data.dir", this.dirText.getText());
		}
		if (this.cacheDirText != null) {
			store.setValue("data.cachedir", this.cacheDirText.getText());
		}
		if (this.headersSpinner != null) {
			// Spinner selections are stored as ints and always lie within the spinner's range.
			store.setValue("data.headersLimit", this.headersSpinner.getSelection());
		}
		if (this.retentionSpinner != null) {
			store.setValue("data.retentiondays", this.retentionSpinner.getSelection());
		}
		if (this.folderCmdText != null) {
			store.setValue("folder.cmd", this.folderCmdText.getText());
		}
		if (this.subFolderCheck != null) {
			store.setValue("ngfolder", this.subFolderCheck.getSelection());
		}
		
		// data.clear is reset to false on every OK, whatever the widgets hold.
		store.setValue("data.clear", false);

		return true;
	}
}
