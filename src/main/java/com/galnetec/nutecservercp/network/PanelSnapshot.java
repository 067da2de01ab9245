/*
 * Holds a full picture of the server panel as nested records: statistics, anti-cheat flags, server
 * and world settings, game rules, players with their notes, access lists and an audit log. write
 * and read turn it into a byte stream with no field names or tags, so both must visit every field
 * in the same order with the same encoding. writeList and readList add a VarInt count before each
 * list. structure() builds a copy with the fast-changing values removed; its stats are null, so
 * that copy cannot be passed to write.
 */
package com.galnetec.nutecservercp.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

/**
 * read builds every list as a mutable ArrayList, filled in the order the entries were written.
 */
public record PanelSnapshot(Stats stats, AntiCheat antiCheat, ServerInfo server, WorldInfo world,
        List<GameRuleEntry> gameRules, List<PlayerEntry> players, Access access, List<AuditEntry> audit) {

    public record Stats(String version, int online, int maxPlayers, float mspt, float tps,
            long usedMemoryMb, long maxMemoryMb, long uptimeTicks) {
    }

    public record AntiCheat(boolean speedCheck, double speedMultiplier, boolean scaleWithFlySpeed,
            boolean movedWronglyCheck, boolean vehicleCheck) {
    }

    public record ServerInfo(boolean allowFlight, boolean pvp, String motd, int viewDistance,
            int simulationDistance, int idleTimeout, boolean fakeVanishMessages) {
    }

    public record WorldInfo(String difficulty, boolean difficultyLocked, long dayTime,
            boolean daylightCycle, boolean raining, boolean thundering, boolean weatherCycle,
            double borderSize, int borderX, int borderZ, int spawnX, int spawnY, int spawnZ) {
    }

    /**
     * value is a string for every rule, and isBoolean is sent beside it.
     */
    public record GameRuleEntry(String id, String nameKey, String categoryKey, boolean isBoolean, String value) {
    }

    /**
     * notes belong to each player and are serialized as a counted list nested inside that player's
     * entry.
     */
    public record PlayerEntry(UUID uuid, String name, String gameMode, float flySpeed,
            boolean mayFly, boolean flying, float health, float maxHealth, int food, int ping,
            boolean op, String dimension, int x, int y, int z, boolean vanished, boolean muted,
            List<NoteEntry> notes) {
    }

    public record NoteEntry(String time, String author, String text) {
    }

    /**
     * Used for both player bans and IP bans in Access. created and expires travel as strings.
     */
    public record BanEntry(String name, String reason, String source, String created, String expires) {
    }

    public record MuteEntry(UUID uuid, String name, String reason, String source, String until) {
    }

    public record AuditEntry(String time, String admin, String message) {
    }

    public record Access(boolean whitelist, boolean enforceWhitelist, List<String> whitelisted,
            List<String> ops, List<BanEntry> bans, List<BanEntry> ipBans, List<MuteEntry> mutes) {
    }

    /**
     * A copy without the fast-changing values: stats are dropped, the day time is zeroed and
     * each player's flying state, health, food, ping, dimension and position are cleared.
     */
    public PanelSnapshot structure() {
        // All world fields except dayTime are copied unchanged. Two snapshots whose day times are
        // 6000 and 6500 therefore give equal stripped WorldInfo values, because record equality
        // compares components.
        WorldInfo stripped = new WorldInfo(world.difficulty(), world.difficultyLocked(),
                0L, world.daylightCycle(), world.raining(), world.thundering(),
                world.weatherCycle(), world.borderSize(), world.borderX(), world.borderZ(),
                world.spawnX(), world.spawnY(), world.spawnZ());
        // maxHealth is zeroed along with health. Identity, game mode, fly speed, mayFly, op,
        // vanish, mute and notes are kept. toList gives an unmodifiable list, unlike the lists
        // read returns.
        List<PlayerEntry> zeroedPlayers = players.stream()
                .map(p -> new PlayerEntry(p.uuid(), p.name(), p.gameMode(), p.flySpeed(), p.mayFly(),
                        false, 0.0F, 0.0F, 0, 0, p.op(), "", 0, 0, 0, p.vanished(), p.muted(), p.notes()))
                .toList();
        // Apart from the new world and player values, this passes the same references, so game
        // rules, access lists, audit and each player's notes are shared with this snapshot, not
        // copied.
        return new PanelSnapshot(null, antiCheat, server, stripped,
                gameRules, zeroedPlayers, access, audit);
    }

    /**
     * Writes stats, anti-cheat, server, world, game rules, players, access and audit in that
     * order, and stats must be non-null. Ints and longs use VarInt and VarLong, so small
     * non-negative values take one byte. A negative value, such as a spawn x of -100, still
     * round-trips but takes five bytes.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(stats.version());
        buf.writeVarInt(stats.online());
        buf.writeVarInt(stats.maxPlayers());
        // Floats and doubles are written as raw fixed-width values: 4 bytes per float, 8 per
        // double.
        buf.writeFloat(stats.mspt());
        buf.writeFloat(stats.tps());
        buf.writeVarLong(stats.usedMemoryMb());
        buf.writeVarLong(stats.maxMemoryMb());
        buf.writeVarLong(stats.uptimeTicks());

        buf.writeBoolean(antiCheat.speedCheck());
        buf.writeDouble(antiCheat.speedMultiplier());
        buf.writeBoolean(antiCheat.scaleWithFlySpeed());
        buf.writeBoolean(antiCheat.movedWronglyCheck());
        buf.writeBoolean(antiCheat.vehicleCheck());

        buf.writeBoolean(server.allowFlight());
        buf.writeBoolean(server.pvp());
        buf.writeUtf(server.motd());
        buf.writeVarInt(server.viewDistance());
        buf.writeVarInt(server.simulationDistance());
        buf.writeVarInt(server.idleTimeout());
        buf.writeBoolean(server.fakeVanishMessages());

        buf.writeUtf(world.difficulty());
        buf.writeBoolean(world.difficultyLocked());
        // dayTime goes out as a VarLong, so the zero left by structure() would cost one byte.
        buf.writeVarLong(world.dayTime());
        buf.writeBoolean(world.daylightCycle());
        buf.writeBoolean(world.raining());
        buf.writeBoolean(world.thundering());
        buf.writeBoolean(world.weatherCycle());
        buf.writeDouble(world.borderSize());
        buf.writeVarInt(world.borderX());
        buf.writeVarInt(world.borderZ());
        buf.writeVarInt(world.spawnX());
        buf.writeVarInt(world.spawnY());
        buf.writeVarInt(world.spawnZ());

        // Each list begins with its size as a VarInt, followed by the entries in list order. An
        // empty list is therefore one zero byte.
        writeList(buf, gameRules, (b, r) -> {
            b.writeUtf(r.id());
            b.writeUtf(r.nameKey());
            b.writeUtf(r.categoryKey());
            b.writeBoolean(r.isBoolean());
            b.writeUtf(r.value());
        });

        // All seventeen scalar fields of a player are written before that player's notes. The
        // reader must finish the notes before the next player starts.
        writeList(buf, players, (b, p) -> {
            b.writeUUID(p.uuid());
            b.writeUtf(p.name());
            b.writeUtf(p.gameMode());
            b.writeFloat(p.flySpeed());
            b.writeBoolean(p.mayFly());
            b.writeBoolean(p.flying());
            b.writeFloat(p.health());
            b.writeFloat(p.maxHealth());
            b.writeVarInt(p.food());
            b.writeVarInt(p.ping());
            b.writeBoolean(p.op());
            b.writeUtf(p.dimension());
            b.writeVarInt(p.x());
            b.writeVarInt(p.y());
            b.writeVarInt(p.z());
            b.writeBoolean(p.vanished());
            b.writeBoolean(p.muted());
            writeList(b, p.notes(), (b2, n) -> {
                b2.writeUtf(n.time());
                b2.writeUtf(n.author());
                b2.writeUtf(n.text());
            });
        });

        // The two whitelist flags come before the lists. Bans and IP bans both go through
        // writeBan, so their layouts stay identical.
        buf.writeBoolean(access.whitelist());
        buf.writeBoolean(access.enforceWhitelist());
        writeList(buf, access.whitelisted(), FriendlyByteBuf::writeUtf);
        writeList(buf, access.ops(), FriendlyByteBuf::writeUtf);
        writeList(buf, access.bans(), PanelSnapshot::writeBan);
        writeList(buf, access.ipBans(), PanelSnapshot::writeBan);
        // writeUUID puts each mute's UUID out as two longs, 16 bytes, before its four strings.
        writeList(buf, access.mutes(), (b, m) -> {
            b.writeUUID(m.uuid());
            b.writeUtf(m.name());
            b.writeUtf(m.reason());
            b.writeUtf(m.source());
            b.writeUtf(m.until());
        });

        writeList(buf, audit, (b, a) -> {
            b.writeUtf(a.time());
            b.writeUtf(a.admin());
            b.writeUtf(a.message());
        });
    }

    /**
     * Mirrors write step for step. Java evaluates constructor arguments left to right, so putting
     * the buf reads in component order reads the fields in wire order. A stream that ends early
     * makes the underlying ByteBuf throw.
     */
    public static PanelSnapshot read(FriendlyByteBuf buf) {
        Stats stats = new Stats(buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readFloat(),
                buf.readFloat(), buf.readVarLong(), buf.readVarLong(), buf.readVarLong());
        AntiCheat antiCheat = new AntiCheat(buf.readBoolean(), buf.readDouble(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean());
        ServerInfo server = new ServerInfo(buf.readBoolean(), buf.readBoolean(), buf.readUtf(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean());
        WorldInfo world = new WorldInfo(buf.readUtf(), buf.readBoolean(), buf.readVarLong(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readDouble(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt());

        List<GameRuleEntry> gameRules = readList(buf,
                b -> new GameRuleEntry(b.readUtf(), b.readUtf(), b.readUtf(), b.readBoolean(), b.readUtf()));

        // The notes readList is the last argument, so it runs only after the seventeen scalar
        // player fields have been read, matching the order in write.
        List<PlayerEntry> players = readList(buf, b -> new PlayerEntry(
                b.readUUID(), b.readUtf(), b.readUtf(), b.readFloat(), b.readBoolean(), b.readBoolean(),
                b.readFloat(), b.readFloat(), b.readVarInt(), b.readVarInt(), b.readBoolean(),
                b.readUtf(), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean(), b.readBoolean(),
                readList(b, b2 -> new NoteEntry(b2.readUtf(), b2.readUtf(), b2.readUtf()))));

        // The reads follow the same order write used: two booleans, whitelisted names, ops, bans,
        // IP bans, then mutes.
        Access access = new Access(buf.readBoolean(), buf.readBoolean(),
                readList(buf, FriendlyByteBuf::readUtf), readList(buf, FriendlyByteBuf::readUtf),
                readList(buf, PanelSnapshot::readBan), readList(buf, PanelSnapshot::readBan),
                readList(buf, b -> new MuteEntry(b.readUUID(), b.readUtf(), b.readUtf(),
                        b.readUtf(), b.readUtf())));

        List<AuditEntry> audit = readList(buf, b -> new AuditEntry(b.readUtf(), b.readUtf(), b.readUtf()));

        // A snapshot read here always has non-null stats, unlike a structure() copy.
        return new PanelSnapshot(stats, antiCheat, server, world, gameRules, players, access, audit);
    }

    /**
     * The field order must match readBan exactly, because player bans and IP bans both depend on
     * it.
     */
    private static void writeBan(FriendlyByteBuf buf, BanEntry ban) {
        buf.writeUtf(ban.name());
        buf.writeUtf(ban.reason());
        buf.writeUtf(ban.source());
        buf.writeUtf(ban.created());
        buf.writeUtf(ban.expires());
    }

    private static BanEntry readBan(FriendlyByteBuf buf) {
        return new BanEntry(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf());
    }

    /**
     * The buffer comes first and there is no return value, so FriendlyByteBuf::writeUtf can serve
     * directly as the writer for string lists.
     */
    private interface Writer<T> {
        void write(FriendlyByteBuf buf, T value);
    }

    private static <T> void writeList(FriendlyByteBuf buf, List<T> list, Writer<T> writer) {
        buf.writeVarInt(list.size());
        for (T value : list) {
            writer.write(buf, value);
        }
    }

    /**
     * The leading count sets how many times reader runs. The list is presized to that count, so it
     * does not regrow while filling.
     */
    private static <T> List<T> readList(FriendlyByteBuf buf, Function<FriendlyByteBuf, T> reader) {
        int size = buf.readVarInt();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(reader.apply(buf));
        }
        return list;
    }
}
