/*
 * Edits two tunables of a runtime configuration: a check box bound to the default cancel mode,
 * stored as 0 or 1, and a combo for the program search order. The combo lists SearchType objects
 * with codes 1 to 4. selectSearchOrder picks an entry by building a label-less SearchType with the
 * wanted code and relying on equals, which compares only code. A change in either control triggers
 * fireValidate, although isValid has nothing to reject.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.TunableDef;
import com.norberen.eclipse.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ProgramLoadingPreferenceBlock extends AbstractTunablePreferenceBlock
{
  /**
   * Pairs a search-order code with its display text; because equals looks only at code, a probe
   * with a null label matches the listed entry with the same code.
   */
  private class SearchType
  {
    int code;
    String label;

    public SearchType(int code, String label)
    {
      this.code = code;
      this.label = label;
    }

    @Override
    public String toString()
    {
      // LabelProvider shows toString, so this is the combo's text; only label-less probes fall
      // back to Object.toString.
      if (this.label != null)
      {
        return this.label;
      }
      else
      {
        return super.toString();
      }
    }

    @Override
    public int hashCode()
    {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + code;
      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      SearchType other = (SearchType) obj;
      if (code != other.code)
        return false;
      return true;
    }
  }

  private Button _cachingButton;
  private ComboViewer _viewer;

  public ProgramLoadingPreferenceBlock(Composite parent)
  {
    super(parent);
  }

  @Override
  protected void createContent()
  {
    // The label and combo share a row, and the check box spans both columns.
    setLayout(new GridLayout(2, false));

    List<SearchType> input = new ArrayList<SearchType>();
    // The code, not the list position, is what gets stored in the tunable; codes 1 to 4 are the
    // only values the combo can show.
    input.add(new SearchType(1, GadgetStrings.Project_ProgramLoadingPreferenceBlock0));
    input.add(new SearchType(2, GadgetStrings.Project_ProgramLoadingPreferenceBlock1));
    input.add(new SearchType(3, GadgetStrings.Project_ProgramLoadingPreferenceBlock2));
    input.add(new SearchType(4, GadgetStrings.Project_ProgramLoadingPreferenceBlock3));

    UIUtils.createLabel(this, GadgetStrings.Project_ProgramLoadingPreferenceBlock4, 1);

    _viewer = new ComboViewer(this);
    _viewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _viewer.setLabelProvider(new LabelProvider());
    _viewer.setContentProvider(new ArrayContentProvider());
    _viewer.setInput(input);
    _viewer.addSelectionChangedListener(new ISelectionChangedListener()
    {
      @Override
      public void selectionChanged(SelectionChangedEvent event)
      {
        fireValidate();
      }
    });

    _cachingButton = UIUtils.createCheckButton(this, GadgetStrings.Project_ProgramLoadingPreferenceBlock5, 2);
    _cachingButton.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        fireValidate();
      }
    });
  }

  @Override
  public boolean isValid()
  {
    // Neither a combo choice nor a check box can hold an invalid value, so there is nothing to
    // check.
    return true;
  }

  private void selectSearchOrder(int type)
  {
    // The viewer matches this probe against its input by equals; a code with no listed entry has
    // no element to match.
    _viewer.setSelection(new StructuredSelection(new SearchType(type, null)));
  }

  @Override
  public void loadConfiguration(IRuntimeConfiguration configuration)
  {
    // An MfCoreException is logged; the check box may already be updated while the combo keeps its
    // previous entry.
    try
    {
      ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DEFAULT_CANCEL_MODE]);
      // Any nonzero value checks the box, so a stored 2 loads as checked and is written back as 1.
      _cachingButton.setSelection(tunable.getIntValue() != 0);

      tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_PROGRAM_SEARCH_ORDER]);
      selectSearchOrder(tunable.getIntValue());
    }
    catch (MfCoreException e)
    {
      PluginLog.logError(e);
    }
  }

  @Override
  public void performApply(IRuntimeConfiguration configuration)
  {
    ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DEFAULT_CANCEL_MODE]);
    tunable.setValue(_cachingButton.getSelection() ? 1 : 0);

    tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_PROGRAM_SEARCH_ORDER]);
    // The selection's first element is the SearchType chosen in the combo, and its code is what
    // gets written.
    IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
    SearchType element = (SearchType) selection.getFirstElement();

    tunable.setValue(element.code);
  }

  @Override
  public void performDefault(IRuntimeConfiguration configuration)
  {
    // Defaults come from the tunable definitions, not from the configuration passed in.
    try
    {
      _cachingButton.setSelection(TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_DEFAULT_CANCEL_MODE]).getDefaultIntValue() != 0);

      selectSearchOrder(TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_PROGRAM_SEARCH_ORDER]).getDefaultIntValue());
    }
    catch (MfCoreException e)
    {
      PluginLog.logError(e);
    }
  }
}
