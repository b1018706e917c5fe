/*
 * Wizard page with two rows, download folder and cache folder, each made of a label, a text field
 * and a browse button. The fields start with the current directories from CipherHelper and stay
 * public so that their browse listeners and the wizard can read them.
 */
package com.cyvaza.reader.ui2;

import com.cyvaza.reader.CipherHelper;
import com.cyvaza.reader.util.Messages;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for the download and cache folders, each with a browse button.
 */
final class ChooseFolderPage extends WizardPage {
    public Text downloadFolderText = null;
    public Text cacheFolderText = null;

    public ChooseFolderPage() {
        super("Folders", Messages.getInstance().translate("Choose_directory"), null);
    }

    public final void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // Three columns, one each for the label, the field and the button of a row.
        container.setLayout(new GridLayout(3, false));
        this.downloadFolderText = addFolderRow(container, "Download_folder", CipherHelper.getDataDir(),
                new DataDirBrowseListener(this));
        this.cacheFolderText = addFolderRow(container, "Cache_folder", CipherHelper.getCacheDir(),
                new CacheDirBrowseListener(this));
        setControl(container);
        // The page counts as complete at once because both fields are already filled.
        setPageComplete(true);
    }

    /** A label, a folder field and its browse button, which the listener serves. */
    private static Text addFolderRow(Composite container, String key, String value, SelectionListener browse) {
        // The key is translated and given a trailing " :".
        new Label(container, SWT.NONE).setText(Messages.translate(key) + " :");
        Text text = new Text(container, SWT.BORDER);
        text.setText(value);
        GridData data = new GridData();
        // This fixes only the preferred width; the field doesn't grab extra space.
        data.widthHint = 300;
        text.setLayoutData(data);
        Button button = new Button(container, SWT.PUSH);
        button.setText("...");
        button.addSelectionListener(browse);
        return text;
    }
}
