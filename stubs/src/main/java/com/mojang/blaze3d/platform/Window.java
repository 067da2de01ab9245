// Stand-in for Blaze3D's Window: only its GUI-scaled size, which screens are laid out in.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;

    public Window(int width, int height) {
        setGuiScaledSize(width, height);
    }

    public void setGuiScaledSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
