// Stand-in for Minecraft's Packet: marker for vanilla packets sent over a Connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
