/*
 * Builds the per-player management dialog from the latest panel snapshot: a live header, game mode
 * and flight controls, item and teleport actions, moderation and notes. Most controls send a key
 * of the form player.<uuid>.<action> through Ui.send, so the dialog acts on the uuid it was opened
 * with. The header row looks the player up again in ClientPanelState on every draw, while the
 * other rows use the entry found when buildRows ran. Destructive actions go through confirm, which
 * opens a ConfirmDialog over this one and sends only after the user agrees.
 */
package com.galnetec.nutecservercp.client.screen;

import com.galnetec.nutecservercp.ServerCPConfig;
import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.tab.AccessTab;
import com.galnetec.nutecservercp.client.tab.PlayersTab;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.ItemSearchField;
import com.galnetec.nutecservercp.client.ui.NotesBox;
import com.galnetec.nutecservercp.client.ui.Theme;
import com.galnetec.nutecservercp.client.ui.ToggleSwitch;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;
import com.galnetec.nutecservercp.server.note.PlayerNotes;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;

public class PlayerDialog extends DialogScreen {

    /**
     * Mode ids in button order; each is compared with the entry's gameMode string to pick the
     * SELECTED button, and is sent as the gamemode value.
     */
    private static final String[] MODES = {"survival", "creative", "adventure", "spectator"};

    /**
     * The player this dialog manages; lookups go by uuid so the dialog can tell when the player
     * drops out of the snapshot.
     */
    private final UUID uuid;

    public PlayerDialog(Screen parent, UUID uuid) {
        super("Player", parent, 360, 380);
        this.uuid = uuid;
    }

