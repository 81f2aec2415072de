/*
 * Shows 64 numbered COBOL switches as a checkbox table, with select-all, deselect-all and invert
 * buttons beside it, and copies their checked states to and from the runtime configuration's
 * CobolSwitches. createContent builds the table before the buttons, and createSwitches fills the
 * input list that the invert button, loadConfiguration and performApply all read by position. A
 * user's check change in the table calls fireValidate so validate listeners can react. isValid
 * always returns true, and performDefault simply reloads from the configuration it is given.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.rtc.CobolSwitches;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.ui.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * All 64 individual switches on a single page with a select all, deselect all,
 * invert buttons
 */
public class CobolSwitchesPreferenceBlock extends
		AbstractTunablePreferenceBlock {
	private CheckboxTableViewer viewer;

	/**
	 * Sizes the input list and bounds every loop, so switch indices run from 0 to 63.
	 */
	private static final int switche_count = 64;

	/**
	 * Local class helper, that points to a boolean switch.
	 */
	private class CobolSwitch {
		/**
		 * Switch index. It also becomes the number shown in the row label.
		 */
		int cod;

		public CobolSwitch(int cod) {
			this.cod = cod;
		}

		/**
		 * LabelProvider shows each element through toString, so a row reads as the localized
		 * prefix followed by the index, e.g. the prefix then "5" for index 5.
		 */
		public String toString() {
			return GadgetStrings.Project_CobolSwitchesPreferenceBlock_0 + cod;
		}
	}

	/**
	 * Holds one CobolSwitch per index, in order, so that position idx holds the switch whose cod
	 * is idx.
	 */
	private List input;

	/**
	 * Constructor
	 */
	public CobolSwitchesPreferenceBlock(Composite parent) {
		super(parent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.eclipse.project.ui.preferences.
	 * AbstractTunablePreferenceBlock#createContent()
	 */
	protected void createContent() {
		setLayout(new GridLayout());
		Composite group = new Composite(this, SWT.NONE);
		// Two columns: the switch table on the left and the button panel on the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		createSwitches(group);
		createButtons(group);
	}

	private void createButtons(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		panel.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// Select All button
		Button selectAllButton = UIUtils.createPushButton(panel,
				GadgetStrings.Project_CobolSwitchesPreferenceBlock_1, null);
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				viewer.setAllChecked(true);
			}
		});

		// Deselect All button
		Button delelectAllButton = UIUtils.createPushButton(panel,
				GadgetStrings.Project_CobolSwitchesPreferenceBlock_2, null);
		delelectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				viewer.setAllChecked(false);
			}
		});

		// Invert button
		Button invertButton = UIUtils.createPushButton(panel,
				GadgetStrings.Project_CobolSwitchesPreferenceBlock_3, null);
		invertButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Flips each switch one by one by reading and then setting its checked state.
				for (Iterator it = input.iterator(); it.hasNext();) {
					CobolSwitch element = (CobolSwitch) it.next();
					viewer
							.setChecked(element, !viewer
									.getChecked(element));
				}
			}
		});

	}

	/**
	 * Returns lines times the height of the control's first font data, or lines times 10 when the
	 * font reports none; e.g. 10 lines at height 9 gives 90.
	 */
	private int getDefaultFontHeight(Control control, int lines) {
		// Default font parameters
		FontData[] viewerFontData = control.getFont().getFontData();
		int fontHeight = 10;

		if (viewerFontData.length > 0) {
			fontHeight = viewerFontData[0].getHeight();
		}
		return lines * fontHeight;
	}

	private void createSwitches(Composite parent) {
		viewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
		// The font is set before the height hint is computed, so the hint measures the font the
		// table will actually use.
		viewer.getTable().setFont(getFont());
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.heightHint = getDefaultFontHeight(viewer.getTable(), 10);
        viewer.getTable().setLayoutData(gd);
        
        viewer.setLabelProvider(new LabelProvider());
        viewer.setContentProvider(new ArrayContentProvider());
        
		// Reports check changes made in the table, so the owning page can re-check its state.
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				fireValidate();
			}
		});
		input = new ArrayList(switche_count);
		for (int idx = 0; idx < switche_count; idx++) {
			input.add(new CobolSwitch(idx));
		}
		// The input list must be filled before this call, because ArrayContentProvider turns the
		// list into the table rows.
		viewer.setInput(input);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock
	 * #isValid()
	 */
	public boolean isValid() {
		// Any combination of checked switches is accepted.
		return true;
	}

	/**
	 * Load preference values
	 */
	public void loadConfiguration(IRuntimeConfiguration configuration) {
		try {
			// If getCobolSwitches throws, the error is only logged and the table keeps whatever
			// checks it already had.
			CobolSwitches cobolSwitches = configuration.getCobolSwitches();
			for (int idx = 0; idx < switche_count; idx++) {
				CobolSwitch element = (CobolSwitch) input.get(idx);
				viewer.setChecked(element, cobolSwitches.getSwitch(idx));
			}
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock
	 * #performApply(com.norberen.eclipse.project.rtc.IRuntimeConfiguration)
	 */
	public void performApply(IRuntimeConfiguration configuration) {
		try {
			CobolSwitches cobolSwitches = configuration.getCobolSwitches();

			for (int idx = 0; idx < switche_count; idx++) {
				CobolSwitch element = (CobolSwitch) input.get(idx);
				// Writes by cod, which equals idx because of how the input list was built.
				cobolSwitches.setSwitch(element.cod, viewer.getChecked(element));
			}
		} catch (MfCoreException e) {
			// The error is logged and not rethrown, so the caller goes on as if the apply
			// succeeded.
			PluginLog.logError(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norberen.eclipse.project.ui.preferences.AbstractTunablePreferenceBlock
	 * #performDefault(com.norberen.eclipse.project.rtc.IRuntimeConfiguration)
	 */
	public void performDefault(IRuntimeConfiguration configuration) {
		// No separate default values are stored here; the checks are reread from the
		// configuration.
		loadConfiguration(configuration);
	}
}
