// Stand-in for Minecraft's Prediction: whether the acting client already showed an action itself.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY, CLIENT_PREDICTED
}
