/*
 * Builds the Players tab and holds player helpers that OverviewTab also uses. Each online player,
 * sorted by name ignoring case, gets a row with Manage, Kick and Ban buttons, and a form below it
 * bans a player by name. The kick, ban and mute buttons open a ReasonDialog over the given parent
 * screen. Only the dialog's callback sends the command, with minutes and reason joined by
 * newlines.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.screen.ReasonDialog;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PlayersTab {

    private PlayersTab() {
    }

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        // This is null when there is no local player. In that case the equals check below is false
        // for every entry, so every Kick and Ban button stays enabled.
        UUID self = Minecraft.getInstance().player == null ? null : Minecraft.getInstance().player.getUUID();

        rows.header("Online players (" + s.players().size() + ")");
        if (s.players().isEmpty()) {
            rows.note("Nobody is online.");
        }
        s.players().stream()
                .sorted(Comparator.comparing(PanelSnapshot.PlayerEntry::name, String.CASE_INSENSITIVE_ORDER))
                .forEach(p -> {
                    FlatButton kick = kickButton(screen, p.uuid(), p.name(), 42);
                    FlatButton ban = banButton(screen, p.uuid(), p.name(), 42);
                    // You can't kick or ban yourself
                    kick.active = ban.active = !p.uuid().equals(self);

                    rows.row(() -> Component.literal(displayName(p)),
                            Ui.live(n -> statusLine(n, p.uuid())),
                            Ui.button("Manage", 58, FlatButton.Style.PRIMARY,
                                    () -> screen.openPlayer(p.uuid())),
                            kick, ban);
                    rows.icon(Ui.face(p.uuid()));
                });

        rows.header("Ban an offline player");
        FlatTextField name = Ui.field("banName", 150, "", "Player name");
        // The name is trimmed first, so a name made only of spaces sends nothing.
        Runnable ban = () -> {
            String target = name.getValue().trim();
            if (target.isEmpty()) {
                return;
            }
            Minecraft.getInstance().gui.setScreen(new ReasonDialog(screen,
                    "Ban " + target, "They won't be able to join until unbanned.", "Ban",
                    false, ReasonDialog.BAN_LENGTHS, (reason, ip, minutes) -> {
                // The payload puts name, minutes and reason on separate lines, for example Steve,
                // 60 and the reason. The banName draft is cleared only when the dialog confirms.
                Ui.send("ban.name", target + "\n" + minutes + "\n" + reason);
                ClientPanelState.clearDraft("banName");
            }));
        };
        name.onEnter(ban);
        rows.row("Player", "Must have joined before, or exist in online mode",
                name, Ui.button("Ban...", 50, FlatButton.Style.DANGER, ban));
    }

    /**
     * Kick offers no lengths, and its callback sends only the reason.
     */
    public static FlatButton kickButton(Screen parent, UUID uuid, String name, int width) {
        return Ui.button("Kick", width, FlatButton.Style.NEUTRAL, () ->
                Minecraft.getInstance().gui.setScreen(new ReasonDialog(parent,
                        "Kick " + name, "They can rejoin straight away.", "Kick",
                        false, List.of(), (reason, ip, minutes) ->
                        Ui.send("player." + uuid + ".kick", reason))));
    }

    /**
     * The callback's ip flag chooses .banIp over .ban, and both send minutes, then a newline, then
     * the reason.
     */
    public static FlatButton banButton(Screen parent, UUID uuid, String name, int width) {
        return Ui.button("Ban", width, FlatButton.Style.DANGER, () ->
                Minecraft.getInstance().gui.setScreen(new ReasonDialog(parent,
                        "Ban " + name, "They won't be able to join until unbanned.", "Ban",
                        true, ReasonDialog.BAN_LENGTHS, (reason, ip, minutes) ->
                        Ui.send("player." + uuid + (ip ? ".banIp" : ".ban"),
                                minutes + "\n" + reason))));
    }

    public static FlatButton muteButton(Screen parent, UUID uuid, String name, int width) {
        return Ui.button("Mute...", width, FlatButton.Style.NEUTRAL, () ->
                Minecraft.getInstance().gui.setScreen(new ReasonDialog(parent,
                        "Mute " + name, "They won't be able to chat or use /msg, /me or /say.",
                        "Mute", false, ReasonDialog.MUTE_LENGTHS, (reason, ip, minutes) ->
                        Ui.send("player." + uuid + ".mute", minutes + "\n" + reason))));
    }

    /**
     * Tags are appended in a fixed order (OP, VANISHED, MUTED), each after two spaces, for example
     * Steve  [OP]  [MUTED].
     */
    public static String displayName(PanelSnapshot.PlayerEntry p) {
        return p.name()
                + (p.op() ? "  [OP]" : "")
                + (p.vanished() ? "  [VANISHED]" : "")
                + (p.muted() ? "  [MUTED]" : "");
    }

    /**
     * Finds the local player's own entry. It returns null when there is no local player or when
     * the snapshot does not list them.
     */
    @Nullable
    public static PanelSnapshot.PlayerEntry self(PanelSnapshot s) {
        if (Minecraft.getInstance().player == null) {
            return null;
        }
        UUID me = Minecraft.getInstance().player.getUUID();
        return s.players().stream().filter(p -> p.uuid().equals(me)).findFirst().orElse(null);
    }

    /**
     * Scans the snapshot for the UUID and joins game mode, rounded health, ping and dimension.
     * Math.round turns 19.5 HP into 20. Returns Offline when no entry matches.
     */
    public static String statusLine(PanelSnapshot s, UUID uuid) {
        for (PanelSnapshot.PlayerEntry p : s.players()) {
            if (!p.uuid().equals(uuid)) {
                continue;
            }
            // Only the minecraft: namespace is dropped, so minecraft:the_nether becomes
            // the_nether, while other namespaces are shown in full.
            String dimension = p.dimension().startsWith("minecraft:")
                    ? p.dimension().substring("minecraft:".length()) : p.dimension();
            return Ui.capitalize(p.gameMode())
                    + " · HP " + Math.round(p.health()) + "/" + Math.round(p.maxHealth())
                    + " · " + p.ping() + " ms · " + dimension;
        }
        return "Offline";
    }
}
