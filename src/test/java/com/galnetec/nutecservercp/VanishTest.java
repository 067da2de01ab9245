/*
 * End-to-end tests of vanishing. A Host runs an admin client and bare connections, and the admin
 * sends ChangeSettingPayload keys of the form player.<uuid>.<setting>. Each test then checks what
 * other connections were sent, through seen for tab entries and entities, last for system chat,
 * and heard for sounds and lid events. It also checks server-side effects: status counts, selector
 * results, block-trigger and vibration flags, and VanishManager.canSee. The fields are filled by
 * vanishGhost or by the first test itself, and close runs after every test, so each test must
 * assign host.
 */
package com.galnetec.nutecservercp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.nutecservercp.client.ui.ToggleSwitch;
import com.galnetec.nutecservercp.network.ChangeSettingPayload;
import com.galnetec.nutecservercp.server.vanish.VanishManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Vanish: the panel job end to end, each vanish mixin's effect on the stand-in, and the canSee rules. */
class VanishTest {
    @TempDir
    Path world;
    /**
     * Built inside each test; the after-each close needs it set.
     */
    private Host host;
    /**
     * A non-admin connection whose received packets show what visible players are told.
     */
    private Connection user;
    /**
     * Ghost's own connection, used to chat and disconnect as Ghost.
     */
    private Connection ghostLink;
    private ServerPlayer ghost;

    @AfterEach
    void close() {
        // Shutting the host down after each test keeps every test on its own world and server.
        host.close();
    }

    @Test
    void overviewToggleHidesTheAdminFromNonAdminsOnlyAcrossRestarts() {
        host = new Host(world);
        user = host.joinBare("User", true, false);
        // Mod joins with the last flag set and, unlike User, still sees the vanished admin below.
        Connection mod = host.joinBare("Mod", true, true);
        host.join("Admin", true);
        ServerPlayer admin = player("Admin");
        host.pressPanelKey();
        // The first ToggleSwitch on the Overview is the one clicked; the click lands four pixels
        // inside its corner.
        var toggle = host.mc.gui.screen().children().stream().filter(ToggleSwitch.class::isInstance).findFirst().orElseThrow();
        host.mc.click(toggle.getX() + 4, toggle.getY() + 4);
        host.tick(2);
        // An empty result means User ended up with neither a tab entry nor an entity for the
        // admin.
        assertEquals("", seen(user, admin));
        assertEquals("tab entity", seen(mod, admin));
        // User is shown a yellow leave line for the vanished admin, while Mod gets no such line.
        assertEquals("Admin left the game", last(user).getString());
        assertEquals(ChatFormatting.YELLOW.getColor(), last(user).getStyle().getColor());
        assertFalse(Host.chat(mod).contains("Admin left the game"));
        assertEquals("You are now vanished. Only admins can see you.", lastLine());
        // Forty ticks later the admin's overlay carries the aqua vanished reminder.
        host.tick(40);
        assertEquals("You are vanished", host.mc.gui.overlayMessage().getString());
        assertEquals(ChatFormatting.AQUA.getColor(), host.mc.gui.overlayMessage().getStyle().getColor());

        // Vanish survives a restart: User again sees nothing and gets no join line, admins get the
        // join with a "(vanished)" suffix, and the admin gets the joined-vanished line.
        host.restart();
        user = host.joinBare("User", true, false);
        mod = host.joinBare("Mod", true, true);
        admin = host.join("Admin", true);
        host.tick(1);
        assertEquals("", seen(user, admin));
        assertEquals("tab entity", seen(mod, admin));
        assertFalse(Host.chat(user).contains("Admin joined the game"));
        assertTrue(Host.chat(mod).contains("Admin joined the game (vanished)"));
        assertEquals("You joined vanished. Only admins can see you.", lastLine());

        // Turning vanish off gives User the tab entry, entity and a normal join line, and gives
        // Mod no extra join line. The second restart shows the false value is kept as well.
        panel("player." + admin.getUUID() + ".vanish", "false");
        assertEquals("tab entity", seen(user, admin));
        assertEquals("Admin joined the game", last(user).getString());
        assertFalse(Host.chat(mod).contains("Admin joined the game"));
        assertEquals("You are visible again.", lastLine());
        host.restart();
        user = host.joinBare("User", true, false);
        assertEquals("tab entity", seen(user, host.join("Admin", true)));
    }

    @Test
    void trackingDropsTheVanishedUntilTheViewerIsOppedAndTheyTriggerNothing() {
        // Late joins after Ghost has vanished and sees nothing. Opping Late through the panel
        // makes Ghost appear to Late, while User still sees nothing.
        vanishGhost();
        Connection late = host.joinBare("Late", true, false);
        assertEquals("", seen(late, ghost));
        panel("player." + player("Late").getUUID() + ".op", "true");
        assertEquals("tab entity", seen(late, ghost));
        assertEquals("", seen(user, ghost));

        ServerPlayer visible = player("User");
        // The vanished player ignores block triggers and dampens vibrations, and the visible
        // player does neither until sneaking, which dampens vibrations on its own.
        assertEquals(List.of(true, true, false, false),
                List.of(ghost.isIgnoringBlockTriggers(), ghost.dampensVibrations(),
                        visible.isIgnoringBlockTriggers(), visible.dampensVibrations()));
        visible.setShiftKeyDown(true);
        assertTrue(visible.dampensVibrations());
    }

