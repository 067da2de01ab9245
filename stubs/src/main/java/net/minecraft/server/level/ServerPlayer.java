// Stand-in for Minecraft's ServerPlayer: a connected player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.EnumSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.Prediction;
import net.minecraft.util.Util;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * A connected player whose game mode, open menu and packet listener live here: menus are opened,
 * kept in step with the client each tick and closed through the listener held in connection.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final String ipAddress;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean disconnected;
    private int containerCounter;
    private long lastActionTime = Util.getMillis();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, String ipAddress) {
        super(level, profile);
        this.server = server;
        this.ipAddress = ipAddress;
        gameMode.updatePlayerAbilities(getAbilities());
        inventoryMenu.setSynchronizer(this::sendSlot);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PermissionSet permissions() {
        return new PermissionSet(server.getProfilePermissions(nameAndId()));
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public GameType gameMode() {
        return gameMode;
    }

    /** Changes the mode, its abilities, and everyone's tab-list entry for this player. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE), List.of(this)));
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Spectators are only sent to other spectators. */
    @Override
    public boolean broadcastToPlayer(ServerPlayer player) {
        return super.broadcastToPlayer(player) && (!isSpectator() || player.isSpectator());
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    /** Marks the player gone; an open menu is closed so the container sees them leave. */
    public void disconnect() {
        disconnected = true;
        if (containerMenu != inventoryMenu) doCloseContainer();
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    public void resetLastActionTime() {
        lastActionTime = Util.getMillis();
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void sendOverlayMessage(Component message) {
        sendSystemMessage(message, true);
    }

    public void onUpdateAbilities() {
        connection.send(new ClientboundPlayerAbilitiesPacket(getAbilities()));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, level(), position(), permissions(), getDisplayName());
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        menu.setSynchronizer(this::sendSlot);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    private void sendSlot(AbstractContainerMenu menu, int slot, ItemStack stack) {
        connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, slot, stack));
    }

    /** Closes the open menu on both sides. */
    public void closeContainer() {
        connection.send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    /** Closes the open menu on the server only (the client closed it already). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Drops a stack at the player; it can't be picked up for 40 ticks. Neither flag matters without a client world. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    @Override
    protected void die() {
        super.die();
        // The message here is always the generic one, whereas Minecraft words it from what killed
        // the player.
        if (server.getGameRules().get(GameRules.SHOW_DEATH_MESSAGES)) {
            server.getPlayerList().broadcastSystemMessage(Component.translatable("death.attack.generic", getDisplayName()), false);
        }
        if (!server.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) {
                drop(getInventory().removeItem(i, Integer.MAX_VALUE), true, Prediction.SERVER_ONLY);
            }
        }
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot,
            boolean setCamera) {
        super.teleportTo(level, x, y, z, relatives, yRot, xRot, setCamera);
        connection.send(new ClientboundPlayerPositionPacket(x, y, z, yRot, xRot));
        return true;
    }

    /** Keeps the open menu in step with the client and closes it once it is no longer valid. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }
}
