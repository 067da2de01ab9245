package com.galnetec.nutecservercp.server;

import com.galnetec.nutecservercp.NuTecServerCP;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Persistent audit trail of admin actions: one plain-text line per action in a {@code
 * nutecservercp-audit.log} file under the world save folder, mirrored by a bounded in-memory cache
 * loaded at server start so the panel can show recent actions without re-reading the file (and
 * which keeps working if the file can't be written).
 */
public final class AuditLog {

  /** Newest actions shown in the panel. */
  public static final int SHOWN = 100;
  /** In-memory cache depth. */
  private static final int KEEP = 200;

  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  /** Newest first. Synchronized: appended on the server thread, read while building the snapshot. */
  private static final Deque<PanelSnapshot.AuditEntry> RECENT = new ArrayDeque<>();

  /** Null until the server starts, and again once it stops. */
  private static @Nullable Path file;

  private AuditLog() {}

  public static void onServerStarted(ServerStartedEvent event) {
    MinecraftServer server = event.getServer();
    file = server.getWorldPath(LevelResource.ROOT).resolve("nutecservercp-audit.log");
    synchronized (RECENT) {
      RECENT.clear();
      // A missing file just leaves the cache empty. The first record() creates the file.
      if (!Files.exists(file)) return;
      try {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        // Only the newest KEEP lines are parsed. A 500-line file yields lines 300 to 499, and
        // adding each one to the front over chronological order leaves the newest entry at the
        // head.
        for (String line : lines.subList(Math.max(0, lines.size() - KEEP), lines.size())) {
          // A limit of 3 keeps any later tab inside the message field. Lines that do not split
          // into exactly three fields are skipped, not treated as errors.
          String[] parts = line.split("\t", 3);
          if (parts.length == 3) {
            // Stored chronologically, kept newest-first in memory
            RECENT.addFirst(new PanelSnapshot.AuditEntry(parts[0], parts[1], parts[2]));
          }
        }
      } catch (IOException e) {
        NuTecServerCP.LOGGER.warn("[ControlPanel] Couldn't read the audit log", e);
      }
    }
  }

  public static void onServerStopped(ServerStoppedEvent event) {
    file = null;
    synchronized (RECENT) {
      RECENT.clear();
    }
  }

  /** Logs one admin action to the cache and, best effort, the file. */
  public static void record(String admin, String message) {
    PanelSnapshot.AuditEntry entry =
        new PanelSnapshot.AuditEntry(
            LocalDateTime.now().format(TIME),
            admin,
            message.replace('\n', ' ').replace('\t', ' '));
    synchronized (RECENT) {
      RECENT.addFirst(entry);
      // Drops the oldest entries so the cache never grows past KEEP.
      while (RECENT.size() > KEEP) {
        RECENT.removeLast();
      }
    }
    // The field is read once, so a stop that nulls it between the check and the write can't cause
    // a NullPointerException. Writes after the server stops reach only the cache.
    Path target = file;
    if (target == null) return;
    try {
      Files.writeString(
          target,
          entry.time() + "\t" + entry.admin() + "\t" + entry.message() + "\n",
          StandardCharsets.UTF_8,
          StandardOpenOption.CREATE,
          StandardOpenOption.APPEND);
    } catch (IOException e) {
      // A failed write is only logged. The entry stays in the in-memory cache.
      NuTecServerCP.LOGGER.warn("[ControlPanel] Couldn't write the audit log", e);
    }
  }

  /** The newest actions, newest first, for the panel. */
  public static List<PanelSnapshot.AuditEntry> recent() {
    synchronized (RECENT) {
      // The copy is made under the lock because a Deque has no subList. The result is an
      // unmodifiable snapshot that later appends don't change.
      return List.copyOf(new ArrayList<>(RECENT).subList(0, Math.min(SHOWN, RECENT.size())));
    }
  }
}
