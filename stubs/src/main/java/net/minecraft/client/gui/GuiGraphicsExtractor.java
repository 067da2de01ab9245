// Stand-in for Minecraft's GuiGraphicsExtractor: records fills, text and items per stratum and paints them into an image.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /**
     * Text is drawn with AWT's monospaced font, not with Minecraft's glyph textures.
     */
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    /** Within a stratum, text is painted over every shape, whatever the call order; later strata cover earlier ones. */
    private record Stratum(List<Consumer<Graphics2D>> shapes, List<Consumer<Graphics2D>> texts) {
    }

    private final int width;
    private final int height;
    private final List<Stratum> strata = new ArrayList<>();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Every string drawn, in call order, clipped or not. */
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
        nextStratum();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
        strata.add(new Stratum(new ArrayList<>(), new ArrayList<>()));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int x = Math.min(x1, x2);
        int y = Math.min(y1, y2);
        int w = Math.abs(x2 - x1);
        int h = Math.abs(y2 - y1);
        record(false, g -> {
            g.setColor(new Color(color, true));
            g.fillRect(x, y, w, h);
        });
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, new FormattedCharSequence(text, Style.EMPTY), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    /** A style colour replaces the colour's RGB and keeps its alpha. */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        Integer rgb = text.style().getColor();
        int argb = rgb == null ? color : color & 0xFF000000 | rgb & 0xFFFFFF;
        boolean bold = text.style().isBold();
        int advance = font.width(new FormattedCharSequence("x", text.style()));
        texts.add(text.text());
        record(true, g -> {
            g.setFont(bold ? GLYPHS.deriveFont(java.awt.Font.BOLD) : GLYPHS);
            if (shadow) glyphs(g, text.text(), x + 1, y + 1, advance, argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2);
            glyphs(g, text.text(), x, y, advance, argb);
        });
    }

    // Each glyph sits on the fixed advance Font measures with, so drawn and measured widths agree.
    private static void glyphs(Graphics2D g, String text, int x, int y, int advance, int argb) {
        g.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), x + i * advance, y + 7);
        }
    }

    /** A 16x16 mark in a colour taken from the item's name. */
    public void item(ItemStack stack, int x, int y) {
        // Minecraft renders the item's model here; this stub paints only two flat squares.
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF202020);
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | stack.getHoverName().getString().hashCode() & 0xFFFFFF);
    }

    /** Clips until the matching disableScissor; nested areas intersect. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        Rectangle area = new Rectangle(Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y));
        scissors.push(scissors.isEmpty() ? area : area.intersection(scissors.peek()));
    }

    public void disableScissor() {
        scissors.pop();
    }

    private void record(boolean text, Consumer<Graphics2D> op) {
        AffineTransform transform = new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21);
        Rectangle clip = scissors.peek();
        Stratum stratum = strata.get(strata.size() - 1);
        (text ? stratum.texts() : stratum.shapes()).add(g -> {
            g.setTransform(new AffineTransform());
            g.setClip(clip);
            g.setTransform(transform);
            op.accept(g);
        });
    }

    /**
     * Minecraft's class has neither this nor toImage; they let tests read the drawn strings and a
     * painted image in place of GPU rendering.
     */
    public List<String> texts() {
        return texts;
    }

    public BufferedImage toImage() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        for (Stratum stratum : strata) {
            stratum.shapes().forEach(op -> op.accept(g));
            stratum.texts().forEach(op -> op.accept(g));
        }
        g.dispose();
        return image;
    }
}
