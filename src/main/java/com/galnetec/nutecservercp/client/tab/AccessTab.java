/*
 * Fills the Access tab rows from the snapshot's access section: whitelist and operator lists with
 * add fields, then bans, mutes and IP bans, each with a removal action. The add rows share addRow,
 * which sends the trimmed name and clears the saved draft for its field. The describe helpers
 * build the subtitle text for ban and mute entries; the mute version is public so other screens
 * can reuse it.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import net.minecraft.client.Minecraft;

/**
 * Access tab: who can get in, who's been barred, and who's been silenced.
 */
public final class AccessTab {
    private AccessTab() {}

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        PanelSnapshot.Access a = s.access();
        // Local player's profile name, or empty when there is no player; used only to disable
        // De-op on yourself.
        String self = Minecraft.getInstance().player == null
                ? "" : Minecraft.getInstance().player.getGameProfile().name();

        rows.header("Whitelist");
        rows.row("Whitelist", "Only listed players can join",
                Ui.toggle(a.whitelist(), "whitelist.enabled"));
        rows.row("Enforce whitelist", "Kick online players who aren't listed",
                Ui.toggle(a.enforceWhitelist(), "whitelist.enforce"));
        addRow(rows, "wlAdd", "Add to whitelist", "Add", "whitelist.add");
        // Each list shows a note when empty, otherwise one row per entry.
        if (a.whitelisted().isEmpty()) rows.note("Nobody is on the whitelist.");
        for (String name : a.whitelisted())
            rows.row(name, Ui.action("Remove", 58, "whitelist.remove", name));

        rows.header("Operators");
        addRow(rows, "opAdd", "Make operator", "Op", "op.add");
        if (a.ops().isEmpty()) rows.note("No operators.");
        for (String name : a.ops()) {
            FlatButton deop = Ui.action("De-op", 58, "op.remove", name);
            deop.active = !name.equalsIgnoreCase(self); // can't remove yourself from here
            rows.row(name, deop);
        }

        rows.header("Banned players (" + a.bans().size() + ")");
        if (a.bans().isEmpty()) rows.note("Nobody is banned.");
        // Player bans are lifted by name.
        for (PanelSnapshot.BanEntry ban : a.bans())
            rows.row(ban.name(), describe(ban), Ui.action("Unban", 52, "unban", ban.name()));

        rows.header("Muted players (" + a.mutes().size() + ")");
        if (a.mutes().isEmpty()) rows.note("Nobody is muted.");
        // Mutes are lifted by uuid rather than by name.
        for (PanelSnapshot.MuteEntry mute : a.mutes())
            rows.row(mute.name(), describe(mute), Ui.action("Unmute", 52, "unmute", mute.uuid()));

        rows.header("Banned IPs (" + a.ipBans().size() + ")");
        if (a.ipBans().isEmpty()) rows.note("No banned IP addresses.");
        // IP bans are lifted by the entry's name, the same text shown as the row label.
        for (PanelSnapshot.BanEntry ban : a.ipBans())
            rows.row(ban.name(), describe(ban), Ui.action("Unban", 52, "unbanIp", ban.name()));
    }

    /**
     * draftId names the field's saved text in ClientPanelState; it is cleared only after a
     * non-blank name is sent.
     */
    private static void addRow(RowList rows, String draftId, String label, String buttonText, String key) {
        FlatTextField name = Ui.field(draftId, 140, "", "Player name");
        Runnable add = () -> {
            if (name.getValue().isBlank()) return;
            Ui.send(key, name.getValue().trim());
            ClientPanelState.clearDraft(draftId);
        };
        name.onEnter(add);
        rows.row(label, name, Ui.button(buttonText, 44, FlatButton.Style.PRIMARY, add));
    }

    /**
     * Joins reason, source and expiry with middle dots; e.g. an empty reason, source Server and
     * empty expires give No reason given · by Server · permanent.
     */
    private static String describe(PanelSnapshot.BanEntry ban) {
        return (ban.reason().isEmpty() ? "No reason given" : ban.reason())
                + (ban.source().isEmpty() ? "" : " \u00b7 by " + ban.source())
                + (ban.expires().isEmpty() ? " \u00b7 permanent" : " \u00b7 until " + ban.expires());
    }

    /**
     * Same format as the ban version, reading until instead of expires; an empty until reads as
     * permanent.
     */
    public static String describe(PanelSnapshot.MuteEntry mute) {
        return (mute.reason().isEmpty() ? "No reason given" : mute.reason())
                + (mute.source().isEmpty() ? "" : " \u00b7 by " + mute.source())
                + (mute.until().isEmpty() ? " \u00b7 permanent" : " \u00b7 until " + mute.until());
    }
}
