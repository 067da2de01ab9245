/*
 * Runs per-player panel actions, keyed as player.<uuid>.<action>, from the Admin client, and tests
 * the inventory and ender-chest menus those actions open. Each test gets a fresh Host and Admin
 * from the @BeforeEach method and closes it in @AfterEach. bare adds more players on recorded
 * connections and keeps each one in links, so last can read what any player was sent. act sends an
 * action, waits two ticks and returns the newest reply's notice, with "!" in front for errors;
 * click drives the admin's open menu with container click packets.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.network.PanelSnapshotPayload;
import com.galnetec.nutecservercp.server.mute.MuteManager;
import com.galnetec.nutecservercp.server.note.PlayerNotes;
import com.galnetec.nutecservercp.server.vanish.VanishManager;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Player actions sent from the admin's client as the panel sends them, and the inventory views they open. */
class PlayerActionsTest {
    @TempDir
    Path world;
    private Host host;
    private ServerPlayer admin;
    private Connection link;
    /**
     * Maps each player, the admin included, to the connection whose sent packets are read back.
     */
    private final Map<ServerPlayer, Connection> links = new HashMap<>();

    @BeforeEach
    void start() {
        host = new Host(world);
        admin = host.join("Admin", true);
        // The Admin client's connection, where replies to every action arrive.
        link = host.mc.getConnection().getConnection();
        links.put(admin, link);
    }

    @AfterEach
    void stop() {
        // Runs even when a test fails, so the server and client from one test never outlive it.
        host.close();
    }