    @Test
    void laterPlayerInfoLeavesTheVanishedOut() {
        vanishGhost();
        Connection late = host.joinBare("Late", true, false);
        // The newest player-info packet Late received lists only the three visible players and
        // carries every action.
        ClientboundPlayerInfoUpdatePacket list = infos(late).get(infos(late).size() - 1);
        assertEquals(List.of("Admin", "User", "Late"), list.entries().stream().map(e -> e.profile().name()).toList());
        assertEquals(EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class), list.actions());

        int before = infos(user).size();
        // Changing Ghost's game mode sends User no player-info update, while the admin's newest
        // update is about Ghost.
        panel("player." + ghost.getUUID() + ".gamemode", "creative");
        assertEquals(before, infos(user).size());
        List<ClientboundPlayerInfoUpdatePacket> toAdmin = infos(host.mc.getConnection().getConnection());
        assertEquals(ghost.getUUID(), toAdmin.get(toAdmin.size() - 1).entries().get(0).profileId());
    }

    @Test
    void broadcastsAboutTheVanishedReachOnlyTheConsoleAndAdmins() {
        vanishGhost();
        ghostLink.sendToServer(new ServerboundChatPacket("hi"));
        host.tick(1);
        // Chat from a vanished player still reaches User as an ordinary line.
        assertEquals("<Ghost> hi", last(user).getString());

        int userLines = Host.chat(user).size();
        int adminLines = host.clientChat().size();
        // Three events about Ghost follow: the kill, an advancement broadcast naming GHOST, and
        // the disconnect. User gets none of them, the admin gets three lines ending in "
        // (vanished)", and the console gets the plain leave line.
        panel("player." + ghost.getUUID() + ".kill", "");
        host.server.getPlayerList().broadcastSystemMessage(
                Component.translatable("chat.type.advancement.task", Component.literal("GHOST"), "x"), false);
        ghostLink.disconnect(Component.literal("bye"));
        host.tick(2);
        assertEquals(userLines, Host.chat(user).size());
        List<String> admin = host.clientChat().subList(adminLines, host.clientChat().size());
        assertTrue(admin.containsAll(List.of("Ghost died (vanished)", "Ghost left the game (vanished)")), admin.toString());
        assertEquals(3, admin.stream().filter(s -> s.endsWith(" (vanished)")).count());
        List<Component> console = host.server.getConsoleMessages();
        assertEquals("Ghost left the game", console.get(console.size() - 1).getString());
    }

    @Test
    void serverStatusCountsAndSamplesOnlyVisiblePlayers() {
        vanishGhost();
        var status = host.server.getStatus().players();
        // Of three online players, the status reports 2 against a maximum of 20, and its sample
        // leaves Ghost out.
        assertEquals(List.of(20, 2), List.of(status.max(), status.online()));
        assertEquals(List.of("Admin", "User"), status.sample().stream().map(NameAndId::name).toList());
        // Still vanished but offline: nobody online is left to subtract.
        ghostLink.disconnect(Component.literal("bye"));
        host.tick(1);
        // Once Ghost is offline the count stays at 2; nothing is subtracted twice.
        assertEquals(2, host.server.getStatus().players().online());
    }

    @Test
    void selectorsFindTheVanishedOnlyForTheConsoleAndAdmins() {
        vanishGhost();
        user.sendToServer(new ServerboundChatCommandPacket("msg Ghost hi"));
        host.tick(1);
        // User's /msg cannot target Ghost, so the selector reports no player.
        assertEquals("No player was found", last(user).getString());

        // An item placed in Ghost's level gives @e a non-player result, showing that only the
        // vanished player is filtered out.
        ItemEntity item = new ItemEntity(ghost.level(), 0, 64, 0, new ItemStack(Items.STONE));
        ghost.level().addFreshEntity(item);
        var asUser = player("User").createCommandSourceStack();
        assertEquals(List.of(player("Admin"), player("User"), item), EntitySelector.parse("@e").findEntities(asUser));
        assertEquals(List.of(player("Admin"), player("User")), EntitySelector.parse("@a").findPlayers(asUser));
        // Both the console and an admin source find Ghost with @a and with @e.
        for (var source : List.of(host.server.createCommandSourceStack(), player("Admin").createCommandSourceStack())) {
            assertTrue(EntitySelector.parse("@a").findPlayers(source).contains(ghost));
            assertTrue(EntitySelector.parse("@e").findEntities(source).contains(ghost));
        }
    }

    @Test
    void containersAndShulkerBoxesStaySilentForTheVanished() {
        vanishGhost();
        ServerPlayer visible = player("User");
        // A bare block with a new id gives the block entities a state; the chest and shulker box
        // are never placed in the world.
        BlockState state = new Block(Identifier.withDefaultNamespace("box")).defaultBlockState();
        for (BlockEntity box : List.of(new ChestBlockEntity(ghost.blockPosition(), state),
                new ShulkerBoxBlockEntity(ghost.blockPosition(), state))) {
            box.setLevel(ghost.level());
            // Marks the packet count so that only this round's packets are checked.
            int mark = user.sentToClient().size();
            // The vanished opener neither raises nor lowers the count the visible one's sounds follow.
            open(ghost, (Container) box);
            open(visible, (Container) box);
            ghost.closeContainer();
            visible.closeContainer();
            String kind = box instanceof ChestBlockEntity ? "chest" : "shulker_box";
            // User hears one open, lid 1, one close and lid 0, so Ghost's open and close added
            // nothing.
            assertEquals(List.of("minecraft:block." + kind + ".open", "lid 1", "minecraft:block." + kind + ".close", "lid 0"),
                    heard(user.sentToClient().subList(mark, user.sentToClient().size())));
        }
    }

    @Test
    void canSeeRules() {
        vanishGhost();
        ServerPlayer admin = player("Admin");
        ServerPlayer visible = player("User");
        // In order: Ghost sees itself by player and by UUID, the admin sees Ghost, User does not,
        // and Ghost sees User.
        assertEquals(List.of(true, true, true, true, false, false, true, true), List.of(
                VanishManager.canSee(ghost, ghost), VanishManager.canSee(ghost, ghost.getUUID()),
                VanishManager.canSee(admin, ghost), VanishManager.canSee(admin, ghost.getUUID()),
                VanishManager.canSee(visible, ghost), VanishManager.canSee(visible, ghost.getUUID()),
                VanishManager.canSee(ghost, visible), VanishManager.canSee(ghost, visible.getUUID())));
    }

    /** The admin client, a non-admin and Ghost, whom the admin vanishes from the panel. */
    private void vanishGhost() {
        host = new Host(world);
        host.join("Admin", true);
        user = host.joinBare("User", true, false);
        ghostLink = host.joinBare("Ghost", true, false);
        ghost = player("Ghost");
        // Vanishes Ghost through the panel action the admin client sends.
        panel("player." + ghost.getUUID() + ".vanish", "true");
    }

    /** An action from the admin client's panel, handled within the next ticks. */
    private void panel(String key, String value) {
        ClientPacketDistributor.sendToServer(new ChangeSettingPayload(key, value));
        // Two ticks let the server handle the payload before the test inspects results.
        host.tick(2);
    }

    private String lastLine() {
        return host.clientChat().get(host.clientChat().size() - 1);
    }

    private ServerPlayer player(String name) {
        return host.server.getPlayerList().getPlayerByName(name);
    }

    private static void open(ServerPlayer player, Container box) {
        // A three-row chest menu over the box makes the player count as a viewer of that container
        // while it is open.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ChestMenu(MenuType.GENERIC_9x3, id, inventory, box, 3),
                Component.literal("Box")));
    }

    /** What a client holds of a player after all it was sent: its tab entry and its entity. */
    private static String seen(Connection link, ServerPlayer player) {
        // Replays the packets in send order, so a later remove undoes an earlier add. The result
        // is the final state: "tab entity", "tab ", "entity" or "".
        boolean tab = false;
        boolean entity = false;
        for (Object packet : link.sentToClient()) {
            // Only updates that carry ADD_PLAYER and name this player add a tab entry; other
            // updates leave it unchanged.
            if (packet instanceof ClientboundPlayerInfoUpdatePacket update
                    && update.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)
                    && update.entries().stream().anyMatch(e -> e.profileId().equals(player.getUUID()))) tab = true;
            if (packet instanceof ClientboundPlayerInfoRemovePacket remove && remove.profileIds().contains(player.getUUID())) tab = false;
            if (packet instanceof ClientboundAddEntityPacket add && add.id() == player.getId()) entity = true;
            if (packet instanceof ClientboundRemoveEntitiesPacket remove && remove.entityIds().contains(player.getId())) entity = false;
        }
        return (tab ? "tab " : "") + (entity ? "entity" : "");
    }

    private static List<ClientboundPlayerInfoUpdatePacket> infos(Connection link) {
        return link.sentToClient().stream().filter(ClientboundPlayerInfoUpdatePacket.class::isInstance)
                .map(ClientboundPlayerInfoUpdatePacket.class::cast).toList();
    }

    private static Component last(Connection link) {
        // Filtering a copy leaves the connection's own packet list untouched.
        List<Object> sent = new ArrayList<>(link.sentToClient());
        sent.removeIf(p -> !(p instanceof ClientboundSystemChatPacket));
        // Throws if the connection received no system chat at all.
        return ((ClientboundSystemChatPacket) sent.get(sent.size() - 1)).content();
    }

    /** Sounds and lid movements, in order. */
    private static List<String> heard(List<Object> packets) {
        List<String> heard = new ArrayList<>();
        for (Object packet : packets) {
            // Sounds are recorded by their id, and block events as "lid" plus their data value.
            if (packet instanceof ClientboundSoundPacket sound) heard.add(sound.sound().location().toString());
            if (packet instanceof ClientboundBlockEventPacket event) heard.add("lid " + event.data());
        }
        return heard;
    }
}
