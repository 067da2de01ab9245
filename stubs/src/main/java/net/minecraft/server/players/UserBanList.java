// Stand-in for Minecraft's UserBanList: banned players by id.
package net.minecraft.server.players;

public class UserBanList extends StoredUserList<NameAndId, UserBanListEntry> {
    public UserBanList() {
        super(user -> user.id().toString());
    }

    public boolean isBanned(NameAndId user) {
        return contains(user);
    }
}
