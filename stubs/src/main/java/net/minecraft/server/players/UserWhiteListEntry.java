// Stand-in for Minecraft's UserWhiteListEntry: a whitelisted player.
package net.minecraft.server.players;

public class UserWhiteListEntry extends StoredUserEntry<NameAndId> {
    public UserWhiteListEntry(NameAndId user) {
        super(user);
    }
}
