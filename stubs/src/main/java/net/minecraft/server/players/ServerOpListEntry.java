// Stand-in for Minecraft's ServerOpListEntry: an operator and their level.
package net.minecraft.server.players;

public class ServerOpListEntry extends StoredUserEntry<NameAndId> {
    private final int level;

    public ServerOpListEntry(NameAndId user, int level) {
        super(user);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
