// Stand-in for Minecraft's IpBanListEntry: a ban on an IP address.
package net.minecraft.server.players;

import java.util.Date;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public class IpBanListEntry extends BanListEntry<String> {
    public IpBanListEntry(String ip, @Nullable Date created, @Nullable String source, @Nullable Date expires,
            @Nullable String reason) {
        super(ip, created, source, expires, reason);
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(getUser());
    }
}
