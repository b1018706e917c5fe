/*
 * Preference page for automatic repair and uncompression, the interface language and a cache purge
 * button. createContents fills the check boxes and the language combo from the page's preference
 * store, and performOk writes the same keys back, storing the booleans as the strings "true" and
 * "false". Nothing is saved until OK is pressed.
 */
package com.cyvaza.reader.ui;

import com.cyvaza.reader.util.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

final class ReaderPreferencePage extends PreferencePage
//======================================================
{
  /**
   * Kept as fields so performOk can read them after createContents has built them.
   */
  private Combo languageCombo = null;
  private Button repairButton = null;
  private Button unrarButton = null;
  private Button unzipButton = null;

  public ReaderPreferencePage(String title, ImageDescriptor image)
  //--------------------------------------------------------------
  {
    super(title, image);
  }



  @Override
  protected final Control createContents(Composite parent)
  //------------------------------------------------
  {
    // Both createContents and performOk ask getPreferenceStore, so reads and writes go to the same
    // store.
    IPreferenceStore iStore = getPreferenceStore();

    Composite main = new Composite(parent, SWT.NONE);
    main.setLayout(new GridLayout(1, true));

    Group gOptions = new Group(main, SWT.NONE);
    gOptions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    gOptions.setLayout(new GridLayout(1, false));
    gOptions.setText(Messages.getInstance().translate("RepairAndUncompress"));
    
    Label linfo = new Label(gOptions, SWT.LEFT);
    linfo.setText(Messages.getInstance().translate("CommandAuto"));

    repairButton = new Button(gOptions, SWT.CHECK);
    repairButton.setText(Messages.getInstance().translate("Repair"));
    repairButton.setSelection(iStore.getBoolean("autorepair"));
    
    
    unrarButton = new Button(gOptions, SWT.CHECK);
    unrarButton.setText(Messages.getInstance().translate("Unrar"));
    unrarButton.setSelection(iStore.getBoolean("autounrar"));

    unzipButton = new Button(gOptions, SWT.CHECK);
    unzipButton.setText(Messages.getInstance().translate("Unzip"));
    unzipButton.setSelection(iStore.getBoolean("autounzip"));

    
    Group gLangs = new Group(main, SWT.NONE);
    gLangs.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Two columns: the label and combo share the first row, the restart note and a filler label
    // the second.
    gLangs.setLayout(new GridLayout(2, false));
    gLangs.setText(Messages.getInstance().translate("Languages")); 
    
    Label linfo1 = new Label(gLangs, SWT.LEFT);
    linfo1.setText(Messages.getInstance().translate("Languages") + " :");

    languageCombo = new Combo(gLangs, SWT.READ_ONLY);
    
    // "languages" is a comma-separated list with items trimmed, so "en, fr ,de" gives en, fr and
    // de. The en/fr fallback is used when it is unset, which the store answers with "".
    String lLangs = iStore.getString("languages");
    if(!lLangs.equals(""))
    {
      String[] lLangsArray = lLangs.split(",");
      for(int l = 0; l < lLangsArray.length; l++)
        lLangsArray[l] = lLangsArray[l].trim();
      languageCombo.setItems(lLangsArray);
    }
    else
      languageCombo.setItems(new String[]{"en","fr"});
    
    // Selects the stored lang; the choice takes effect only after a restart, as the note below
    // says.
    languageCombo.setText(iStore.getString("lang"));

    Label linfo2 = new Label(gLangs, SWT.LEFT);
    linfo2.setText("--> " + Messages.getInstance().translate("restart"));
    
    Group gCache = new Group(main, SWT.NONE);
    gCache.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    gCache.setLayout(new GridLayout(2, false));
    gCache.setText(Messages.getInstance().translate("Purge")); 
 

    Label linfo3 = new Label(gCache, SWT.LEFT);
    linfo3.setText(Messages.getInstance().translate("Purge_Cache"));


    Button purge = new Button(gCache, SWT.NONE);
    purge.setText(Messages.getInstance().translate("Purge") +" ?");
    purge.addSelectionListener(new ClearCacheListener(this));


    // Added to gLangs, not gCache, so it fills the cell beside the restart note and completes that
    // grid's second row.
    new Label(gLangs, SWT.LEFT).setText("");
    
    GridData gd_linfo3 = new GridData();
    gd_linfo3.widthHint = 200;
    gd_linfo3.verticalAlignment = SWT.FILL;

    return main;
  }

  /**
   * Does nothing, so Restore Defaults leaves the widgets as they are.
   */
  @Override
  protected final void performDefaults()
  //------------------------------
  {

  }

  /**
   * Each field is null when createContents never ran, and then its key is left untouched;
   * returning true lets the dialog close.
   */
  @Override
  public final boolean performOk()
  //------------------------
  {
    IPreferenceStore iStore = getPreferenceStore();

    if(languageCombo != null)
      iStore.setValue("lang", languageCombo.getText());

    if(repairButton != null)
      iStore.setValue("autorepair", repairButton.getSelection() ? "true" : "false");

    if(unrarButton != null)
      iStore.setValue("autounrar", unrarButton.getSelection() ? "true" : "false");

    if(unzipButton != null)
      iStore.setValue("autounzip", unzipButton.getSelection() ? "true" : "false");

    return true;
  }
}
