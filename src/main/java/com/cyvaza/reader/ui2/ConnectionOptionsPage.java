package com.cyvaza.reader.ui2;

import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Second wizard page for username and password, each limited to 100 characters.
 */
final class ConnectionOptionsPage extends WizardPage {
    private static String TITLE;

    /**
     * TITLE is translated once when the class loads, so a later language change does not reach it.
     */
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

    public final void createControl(Composite paramComposite) {
        Composite localComposite = new Composite(paramComposite, 0);
        localComposite.setLayout(new GridLayout());
        this.identGroup = new Group(localComposite, 0);
        GridLayout localGridLayout = new GridLayout();
        this.identGroup.setLayout(localGridLayout);
        Group localGroup = this.identGroup;
        Messages.getInstance();
        localGroup.setText(Messages.translate("Identification"));

        this.userLabel = new Label(this.identGroup, 16777216);
        Label localLabel = this.userLabel;
        StringBuilder localStringBuilder = new StringBuilder();
        Messages.getInstance();
        localLabel.setText(localStringBuilder.append(Messages.translate("Put_username")).append(" :").toString());
        this.usernameText = new Text(this.identGroup, 2048);

        this.usernameText.setTextLimit(100);

        this.passwordLabel = new Label(this.identGroup, 16777216);
        localLabel = this.passwordLabel;
        localStringBuilder = new StringBuilder();
        Messages.getInstance();
        localLabel.setText(localStringBuilder.append(Messages.translate("Put_password")).append(" :").toString());
        this.passwordText = new Text(this.identGroup, 2048);

        this.passwordText.setEchoChar('*');

        this.passwordText.setTextLimit(100);
        // Both fields share this GridData, so each is sized 200 by 17 and any change to it applies
        // to both.
        GridData localGridData = new GridData();
        localGridData.widthHint = 200;
        localGridData.heightHint = 17;
        this.usernameText.setLayoutData(localGridData);

        this.passwordText.setLayoutData(localGridData);
        setControl(localComposite);
        // Complete from the start: empty credentials are accepted here and only trigger a
        // confirmation when the wizard finishes.
        setPageComplete(true);
    }
}
