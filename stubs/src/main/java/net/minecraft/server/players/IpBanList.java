// Stand-in for Minecraft's IpBanList: banned IP addresses.
package net.minecraft.server.players;

public class IpBanList extends StoredUserList<String, IpBanListEntry> {
    public IpBanList() {
        super(ip -> ip);
    }

    public boolean isBanned(String ip) {
        return contains(ip);
    }
}
