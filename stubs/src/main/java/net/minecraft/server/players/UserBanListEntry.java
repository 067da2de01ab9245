// Stand-in for Minecraft's UserBanListEntry: a ban on a player.
package net.minecraft.server.players;

import java.util.Date;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public class UserBanListEntry extends BanListEntry<NameAndId> {
    public UserBanListEntry(NameAndId user, @Nullable Date created, @Nullable String source, @Nullable Date expires,
            @Nullable String reason) {
        super(user, created, source, expires, reason);
    }

    @Override
    public Component getDisplayName() {
        // Throws on a null user; Minecraft shows an unknown-entry text instead.
        return Component.literal(getUser().name());
    }
}
