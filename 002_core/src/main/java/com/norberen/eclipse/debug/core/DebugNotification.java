/*
 * Carries one event from the debug server: its type and style, and the ids of its event context
 * and thread, each copied into a DBID.
 */
package com.norberen.eclipse.debug.core;

/**
 * Notification message from the server to the client.
 */
public final class DebugNotification {

    private DBID _eventId;
    private byte _eventType;
    private byte _eventStyle;
    private DBID _threadId;

    /**
     * processHandle is not stored; each id array needs at least eight bytes.
     */
    public DebugNotification(byte eventType, byte eventStyle, byte[] eventContextId, byte[] processHandle, byte[] threadId) {

        _eventType = eventType;
        _eventStyle = eventStyle;
        _eventId = new DBID(eventContextId);
        _threadId = new DBID(threadId);
    }

    public DBID eventId() {
        return _eventId;
    }

    public DBID threadId() {
        return _threadId;
    }

    public byte eventType() {
        return _eventType;
    }
}
