/*
 * Wraps a single-line SWT text field, optionally preceded by a label, that holds one numeric
 * tunable's value as text. The tunable definition validates the text in isValid, and apply writes
 * the text to a tunable only when it passes. load fills the field from a tunable, and setToDefault
 * fills it from the definition's default string. The text field is built in createContent, so
 * every method using _editor needs that to have run.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;
import com.norberen.eclipse.project.tunable.TunableDef;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NumericTunableEditor extends TunableEditor
{
  private Text _editor;
  private Label _editorLabel;

  public NumericTunableEditor(Composite parent, int style, String label, ITunableDef tunableDef)
  {
    super(parent, style, label, tunableDef);
  }

  public void addModifyListener(ModifyListener listener)
  {
    _editor.addModifyListener(listener);
  }

  public void removeModifyListener(ModifyListener listener)
  {
    _editor.removeModifyListener(listener);
  }

  public void apply(ITunable tunable)
  {
    if (isValid())
    {
      // Invalid text is not written, so the tunable keeps its previous value.
      tunable.setValueAsString(_editor.getText());
    }
  }

  @Override
  protected void createContent()
  {
    boolean hasLabel = getLabel() != null;

    // Two columns when a label is given, one otherwise; zero margins let the editor sit flush
    // inside the parent's grid cell.
    GridLayout layout = new GridLayout(hasLabel ? 2 : 1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);

    if (hasLabel)
    {
      _editorLabel = UIUtils.createLabel(this, getLabel(), 1);
    }

    _editor = new Text(this, SWT.SINGLE | SWT.BORDER);
    _editor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _editor.setFont(getFont());
  }

  /**
   * Return the value associated with the editor
   * @return the value
   */
  public int getValue()
  {
    // Empty text reads as DEFAULT_VALUE_ZERO; any other text goes to Integer.parseInt, which
    // throws NumberFormatException for non-integer text.
    String stringValue = _editor.getText();
    if (stringValue.equals("")) //$NON-NLS-1$
    {
      return TunableDef.DEFAULT_VALUE_ZERO;
    }

    return Integer.parseInt(_editor.getText());
  }

  /**
   * Set the value to be associated with the editor
   * @param value
   */
  public void setValue(int value)
  {
    _editor.setText(Integer.toString(value));
  }

  public void load(ITunable tunable)
  {
    _editor.setText(tunable.getValueAsString());
  }

  public void setEnabled(boolean enabled)
  {
    if (_editorLabel != null)
    {
      _editorLabel.setEnabled(enabled);
    }

    _editor.setEnabled(enabled);
    // Disables the composite itself as well as the label and the text field.
    super.setEnabled(enabled);
  }

  public void setToDefault()
  {
    _editor.setText(getTunableDef().getDefaultValueAsString());
  }

  public boolean isValid()
  {
    // A null message from the definition means valid; the error message is set only on failure and
    // is not cleared here on success.
    String message = getTunableDef().isValid(_editor.getText());
    if (message != null)
    {
      setErrorMessage(message);
      return false;
    }
    return true;
  }
}
