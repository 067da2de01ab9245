// Stand-in for Minecraft's KeyMapping: a named key in a category that counts presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final List<Category> CATEGORIES = new ArrayList<>();

    public record Category(Identifier id) {
        /** Shown in the controls list as key.category.<namespace>.<path>. */
        public Component label() {
            return Component.translatable(id.toLanguageKey("key.category"));
        }
    }

    private final String name;
    private final KeyConflictContext context;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    /**
     * Minecraft's own KeyMapping constructor already adds each mapping to its static registry, but
     * in this stub click reaches a mapping only after it has been passed to register.
     */
    public static void register(KeyMapping mapping) {
        ALL.add(mapping);
    }

    public static void registerCategory(Category category) {
        CATEGORIES.add(category);
    }

    public static List<KeyMapping> all() {
        return ALL;
    }

    public static List<Category> categories() {
        return CATEGORIES;
    }

    /** Counts a press on every registered keyboard mapping bound to this key. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.type == InputConstants.Type.KEYBOARD && mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public Component getTranslatedName() {
        return Component.translatable(name);
    }

    public Category getCategory() {
        return category;
    }

    public KeyConflictContext getKeyConflictContext() {
        return context;
    }

    /**
     * Minecraft's getKey gives an InputConstants.Key, while this stub gives the bare key code.
     */
    public int getKey() {
        return key;
    }
}