    @Test
    void stateActionsChangeTheTarget() {
        // Each target joins as a bare player at the given address.
        ServerPlayer steve = bare("Steve", "1.2.3.4");
        assertEquals("Steve is now in creative", act(steve, "gamemode", "creative"));
        assertEquals("Steve is now in creative", act(steve, "gamemode", "hardcore"));
        // After both calls the target is in creative, the mode the notices report.
        assertEquals(GameType.CREATIVE, steve.gameMode());

        // Clamped to 1, and the label reads the clamped speed.
        assertEquals("Steve's fly speed set to 20x", act(steve, "flySpeed", "7"));
        // Steve is flying when flight is taken away; the abilities packet that follows carries the
        // flying speed of 1 from the clamp above.
        steve.getAbilities().flying = true;
        assertEquals("Steve can no longer fly", act(steve, "mayFly", "false"));
        assertEquals(new ClientboundPlayerAbilitiesPacket(true, false, false, true, 1f, 0.1f), last(steve, ClientboundPlayerAbilitiesPacket.class));

        // Healing and feeding a dead player below bring health back to 20 and set food and
        // saturation to 20.
        assertEquals("Steve killed", act(steve, "kill", ""));
        assertTrue(steve.isDeadOrDying());
        steve.setRemainingFireTicks(100);
        steve.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0));
        steve.getFoodData().setFoodLevel(2);
        assertEquals("Steve healed", act(steve, "heal", ""));
        assertEquals("Steve fed", act(steve, "feed", ""));
        assertEquals(20f, steve.getHealth());
        assertFalse(steve.isOnFire() || steve.hasEffect(MobEffects.POISON));
        assertEquals(20, steve.getFoodData().getFoodLevel());
        assertEquals(20f, steve.getFoodData().getSaturationLevel());

        // Slot 40 is the offhand, which clearing the inventory empties as well.
        steve.getInventory().setItem(40, new ItemStack(Items.SHIELD));
        assertEquals("Steve's inventory cleared", act(steve, "clearInventory", ""));
        assertTrue(steve.getInventory().getItem(40).isEmpty());

        // Teleports cross levels both ways.
        steve.teleportTo(host.server.getLevel(Level.NETHER), 5, 70, 9, Set.of(), 0, 0, true);
        // The admin moves into Steve's level, the Nether, and to his position there.
        assertEquals("Teleported to Steve", act(steve, "teleportTo", ""));
        assertSame(host.server.getLevel(Level.NETHER), admin.level());
        assertEquals(9, admin.getZ());
        // Bring moves Steve from the End to the admin's position in the Nether, at height 70.
        steve.teleportTo(host.server.getLevel(Level.END), 0, 50, 0, Set.of(), 0, 0, true);
        assertEquals("Steve teleported to you", act(steve, "bring", ""));
        assertTrue(host.server.getLevel(Level.NETHER).players().contains(steve));
        assertEquals(70, steve.getY());
    }

    @Test
    void giveSplitsStacksAndDropsTheRestForTheTarget() {
        ServerPlayer steve = bare("Steve", "1.2.3.4");
        // An unknown id and air are both refused as items.
        assertEquals("!Unknown item: minecraft:nothing", act(steve, "give", "minecraft:nothing\n1"));
        assertEquals("!Unknown item: air", act(steve, "give", "air\n1"));
        assertEquals("!The amount must be a number.", act(steve, "give", "stone\nten"));
        // The limits match 100 full stacks: 100 × 64 = 6400 for stone and 100 × 1 = 100 for a
        // sword.
        assertEquals("!The amount must be between 1 and 6400.", act(steve, "give", "stone\n0"));
        assertEquals("!The amount must be between 1 and 100.", act(steve, "give", "diamond_sword\n101"));

        // 600 pearls: 36 stacks of 16 fill the inventory, 16 + 8 are dropped at the player.
        assertEquals("Gave 600 Ender Pearl to Steve", act(steve, "give", " ender_pearl \n600"));
        assertTrue(IntStream.range(0, 36).allMatch(i -> steve.getInventory().getItem(i).getCount() == 16));
        assertEquals(List.of(16, 8), drops().stream().map(e -> e.getItem().getCount()).toList());
        // Steve's client is sent the pickup sound.
        assertEquals(SoundEvents.ITEM_PICKUP, last(steve, ClientboundSoundPacket.class).sound());
        // The admin stands on the drops too, but only the target may pick them up, at once.
        host.tick(3);
        assertEquals(0, count(admin.getInventory(), Items.ENDER_PEARL));
        steve.getInventory().clearContent();
        // With his inventory empty, Steve picks up all 24 pearls in one tick.
        host.tick(1);
        assertEquals(24, count(steve.getInventory(), Items.ENDER_PEARL));
        assertTrue(drops().isEmpty());
    }

    /**
     * Self-targeted actions are refused, vanishing and operator status change which players each
     * client sees, and a kicked player can no longer be acted on.
     */
    @Test
    void moderationActions() {
        ServerPlayer steve = bare("Steve", "1.2.3.4");
        // Changing one's own operator status is refused.
        assertEquals("!You can't change your own operator status here.", act(admin, "op", "true"));
        assertEquals("Admin is now vanished", act(admin, "vanish", "true"));
        assertTrue(VanishManager.isVanished(admin.getUUID()));
        // Steve, not an operator, was told to remove the vanished admin from his player list.
        assertEquals(List.of(admin.getUUID()), last(steve, ClientboundPlayerInfoRemovePacket.class).profileIds());
        // Made an operator, Steve sees the vanished admin again.
        assertEquals("Steve is now an operator", act(steve, "op", "true"));
        // Once an operator, Steve is sent the admin's entry again.
        assertEquals(admin.getUUID(), last(steve, ClientboundPlayerInfoUpdatePacket.class).entries().get(0).profileId());

        assertEquals("!Write a note first.", act(steve, "note", "  "));
        assertEquals("!That note is too long.", act(steve, "note", "x".repeat(257)));
        // The note is stored trimmed.
        assertEquals("Note added to Steve", act(steve, "note", " spawn griefer "));
        assertEquals("spawn griefer", PlayerNotes.entries(steve.getUUID()).get(0).text());

        // 120 minutes is reported as 2 hours.
        assertEquals("Steve muted for 2 hours", act(steve, "mute", "120\nspam"));
        assertTrue(MuteManager.isMuted(steve.getUUID()));
        assertEquals("Steve unmuted", act(steve, "unmute", ""));
        assertFalse(MuteManager.isMuted(steve.getUUID()));

        assertEquals("!You can't kick yourself.", act(admin, "kick", "bye"));
        // A blank reason falls back to the default kick message.
        assertEquals("Steve kicked", act(steve, "kick", " "));
        assertEquals("Kicked by an operator.", links.get(steve).disconnectReason().getString());
        // Once Steve has left, actions on him are refused.
        assertEquals("!That player is no longer online.", act(steve, "heal", ""));
    }

    @Test
    void banAndIpBanShutOutTheTargetAndTheirAddress() {
        // Alex and Alt share an address; Carl has another.
        ServerPlayer alex = bare("Alex", "10.0.0.7");
        ServerPlayer alt = bare("Alt", "10.0.0.7");
        ServerPlayer carl = bare("Carl", "10.0.0.9");
        PlayerList list = host.server.getPlayerList();
        // "0" would be permanent, but banning yourself is refused for both kinds of ban.
        assertEquals("!You can't ban yourself.", act(admin, "ban", "0"));
        assertEquals("!You can't ban yourself.", act(admin, "banIp", "0"));
        // A value is "minutes\nreason"; the address ban covers Alex's IP as well.
        assertEquals("Alex and their IP banned for 1 hour", act(alex, "banIp", "60\ngriefing"));
        assertTrue(list.getIpBans().isBanned("10.0.0.7"));
        assertEquals("You are banned from this server for 1 hour.\nReason: griefing", links.get(alex).disconnectReason().getString());
        // Alt is disconnected too, because he shares the banned address.
        assertTrue(alt.hasDisconnected());
        // Only the admin and Carl are still online.
        assertEquals(List.of(admin, carl), list.getPlayers());

        // A negative length is permanent like 0; the message then has no length and no reason
        // line.
        assertEquals("Carl banned permanently", act(carl, "ban", "-5"));
        assertEquals("You are banned from this server.", links.get(carl).disconnectReason().getString());
        // A plain ban leaves Carl's address unbanned.
        assertFalse(list.getIpBans().isBanned("10.0.0.9"));
        // Alex and Carl; Alt was only kicked.
        assertEquals(2, list.getBans().getEntries().size());
    }

    @Test
    void inventoryViewEditsTheTargetsLiveSlots() {
        ServerPlayer steve = bare("Steve", "1.2.3.4");
        Inventory inv = steve.getInventory();
        // Inventory slot 9 is the first main slot and appears as menu slot 0; slot 35 appears as
        // 26.
        inv.setItem(9, new ItemStack(Items.STONE, 1));
        inv.setItem(35, new ItemStack(Items.STONE, 2));
        // Hotbar slots 0 and 8 appear as menu slots 27 and 35.
        inv.setItem(0, new ItemStack(Items.DIAMOND, 60));
        inv.setItem(8, new ItemStack(Items.STONE, 4));
        Item[] worn = {Items.IRON_BOOTS, Items.IRON_LEGGINGS, Items.IRON_CHESTPLATE, Items.IRON_HELMET, Items.SHIELD};
        // Slots 36–39 hold the armour from feet to head, and 40 the offhand; the menu shows the
        // armour head first, so menu 36 is inventory 39.
        for (int i = 0; i < 5; i++) inv.setItem(36 + i, new ItemStack(worn[i]));
        // The admin's first main slot becomes menu slot 45, the first of the admin's own slots.
        admin.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 64));

        // Viewing your own inventory is refused.
        assertEquals("!That's your own inventory.", act(admin, "inventory", ""));
        assertEquals("Viewing Steve's inventory", act(steve, "inventory", ""));
        AbstractContainerMenu menu = admin.containerMenu;
        // Main 0-26, hotbar 27-35, head to feet 36-39, offhand 40, panes 41-44, then the admin's own 36 slots.
        assertEquals("[1 stone, 2 stone, 60 diamond, 4 stone, 1 iron_helmet, 1 iron_chestplate, 1 iron_leggings, 1 iron_boots, "
                + "1 shield, 1 gray_stained_glass_pane, 1 gray_stained_glass_pane, 64 diamond]",
                IntStream.of(0, 26, 27, 35, 36, 37, 38, 39, 40, 41, 44, 45)
                        .mapToObj(i -> menu.slots.get(i).getItem().toString().replace("minecraft:", "")).toList().toString());
        // 45 slots for the target plus the admin's 36 gives 81.
        assertEquals(81, menu.slots.size());

        // The helmet goes on the head only; the chest slot refuses it.
        click(36, ClickType.PICKUP);
        // Picking up from menu 36 leaves Steve's head slot, inventory 39, empty.
        assertTrue(inv.getItem(39).isEmpty());
        // The helmet cannot go into the chest slot, so the chestplate stays in inventory 38.
        click(37, ClickType.PICKUP);
        assertEquals(Items.IRON_CHESTPLATE, inv.getItem(38).getItem());
        // The helmet goes back on the head.
        click(36, ClickType.PICKUP);
        assertEquals(Items.IRON_HELMET, inv.getItem(39).getItem());
        // Fillers can be neither taken nor shift-clicked nor covered.
        click(41, ClickType.PICKUP);
        click(41, ClickType.QUICK_MOVE);
        // Takes the single stone from menu 0 (inventory 9); putting it on pane 42 fails, and it is
        // placed in menu 1 (inventory 10) instead.
        click(0, ClickType.PICKUP);
        click(42, ClickType.PICKUP);
        click(1, ClickType.PICKUP);
        // The stone is in inventory 10 and still counts 1.
        assertEquals(1, inv.getItem(10).getCount());
        assertTrue(IntStream.of(41, 42).allMatch(i -> menu.slots.get(i).getItem().getItem() == Items.STAINED_GLASS_PANE.gray()));

        // Shift-click in tops up the target's hotbar diamonds first, then fills their first empty slot.
        click(45, ClickType.QUICK_MOVE);
        // Of the admin's 64 diamonds, 4 fill the hotbar stack from 60 to 64, and the other 60 go
        // to inventory 9, the first empty slot, emptied above.
        assertEquals(64, inv.getItem(0).getCount());
        assertEquals(new ItemStack(Items.DIAMOND, 60).toString(), inv.getItem(9).toString());
        // The admin's own slot is emptied by the move.
        assertTrue(admin.getInventory().getItem(9).isEmpty());
        // Shift-click out of the target fills the admin's slots from the end: hotbar 8 first.
        click(37, ClickType.QUICK_MOVE);
        // The chestplate goes to the admin's hotbar slot 8, the last of the admin's slots.
        assertEquals(Items.IRON_CHESTPLATE, admin.getInventory().getItem(8).getItem());
        assertTrue(inv.getItem(38).isEmpty());

        // When Steve leaves, the view is closed: the admin is back in their own inventory menu,
        // and the client was sent a close for the viewing menu's id.
        links.get(steve).disconnect(Component.literal("bye"));
        host.tick(1);
        assertSame(admin.inventoryMenu, admin.containerMenu);
        assertEquals(menu.containerId, last(admin, ClientboundContainerClosePacket.class).containerId());
    }

    @Test
    void enderChestViewShowsTheTargetsChestUntilTheyLeave() {
        ServerPlayer steve = bare("Steve", "1.2.3.4");
        steve.getEnderChestInventory().setItem(4, new ItemStack(Items.DIAMOND, 7));
        // Viewing your own ender chest is refused.
        assertEquals("!Open your own ender chest instead.", act(admin, "enderChest", ""));
        assertEquals("Viewing Steve's ender chest", act(steve, "enderChest", ""));
        AbstractContainerMenu menu = admin.containerMenu;
        // Menu slot 4 is ender chest slot 4; the shift-click moves all 7 diamonds into the admin's
        // inventory.
        click(4, ClickType.QUICK_MOVE);
        assertTrue(steve.getEnderChestInventory().getItem(4).isEmpty());
        assertEquals(7, count(admin.getInventory(), Items.DIAMOND));
        links.get(steve).disconnect(Component.literal("bye"));
        host.tick(1);
        // Once Steve has left, the admin no longer has the ender chest menu open.
        assertNotSame(menu, admin.containerMenu);
    }

    /** Sends the action as the panel does and returns the notice, errors marked with "!". */
    private String act(ServerPlayer target, String action, String value) {
        // The key names the target by UUID, the way the panel addresses players.
        ClientPacketDistributor.sendToServer(new ChangeSettingPayload("player." + target.getUUID() + "." + action, value));
        // Two ticks carry the action to the server and its reply back.
        host.tick(2);
        List<PanelSnapshotPayload> replies = Host.snapshots(link);
        // The newest reply; this is an older one if the action produced none.
        PanelSnapshotPayload reply = replies.get(replies.size() - 1);
        return (reply.error() ? "!" : "") + reply.notice();
    }

    /** Clicks a slot of the admin's open menu the way the game's client reports it. */
    private void click(int slot, ClickType type) {
        // Sends a click with button 0 for the menu that is open now, on the Admin client's
        // connection.
        link.sendToServer(new ServerboundContainerClickPacket(admin.containerMenu.containerId, slot, 0, type));
        // One tick lets the server apply the click before the slots are checked.
        host.tick(1);
    }

    private ServerPlayer bare(String name, String address) {
        // Created with the mod flag set; the address given here is the one the IP bans match.
        Connection connection = new Connection(true);
        ServerPlayer player = host.server.getPlayerList().placeNewPlayer(connection,
                new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name), address);
        // Recorded so that last and disconnects can reach this player's connection.
        links.put(player, connection);
        return player;
    }

    private <T> T last(ServerPlayer player, Class<T> type) {
        List<Object> sent = links.get(player).sentToClient();
        // Searches backwards for the newest packet of the type; with none, the index drops below
        // zero and the call throws.
        for (int i = sent.size() - 1; ; i--) if (type.isInstance(sent.get(i))) return type.cast(sent.get(i));
    }

    private List<ItemEntity> drops() {
        // Every item entity in the admin's current level, which is where the give test drops its
        // items.
        return admin.level().getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    private static int count(Inventory inv, Item item) {
        // Counts inventory slots 0–40: hotbar, main, armour and offhand.
        return IntStream.range(0, 41).map(i -> inv.getItem(i).getItem() == item ? inv.getItem(i).getCount() : 0).sum();
    }
}
