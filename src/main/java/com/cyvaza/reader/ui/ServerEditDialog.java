/*
 * Modal dialog that loads the stored server settings into editable fields and writes them back.
 * showDialog reads the config, builds the widgets, centres the shell on the parent window and runs
 * its own event loop until the shell is disposed, then returns config. The Save and Cancel buttons
 * act through listener objects built with this dialog. save copies the fields into config,
 * persists and commits it, and drops the part and header tables when the host differs from the one
 * loaded, or when no host was loaded. Errors are printed, not thrown: save returns false with
 * config null, and showDialog returns whatever config holds.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.ServerSettings;
import com.cyvaza.reader.db.DAOFactory;
import com.cyvaza.reader.download.TaskQueue;
import com.cyvaza.reader.model.ServerConfig;
import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for editing the newsgroup server settings.
 */
public final class ServerEditDialog extends Dialog {

	/**
	 * Created in showDialog; close() throws NullPointerException if showDialog has not run.
	 */
	private Shell shell;
	private Label addressLabel;
	private Text addressText;
	private Group serverGroup;
	private Text passwordText;
	private Button cancelButton;
	private Button saveButton;
	private Composite buttonComposite;
	private Label passwordLabel;
	private Text usernameText;
	private Label usernameLabel;
	private Group loginGroup;
	private Text portText;
	private Text maxConnectionsText;
	/**
	 * True when stored settings existed at open; chooses between the modify and new-server titles.
	 */
	boolean editingExisting = false;
	/**
	 * Shared by showDialog and save; replaced when settings load and set to null by a failed save.
	 */
	ServerConfig config = new ServerConfig();

	boolean dirtyFlag = false;
	private Button sslButton = null;
	/**
	 * Host loaded at open, kept to detect host changes; it stays null when no settings were
	 * stored.
	 */
	private String originalAddress = null;

	/**
	 * The style argument is not used; the parent Dialog always receives SWT.NONE.
	 */
	public ServerEditDialog(Shell parent, int style) {
		super(parent, SWT.NONE);
	}

	public final void close() {
		shell.close();
	}

	/**
	 * Writes the field values into config and persists them. With keepConfig false, or after a
	 * failed save, it starts from a fresh ServerConfig. Returns false, with config set to null,
	 * when a number field does not parse (an empty port, for example) or any later step throws.
	 */
	public final boolean save(boolean keepConfig) {
		if (!keepConfig || config == null) {
			config = new ServerConfig();
		}
		// While any download job is queued, shows a translated notice and returns true without
		// saving, so callers treat it as success.
		if (TaskQueue.getInstance().getJobs().size() > 0) {
			MessageBox dialog = new MessageBox(MainWindow.getInstance()
					.getShell(), SWT.NONE);
			dialog.setMessage(Messages.getInstance().translate("ona") + "\n ");

			dialog.open();
			return true;
		}
		try {
			config.setHost(addressText.getText());
			config.setPort(Integer.parseInt(portText.getText()));
			config.setUsername(usernameText.getText());
			config.setPassword(passwordText.getText());
			config.setConnections(Integer.parseInt(maxConnectionsText.getText()));
			config.setSsl(sslButton.getSelection() ? 1 : 0);

			ServerSettings.getInstance().save(config);
			// Committed before any table drop, so the new settings are stored even if a later step
			// fails.
			DAOFactory.getConnection().commitTransaction();

			// Changing authority could cause trouble:
			if (originalAddress != null) {
				// Example: host A loaded and host B saved drops the tables; saving A again leaves
				// them in place.
				if (!originalAddress.equals(config.getHost())) {
					// If the server address has changed,
					// we need to cleanup the database
					DAOFactory.getPartDAO().dropPartTables();
					DAOFactory.getHeaderDAO().dropHeaderTables();
					DAOFactory.getConnection().commitTransaction();
					MainWindow.getInstance().removeTooltipTabs();
					// Updated so that a second save with the same host does not drop the tables
					// again.
					originalAddress = config.getHost();
					ServerSettings.getInstance().load();
				}
			} else {

				// With no host loaded at open, the first successful save drops the tables whatever
				// host was entered.
				DAOFactory.getPartDAO().dropPartTables();
				DAOFactory.getHeaderDAO().dropHeaderTables();
				DAOFactory.getConnection().commitTransaction();
				MainWindow.getInstance().removeTooltipTabs();
				originalAddress = config.getHost();
				ServerSettings.getInstance().load();
			}
			return true;
		} catch (Exception e1) {
			// Any failure, including one in the drop or reload steps, leaves config null; the next
			// save(true) then starts from a new ServerConfig.
			e1.printStackTrace();
			config = null;

			return false;
		}

	}

