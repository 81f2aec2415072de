package com.norberen.eclipse.project.dependencies;

/**
 * The state the scanner carries from one token to the next
 * (bit 0x1 is set after COPY).
 */
public class CobolScannerState {

    // the state bits
    private int _state;

    /**
     * The state is stored as given; no bit is checked or masked here.
     */
    public CobolScannerState(int state) {
        _state = state;
    }

    public int getState() {
        return _state;
    }

    public void setState(int state) {
        _state = state;
    }
}
