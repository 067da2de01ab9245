// Stand-in for Minecraft's BanListEntry: a ban with when, by whom, until when and why.
package net.minecraft.server.players;

import java.util.Date;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public abstract class BanListEntry<T> extends StoredUserEntry<T> {
    private final Date created;
    private final String source;
    @Nullable
    private final Date expires;
    @Nullable
    private final String reason;

    protected BanListEntry(T user, @Nullable Date created, @Nullable String source, @Nullable Date expires, @Nullable String reason) {
        super(user);
        this.created = created == null ? new Date() : created;
        this.source = source == null ? "(Unknown)" : source;
        this.expires = expires;
        this.reason = reason;
    }

    public abstract Component getDisplayName();

    public Date getCreated() {
        return created;
    }

    public String getSource() {
        return source;
    }

    @Nullable
    public Date getExpires() {
        return expires;
    }

    @Nullable
    public String getReason() {
        return reason;
    }

    @Override
    boolean hasExpired() {
        return expires != null && expires.before(new Date());
    }
}