	/*
	 * Opens the dialog and blocks until it is closed; returns the edited configuration.
	 */

	public final ServerConfig showDialog(ApplicationWindow parentWindow) {

		try {
			// Parent bounds are read first and used later to centre the dialog.
			Rectangle parentBounds = parentWindow.getShell().getBounds();
			// Initialize the configuration
			ServerSettings.getInstance().load();
			// A null config means nothing was stored: a default config is used, editingExisting
			// stays false and originalAddress stays null.
			config = ServerSettings.getInstance().getConfig();
			if (config == null) {
				config = new ServerConfig();
				editingExisting = false;
			} else {
				editingExisting = true;
				// Recorded so save can tell whether the host changed.
				originalAddress = config.getHost();
			}

			Shell parent = getParent();

			// APPLICATION_MODAL blocks input to the application's other shells while this one is
			// open.
			shell = new Shell(
					parent,
					SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);

			// The dispose event of this shell goes to a ClosingDisposeListener built with this
			// dialog.
			shell.addDisposeListener(new ClosingDisposeListener(this));
			FormLayout formLayout = new FormLayout();
			formLayout.marginHeight = 8;
			formLayout.marginWidth = 8;

			shell.setLayout(formLayout);
			shell.layout();
			shell.setText(Messages.getInstance().translate(
					"Newsgroups_Server"));
			{

				serverGroup = new Group(shell, SWT.NONE);

				// A default GridLayout has one column, so the group's direct children stack top to
				// bottom in creation order.
				GridLayout group_layout = new GridLayout();
				serverGroup.setLayout(group_layout);
				serverGroup
						.setText(editingExisting ? Messages.getInstance()
								.translate("Modify_a_server") : Messages
								.getInstance().translate("Edit_a_new_server"));

				Composite composite = new Composite(serverGroup, SWT.NONE);

				GridLayout gridLayout_2 = new GridLayout();
				gridLayout_2.makeColumnsEqualWidth = true;
				gridLayout_2.numColumns = 1;
				composite.setLayout(gridLayout_2);
				addressLabel = new Label(serverGroup, SWT.NONE);
				addressLabel.setText(Messages.getInstance().translate(
						"Server_Adress")
						+ " : ");
				addressText = new Text(serverGroup, SWT.BORDER);
				{
					GridData gd_addressText = new GridData();
					gd_addressText.widthHint = 242;
					gd_addressText.heightHint = 17;
					addressText.setLayoutData(gd_addressText);
				}
				// At most 45 characters can be entered for the address.
				addressText.setTextLimit(45);
				addressText.setText(config.getHost());

				Composite composite_3 = new Composite(serverGroup, SWT.NONE);

				GridLayout gridLayout_3 = new GridLayout();
				gridLayout_3.makeColumnsEqualWidth = true;
				gridLayout_3.numColumns = 3;
				composite_3.setLayout(gridLayout_3);
				Label portLabel = new Label(composite_3, SWT.NONE);
				portLabel.setText(Messages.getInstance().translate("Port")
						+ " : ");
				portText = new Text(composite_3, SWT.BORDER);
				// Typed input in the port field is checked by a NumericInputFilter built with this
				// dialog.
				portText.addListener(SWT.Verify, new NumericInputFilter(this));

				{
					GridData gd_portText = new GridData();
					gd_portText.widthHint = 38;
					gd_portText.heightHint = 17;
					portText.setLayoutData(gd_portText);
				}
				portText.setText("" + config.getPort());
				// Up to six characters.
				portText.setTextLimit(6);
				
				/*
				 * SSL checkbox, stored as 1 when selected.
				 */
				
				sslButton = new Button(composite_3, SWT.CHECK);
				sslButton.setText(Messages.getInstance().translate("SSL"));
				// Checked only when the stored SSL value equals 1; any other value leaves it
				// unchecked.
				sslButton.setSelection(config.getSsl() == 1);
				
				Composite composite_1 = new Composite(serverGroup, SWT.NONE);

				GridLayout gridLayout = new GridLayout();
				gridLayout.makeColumnsEqualWidth = true;
				gridLayout.numColumns = 2;
				composite_1.setLayout(gridLayout);
				Label maxConnectionsLabel = new Label(composite_1, SWT.NONE);
				maxConnectionsLabel.setText(Messages.getInstance().translate(
						"Max_connections")
						+ " : ");
				maxConnectionsText = new Text(composite_1, SWT.BORDER);
				maxConnectionsText.addListener(SWT.Verify,
						new NumericInputFilter(this));

				{
					GridData gd_maxConnectionsText = new GridData();
					gd_maxConnectionsText.widthHint = 26;
					gd_maxConnectionsText.heightHint = 17;
					maxConnectionsText.setLayoutData(gd_maxConnectionsText);
				}
				maxConnectionsText.setText("" + config.getConnections());
				// Two characters, so at most 99 connections can be typed.
				maxConnectionsText.setTextLimit(2);

			}
			// Login
			{
				loginGroup = new Group(serverGroup, SWT.NONE);
				GridLayout gridLayout_1 = new GridLayout();
				gridLayout_1.numColumns = 2;
				loginGroup.setLayout(gridLayout_1);

				FormData loginGroup_fd = new FormData();
				loginGroup_fd.width = 371;
				loginGroup_fd.height = 179;
				loginGroup_fd.left = new FormAttachment(13, 1000, 0);
				loginGroup_fd.right = new FormAttachment(965, 1000, 0);
				loginGroup_fd.top = new FormAttachment(210, 1000, 0);
				loginGroup_fd.bottom = new FormAttachment(916, 1000, 0);

				GridData loginGroupGridData = new GridData();
				loginGroupGridData.widthHint = 338;
				loginGroupGridData.heightHint = 99;

				loginGroup.setText("Login");
				usernameLabel = new Label(loginGroup, SWT.NONE);
				usernameLabel.setText(Messages.getInstance().translate("Username") + " :");

				GridData group1GridData = new GridData();
				group1GridData.widthHint = 183;
				group1GridData.heightHint = 17;
				usernameText = new Text(loginGroup, SWT.BORDER);
				usernameText.setLayoutData(group1GridData);
				usernameText.setTextLimit(150);
				usernameText.setText(config.getUsername());
				passwordLabel = new Label(loginGroup, SWT.NONE);
				passwordLabel.setText(Messages.getInstance().translate("Password")
						+ " :");
				passwordText = new Text(loginGroup, SWT.BORDER);
				GridData group2GridData = new GridData();
				group2GridData.widthHint = 183;
				group2GridData.heightHint = 17;
				passwordText.setLayoutData(group2GridData);
				passwordText.setTextLimit(50);
				passwordText.setText(config.getPassword());
				// Typed characters are displayed as asterisks.
				passwordText.setEchoChar('*');
			}
			// Buttons
			{

				buttonComposite = new Composite(serverGroup, SWT.NONE);
				GridData gd_composite_2 = new GridData();

				buttonComposite.setLayoutData(gd_composite_2);
				// With no layout, each button is placed by its own setBounds.
				buttonComposite.setLayout(null);
				{
					saveButton = new Button(buttonComposite, SWT.CENTER | SWT.PUSH);
					saveButton.setText(Messages.getInstance()
							.translate("Save"));

					// Save spans x 105 to 147; Cancel starts at 161, which leaves a 14-pixel gap.
					saveButton.setBounds(105, 7, 42, 28);
					saveButton.addSelectionListener(new ValidatingSelectionListener(
							this));
				}
				{
					cancelButton = new Button(buttonComposite, SWT.CENTER | SWT.PUSH);
					cancelButton.setText(Messages.getInstance()
							.translate("Cancel"));
					cancelButton.setBounds(161, 7, 49, 28);
					cancelButton.addSelectionListener(new ResetSelectionListener(
							this));

				}
			}
			// Packed before the bounds are read, so centring uses the final size.
			shell.pack();
			// Example: a parent at x 100 with width 800 and a shell 400 wide gives x = 100 + 400 -
			// 200 = 300.
			shell.setLocation(parentBounds.x + parentBounds.width / 2
					- shell.getBounds().width / 2, parentBounds.y
					+ parentBounds.height / 2 - shell.getBounds().height / 2);

			shell.open();

			Display display = shell.getDisplay();
			// Nested event loop: showDialog returns only after the shell is disposed, for example
			// by close().
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// May be null if the last save failed.
		return config;
	}
}
