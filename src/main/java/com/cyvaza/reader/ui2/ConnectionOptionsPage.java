/*
 * Second ServerWizard page: it collects a username and password in one titled group, and
 * ServerWizard reads the two public Text fields on finish. The page title is translated once in a
 * static block; the description is the translated prompt plus a trailing space. The page is marked
 * complete as soon as its controls exist, so empty fields do not block Finish.
 */
package com.cyvaza.reader.ui2;

import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

final class ConnectionOptionsPage extends WizardPage {
    /**
     * Set once when the class loads, so the constructor can pass it to super before any instance
     * code runs.
     */
    private static String TITLE;

    static
    {
        Messages.getInstance();
        TITLE = Messages.translate("Connection_options");
    }

    private Label userLabel;
    private Label passwordLabel;
    public Text usernameText;
    public Text passwordText;
    private Group identGroup = null;

    public ConnectionOptionsPage() {
        super(TITLE, new StringBuilder().append(Messages.getInstance().translate("Choose_connections_options")).append(" ").toString(), null);
    }

    public final void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        this.identGroup = new Group(composite, SWT.NONE);
        this.identGroup.setLayout(new GridLayout());
        Messages.getInstance();
        this.identGroup.setText(Messages.translate("Identification"));

        this.userLabel = new Label(this.identGroup, SWT.CENTER);
        Messages.getInstance();
        this.userLabel.setText(Messages.translate("Put_username") + " :");
        this.usernameText = new Text(this.identGroup, SWT.BORDER);

        // Each field takes at most 100 characters.
        this.usernameText.setTextLimit(100);

        this.passwordLabel = new Label(this.identGroup, SWT.CENTER);
        Messages.getInstance();
        this.passwordLabel.setText(Messages.translate("Put_password") + " :");
        this.passwordText = new Text(this.identGroup, SWT.BORDER);

        // Typed password characters are shown as asterisks.
        this.passwordText.setEchoChar('*');

        this.passwordText.setTextLimit(100);
        // The same GridData object is set on both fields, giving each a 200 by 17 size hint.
        GridData layoutData = new GridData();
        layoutData.widthHint = 200;
        layoutData.heightHint = 17;
        this.usernameText.setLayoutData(layoutData);

        this.passwordText.setLayoutData(layoutData);
        setControl(composite);
        setPageComplete(true);
    }
}
