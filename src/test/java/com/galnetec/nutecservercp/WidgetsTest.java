package com.galnetec.nutecservercp;

import static com.galnetec.nutecservercp.ControlPanelScreenTest.*;
import static com.mojang.blaze3d.platform.InputConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.ItemSearchField;
import com.galnetec.nutecservercp.client.ui.ToggleSwitch;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the panel's widgets rest on, through the stand-in's input routing. */
class WidgetsTest {
    @TempDir
    Path world;

    @Test
    void flatSliderSnapsAndCommitsOnlyOnChange() {
        try (Host host = open(world, "Server")) {
            int x = slider(0).getX();
            int y = slider(0).getY() + 10;
            // Dragging to 17.45 chunks shows the snapped 17; only the release sends.
            assertNull(press(() -> {
                MC.mouseDown(x + 4, y);
                MC.mouseDrag(x + 72, y);
            }));
            assertEquals("17 chunks", slider(0).getMessage().getString());
            assertEquals("View distance set to 17 chunks", press(() -> MC.mouseUp(x + 72, y)));
            // The same value again sends nothing; nor do arrow steps short of the next chunk.
            assertNull(press(() -> slide(slider(0), 66)));
            assertNull(press(() -> MC.pressKey(KEY_RIGHT)));
            assertNull(press(() -> MC.pressKey(KEY_RIGHT)));
            assertEquals("View distance set to 18 chunks", press(() -> MC.pressKey(KEY_RIGHT)));
        }
    }

    @Test
    void flatTextFieldFilterAndEnter() {
        try (Host host = open(world, "Time & World")) {
            FlatTextField size = field(0);
            retype(size, "50");
            // A click 3 pixels into the text puts the cursor first; a rejected insert leaves no trace.
            MC.click(size.getX() + 5 + 3, size.getY() + 10);
            MC.type("1-");
            assertEquals("150", size.getValue());
            assertEquals(1, size.getCursorPosition());
            assertEquals("World border set to 150 blocks", enter());

            // A blank broadcast is not sent and stays.
            click("Overview");
            retype(field(0), "  ");
            assertNull(enter());
            assertEquals("  ", field(0).getValue());
            retype(field(0), "");
            // Without an Enter handler the key stays unhandled.
            click("Game Rules");
            click(field(0));
            assertFalse(MC.pressKey(KEY_RETURN));
        }
    }

    @Test
    void itemSearchFieldRanksAndPicks() {
        try (Host host = open(world, "Players")) {
            click("Manage");
            ItemSearchField item = widgets(ItemSearchField.class).get(0);
            // Path start, then a path word's start, then contained; ties by id.
            retype(item, "st");
            assertEquals(List.of("stone", "black_stained_glass_pane", "gray_stained_glass_pane", "white_stained_glass_pane",
                    "iron_chestplate"), popup());
            // Five rows don't fit below the field, so the list opens above it, stone on top.
            MC.click(item.getX() + 20, item.getY() - 92 + 10);
            assertEquals("minecraft:stone", item.getValue());

            // The arrows stop at the ends; Tab takes the selected row.
            retype(item, "pane");
            IntStream.of(KEY_DOWN, KEY_DOWN, KEY_DOWN, KEY_UP,
                    KEY_TAB).forEach(MC::pressKey);
            assertEquals("minecraft:gray_stained_glass_pane", item.getValue());
            assertTrue(popup().isEmpty());
            // Three rows fit below the field.
            retype(item, "pane");
            MC.click(item.getX() + 20, item.getY() + 21 + 2 * 18 + 9);
            assertEquals("minecraft:white_stained_glass_pane", item.getValue());
            // The wheel moves a list of more than seven by a row: iron_boots leaves the top.
            retype(item, "i");
            MC.scroll(item.getX() + 20, item.getY() - 100, -1);
            MC.click(item.getX() + 20, item.getY() - 128 + 10);
            assertEquals("minecraft:iron_chestplate", item.getValue());

            // Give sends a registered id as typed, else the top match, else the raw text.
            retype(item, "iron ingot");
            assertEquals("Gave 1 Iron Ingot to Admin", press("Give"));
            retype(item, "Stone");
            assertEquals("Gave 1 Stone to Admin", press("Give"));
            retype(item, "zzz");
            assertEquals("Unknown item: zzz", press("Give"));
        }
    }

    @Test
    void rowListLayoutAndScrolling() {
        try (Host host = open(world, "Time & World")) {
            // Right-aligned at the scrollbar lane, 4 pixels apart, centred in the 24-pixel row.
            assertEquals(List.of("392,124", "448,124", "504,124", "560,124"), Stream.of("Sunrise", "Noon", "Sunset", "Midnight")
                    .map(l -> widget(l).getX() + "," + widget(l).getY()).toList());
            // 24 pixels a notch, none over the sidebar, clamped at the end of the rows.
            assertFalse(MC.scroll(50, 200, -1));
            assertTrue(MC.scroll(300, 200, -1));
            assertEquals(100, widget("Sunrise").getY());
            MC.scroll(300, 200, -50);
            int bottom = widget("Set to my position").getY();
            MC.scroll(300, 200, -1);
            assertEquals(bottom, widget("Set to my position").getY());
            // A result keeps the scroll; a tab switch starts at the top; rows that fit take no wheel.
            press("Set to my position");
            assertEquals(bottom, widget("Set to my position").getY());
            click("Audit Log");
            assertFalse(MC.scroll(300, 200, -1));
            click("Time & World");
            assertEquals(124, widget("Sunrise").getY());
        }
    }

    @Test
    void draftsSurviveRebuildsAndEditingDefersThem() {
        try (Host host = open(world, "Overview")) {
            FlatTextField message = field(0);
            retype(message, "hel");
            // A structural snapshot waits while a field is being edited...
            Connection bob = host.joinBare("Bob", true, false);
            refresh();
            assertSame(message, field(0));
            assertTrue(message.isFocused());
            // ...and rebuilds once none is; the draft comes back, here and in the Server tab.
            MC.click(300, 100);
            bob.disconnect(Component.literal("bye"));
            refresh();
            assertNotSame(message, field(0));
            assertEquals("hel", field(0).getValue());
            click("Server");
            assertEquals("hel", field(1).getValue());
            // Sending clears the draft.
            click("Send");
            host.tick(2);
            click("Overview");
            assertEquals("", field(0).getValue());

            // The game-rule search box doesn't hold the rows back, and keeps its focus.
            click("Game Rules");
            ToggleSwitch first = toggle(0);
            click(field(0));
            host.joinBare("Carl", true, false);
            refresh();
            assertNotSame(first, toggle(0));
            assertSame(field(0), MC.gui.screen().getFocused());
        }
    }

    /** The item ids the open popup lists, top to bottom. */
    private static List<String> popup() {
        return frame().stream().filter(t -> t.matches("[a-z_]+") && BuiltInRegistries.ITEM.containsKey(Identifier.withDefaultNamespace(t)))
                .toList();
    }
}
