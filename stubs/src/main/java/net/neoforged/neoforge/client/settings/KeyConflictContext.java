// Stand-in for NeoForge's KeyConflictContext: where a key mapping is meant to act.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext { IN_GAME }