    /**
     * Finds the player by uuid in the given snapshot; returns null when the snapshot is null or
     * the player is not listed, which callers treat as offline.
     */
    @Nullable
    private PanelSnapshot.PlayerEntry find(@Nullable PanelSnapshot s) {
        if (s == null) return null;
        return s.players().stream().filter(p -> p.uuid().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    protected String dialogTitle() {
        // Computed from the current snapshot, so the title falls back to plain Player once they
        // are gone.
        PanelSnapshot.PlayerEntry p = find(ClientPanelState.snapshot());
        return p == null ? "Player" : "Player \u00b7 " + p.name();
    }

    @Override
    protected void buildRows(@Nullable PanelSnapshot s) {
        PanelSnapshot.PlayerEntry p = find(s);
        // A missing entry ends the build with just a note, so nothing below runs with a null p.
        if (p == null) {
            rows.spacer(10);
            rows.note("This player is no longer online.");
            return;
        }

        // Prefix for the keys built in this method, e.g. player.<uuid>.heal.
        String k = "player." + uuid + ".";
        // True when the dialog shows the local player; Minecraft's player can be null, hence the
        // guard. Controls that must not target yourself are disabled with this.
        boolean self = Minecraft.getInstance().player != null
                && uuid.equals(Minecraft.getInstance().player.getUUID());

        // Drawn each frame from a fresh snapshot lookup rather than the captured p, so food,
        // position and flags stay current; it draws nothing once the player has left.
        rows.custom(42, (g, x, y, w, h, mx, my) -> {
            PanelSnapshot.PlayerEntry live = find(ClientPanelState.snapshot());
            if (live == null) return;
            // Uses the skin from the connection's player info when both exist, otherwise the
            // default skin for the uuid.
            PlayerInfo info = Minecraft.getInstance().getConnection() == null
                    ? null : Minecraft.getInstance().getConnection().getPlayerInfo(uuid);
            PlayerFaceExtractor.extractRenderState(g,
                    info != null ? info.getSkin() : DefaultPlayerSkin.get(uuid),
                    x + 6, y + 4, 32);
            Theme.scaled(g, font, live.name() + (live.op() ? " [OP]" : ""), x + 46, y + 5, 1.25F, 0xFFE6EDF3);
            if (live.vanished()) {
                String tag = "VANISHED";
                // Right-aligns the tag 14px from the edge; the box adds 5px of padding on each
                // side of the text width.
                int tx = x + w - font.width(tag) - 14;
                Theme.box(g, tx - 5, y + 4, font.width(tag) + 10, 13, 0xFF1B3A4F);
                Theme.text(g, font, tag, tx, y + 7, 0xFF67D4FF);
            }
            Theme.text(g, font, PlayersTab.statusLine(ClientPanelState.snapshot(), uuid),
                    x + 46, y + 19, 0xFF8B98A5);
            Theme.text(g, font, "Food " + live.food() + "/20 \u00b7 XYZ " + live.x() + ", " + live.y()
                    + ", " + live.z() + (live.flying() ? " \u00b7 flying" : ""), x + 46, y + 30, 0xFF8B98A5);
        });

        rows.header("Game mode");
        FlatButton[] modes = new FlatButton[MODES.length];
        for (int i = 0; i < MODES.length; i++) {
            // A per-iteration copy so each button's lambda sends its own mode.
            String mode = MODES[i];
            modes[i] = Ui.button(Ui.capitalize(mode), 66,
                    mode.equals(p.gameMode()) ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL,
                    () -> Ui.send(k + "gamemode", mode));
        }
        rows.row("", modes);

        rows.header("Flight");
        // The fly-speed row below converts both ways: a stored speed twice the vanilla constant
        // opens the slider at 2, moving it to 3 sends three times the constant as a float, and the
        // 1x button sends the constant itself.
        rows.row("Can fly", "Lets them fly in survival (reset by changing mode)",
                Ui.toggle(p.mayFly(), k + "mayFly"));
        // Slider works in multiples of the default fly speed (0.05)
        rows.row("Fly speed", "Pulled back? Raise Allowed speed",
                Ui.slider(110, 0.5, 20.0, 0.5, p.flySpeed() / ServerCPConfig.VANILLA_FLY_SPEED, Ui::mult,
                        v -> Ui.send(k + "flySpeed", (float) (v * ServerCPConfig.VANILLA_FLY_SPEED))),
                Ui.action("1x", 28, k + "flySpeed", ServerCPConfig.VANILLA_FLY_SPEED));

        rows.header("Actions");
        // Heal and feed send true as their value; the key alone selects the action.
        rows.row("Health & hunger", Ui.action("Heal", 50, k + "heal", true),
                Ui.action("Feed", 50, k + "feed", true));

        ItemSearchField item = new ItemSearchField(k + "giveItem", 132);
        FlatTextField count = Ui.field(k + "giveCount", 34, "1", "#");
        // Digits only and at most five of them, so the amount is 0 to 99999; an empty field passes
        // the filter and is sent as 1.
        count.setMaxLength(5);
        count.setFilter(text -> text.chars().allMatch(Character::isDigit));
        // Does nothing while no item is entered; otherwise sends the item id and amount joined by
        // a newline, e.g. the id, then a newline, then 16.
        Runnable give = () -> {
            if (item.getValue().isBlank()) return;
            Ui.send(k + "give", item.itemId() + "\n" + (count.getValue().isEmpty() ? "1" : count.getValue()));
        };
        // Enter in either field and the Give button all run the same action.
        item.onEnter(give);
        count.onEnter(give);
        rows.row("Give item", item, count,
                Ui.button("Give", 40, FlatButton.Style.PRIMARY, give));

        rows.row("Teleport", Ui.action("Go to them", 74, k + "teleportTo", true),
                Ui.action("Bring here", 74, k + "bring", true));

        FlatButton inventory = Ui.action("Inventory", 74, k + "inventory", true);
        FlatButton enderChest = Ui.action("Ender chest", 74, k + "enderChest", true);
        // Inventory and ender-chest views are disabled for the local player.
        inventory.active = enderChest.active = !self;
        rows.row("View & edit items", self ? "Not available for yourself" : "Opens live; changes apply instantly",
                inventory, enderChest);

        // Both danger buttons ask first; p.name() is captured at build time for the prompt text.
        rows.row("Danger zone",
                Ui.button("Clear inventory", 96, FlatButton.Style.DANGER,
                        () -> confirm("Clear " + p.name() + "'s inventory?",
                                "Every item they carry will be deleted.", "Clear", k + "clearInventory")),
                Ui.button("Kill", 44, FlatButton.Style.DANGER,
                        () -> confirm("Kill " + p.name() + "?",
                                "They will drop their items unless keepInventory is on.", "Kill", k + "kill")));

        rows.header("Moderation");
        rows.row("Vanish", "Hidden from everyone except admins",
                Ui.toggle(p.vanished(), k + "vanish"));
        ToggleSwitch op = Ui.toggle(p.op(), k + "op");
        // Operator status can't be toggled on yourself.
        op.active = !self;
        rows.row("Operator", self ? "You can't change your own status here" : "Full admin permissions", op);
        // s is non-null here because find returned an entry. An existing mute shows its
        // description with an Unmute action; otherwise a mute button is offered, disabled for
        // yourself.
        PanelSnapshot.MuteEntry mute = s.access().mutes().stream()
                .filter(m -> m.uuid().equals(uuid)).findFirst().orElse(null);
        if (mute != null) {
            rows.row("Muted", AccessTab.describe(mute),
                    Ui.action("Unmute", 58, k + "unmute", true));
        } else {
            FlatButton muteButton = PlayersTab.muteButton(this, uuid, p.name(), 58);
            muteButton.active = !self;
            rows.row("Mute", "Blocks chat and private messages", muteButton);
        }
        FlatButton kick = PlayersTab.kickButton(this, uuid, p.name(), 50);
        FlatButton ban = PlayersTab.banButton(this, uuid, p.name(), 50);
        // Kick and ban are both disabled when the dialog shows yourself.
        kick.active = ban.active = !self;
        rows.row("Remove from server", kick, ban);

        // The header shows how many notes the snapshot entry holds.
        rows.header("Notes (" + p.notes().size() + ")");
        FlatTextField note = Ui.field(k + "note", 232, "", "Write a note about this player");
        // Shares PlayerNotes.MAX_LENGTH so the field can't hold a longer note than that constant
        // allows.
        note.setMaxLength(PlayerNotes.MAX_LENGTH);
        // Blank notes are ignored; the text is trimmed before sending and the saved draft for this
        // field is then cleared.
        Runnable addNote = () -> {
            if (note.getValue().isBlank()) return;
            Ui.send(k + "note", note.getValue().trim());
            ClientPanelState.clearDraft(k + "note");
        };
        note.onEnter(addNote);
        rows.row("", note, Ui.button("Add note", 60, FlatButton.Style.PRIMARY, addNote));
        rows.note("Notes are visible to all admins and can't be removed.");
        // Existing notes render in a 120px box spanning the row width.
        rows.block(new NotesBox(rows.innerWidth(), 120, p.notes()));
    }

    /**
     * Opens a ConfirmDialog with this dialog as its parent; only its confirm action sends key with
     * the value true.
     */
    private void confirm(String title, String message, String confirmText, String key) {
        Minecraft.getInstance().gui.setScreen(new ConfirmDialog(this, title, message, confirmText,
                () -> Ui.send(key, true)));
    }
}
