package com.galnetec.nutecservercp.client;

/**
 * A screen that shows the control panel and receives each new snapshot.
 */
public interface PanelView {
    /**
     * @param structuralChange whether the snapshot's structure differs from the
     *                         previous one (or there was no previous one)
     * @param reflow           {@code false} for mode-2 snapshots, {@code true}
     *                         otherwise
     */
    void onSnapshot(boolean structuralChange, boolean reflow);
}
