/*
 * Lists the snapshot's audit entries under one header, each labelled with its message and
 * subtitled with its time and admin, with a fallback note when there are none.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.network.PanelSnapshot;

public final class AuditTab {
    private AuditTab() {}

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        rows.header("Recent changes");
        if (s.audit().isEmpty())
            rows.note("Nothing has been changed from the panel yet.");
        for (PanelSnapshot.AuditEntry entry : s.audit())
            rows.row(entry.message(), entry.time() + " \u00b7 " + entry.admin());
        rows.note("The full history is saved in the world folder as nutecservercp-audit.log.");
    }
}
