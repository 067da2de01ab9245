/*
 * Offers a searchable item picker. Typing saves the text as a draft and reruns search. search
 * ranks every registered item except air against the lowercased query and keeps the 50 best. A
 * popup then shows a scrolling window of 7 of those matches, and rows are picked with the arrow
 * keys, Tab, Enter or a click. accept writes the chosen id back into the field while the accepting
 * flag stops that change from starting a new search. itemId resolves the final id when the form is
 * applied, searching on demand if no matches are held.
 */
package com.galnetec.nutecservercp.client.ui;

import com.galnetec.nutecservercp.client.ClientPanelState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A text field that doubles as an item picker: while the field holds a non-blank query a popup
 * lists matching items for click- or keyboard-selection. Matches are ranked: path or id starts
 * with the query, then a word of the path starts with it, then the name or id contains it.
 */
public class ItemSearchField extends FlatTextField implements Popup {

    private static final int ROW_H = 18;
    private static final int SHOWN = 7;
    private static final int LIST_W = 230;

    private record Candidate(ItemStack stack, String id, String path, String name) {}

    /**
     * The candidate list is built once on first use and shared by every instance.
     */
    private static List<Candidate> all;

    /**
     * matches holds the ranked results, capped at 50. selected is the highlighted index and first
     * is the top row of the visible window.
     */
    private final List<Candidate> matches = new ArrayList<>();
    private boolean open;
    private boolean accepting;
    private int selected;
    private int first;

    public ItemSearchField(String draftId, int width) {
        // The field starts with the saved draft for this id. That text is set before the responder
        // exists, so no search runs until the user types or itemId is called.
        super(width, ClientPanelState.draft(draftId, ""), "Search items...");
        setResponder(text -> {
            ClientPanelState.setDraft(draftId, text);
            // The draft is saved on every change. When accept is setting the value, the search is
            // skipped so the popup stays closed.
            if (!accepting) search();
        });
    }

    private static List<Candidate> candidates() {
        if (all == null) {
            all = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (item == Items.AIR) continue;
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                ItemStack stack = new ItemStack(item);
                // The display name is lowercased with Locale.ROOT so it compares directly with the
                // lowercased query.
                all.add(new Candidate(stack, id.toString(), id.getPath(),
                        stack.getHoverName().getString().toLowerCase(Locale.ROOT)));
            }
        }
        return all;
    }

    private void search() {
        matches.clear();
        first = 0;
        selected = 0;
        String q = getValue().trim().toLowerCase(Locale.ROOT);
        open = !q.isEmpty();
        if (!open) return;
        // Spaces become underscores so a typed "oak log" can match the path "oak_log".
        String spaced = q.replace(' ', '_');
        List<Candidate> ranked = new ArrayList<>();
        for (Candidate c : candidates()) {
            if (rank(c, q, spaced) >= 0) ranked.add(c);
        }
        // The sort orders by rank and breaks ties by id alphabetically. The rank is recomputed on
        // each comparison.
        ranked.sort(Comparator.<Candidate>comparingInt(c -> rank(c, q, spaced))
                .thenComparing(Candidate::id));
        matches.addAll(ranked.subList(0, Math.min(50, ranked.size())));
        // The popup opens only when the query is non-blank and at least one item matched.
        open = !matches.isEmpty();
    }

    /** 0: path or id starts with it, 1: a path word starts with it, 2: contains, -1: no match. */
    private static int rank(Candidate c, String q, String spaced) {
        if (c.path().startsWith(spaced) || c.id().startsWith(spaced)) return 0;
        // The loop checks the text after each underscore in the path. For "dark_oak_log", the
        // query "oak" matches after the first underscore and ranks 1.
        for (int i = c.path().indexOf('_'); i >= 0; i = c.path().indexOf('_', i + 1)) {
            if (c.path().startsWith(spaced, i + 1)) return 1;
        }
        // The name is compared with the query as typed, with spaces kept, while the id is compared
        // with the underscored form.
        if (c.name().contains(q) || c.id().contains(spaced)) return 2;
        return -1;
    }

    /**
     * The id to use on Apply: the typed value when it is already a registered id, else the top
     * match, else the raw text.
     */
    public String itemId() {
        String v = getValue().trim().toLowerCase(Locale.ROOT);
        Identifier id = Identifier.tryParse(v);
        // A typed value that parses to a registered id is used as is, without consulting matches.
        if (id != null && BuiltInRegistries.ITEM.containsKey(id)) return id.toString();
        // A restored draft has no matches yet, so a search runs here before falling back to the
        // top match. If nothing matches, the lowercased raw text is returned.
        if (matches.isEmpty()) search();
        return matches.isEmpty() ? v : matches.get(0).id();
    }

    private void accept(int index) {
        // setValue notifies the responder, which saves the draft. The flag suppresses the search
        // that would otherwise reopen the popup and replace the current matches.
        accepting = true;
        setValue(matches.get(index).id());
        accepting = false;
        open = false;
    }

    // --- Popup --------------------------------------------------------------------------

    @Override
    public boolean popupOpen() {
        // Losing focus or visibility hides the popup without clearing open.
        return open && isFocused() && visible;
    }

    @Override
    public void closePopup() {
        open = false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (popupOpen()) {
            if (event.isDown() || event.isUp()) {
                select(selected + (event.isDown() ? 1 : -1));
                return true;
            }
            // Tab and Enter accept the highlighted row only while the popup is open. Otherwise the
            // keys fall through to the text field, where Enter runs onEnter.
            if (event.isCycleFocus() || event.isConfirmation()) {
                accept(selected);
                return true;
            }
        }
        return super.keyPressed(event);
    }

    private void select(int index) {
        // The selection is clamped to the list and then the window scrolls to keep it visible. For
        // example, moving from row 6 to row 7 with first at 0 sets first to 1.
        selected = Mth.clamp(index, 0, matches.size() - 1);
        if (selected < first) first = selected;
        if (selected >= first + SHOWN) first = selected - SHOWN + 1;
    }

    private int listY() {
        int below = getY() + height + 1;
        int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // The list opens below the field when it fits within the scaled screen height, and
        // otherwise directly above it.
        return below + listHeight() <= screenH ? below : getY() - listHeight() - 1;
    }

    private int listHeight() {
        return Math.min(SHOWN, matches.size()) * ROW_H + 2;
    }

    private int listX() {
        // Keep the list inside the right edge of the screen.
        int guiW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        // For example, with a screen 320 wide, a field at x 200 shows its list at 86.
        return Math.min(getX(), guiW - LIST_W - 4);
    }

    private int rowAt(double mouseX, double mouseY) {
        int y = listY();
        if (mouseX < listX() || mouseX >= listX() + LIST_W
                || mouseY < y + 1 || mouseY >= y + listHeight() - 1) return -1;
        // Row hits skip the 1-pixel border. For example, with the list at y 100 and the mouse at
        // 120, (120 - 101) / 18 gives row first + 1.
        int index = first + (int) ((mouseY - y - 1) / ROW_H);
        return index < matches.size() ? index : -1;
    }

    @Override
    public boolean popupClicked(double mouseX, double mouseY) {
        int index = rowAt(mouseX, mouseY);
        if (index < 0) return false;
        accept(index);
        return true;
    }

    @Override
    public boolean popupScrolled(double mouseX, double mouseY, double scrollY) {
        if (rowAt(mouseX, mouseY) < 0) return false;
        // Each wheel notch moves the window one row, whatever its magnitude, within 0 to size - 7.
        first = Mth.clamp(first - (int) Math.signum(scrollY), 0, Math.max(0, matches.size() - SHOWN));
        // The selection is pulled into the new window so keyboard moves continue from a visible
        // row.
        selected = Mth.clamp(selected, first, first + SHOWN - 1);
        return true;
    }

    @Override
    public void renderPopup(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int x = listX();
        int y = listY();
        int h = listHeight();
        Theme.box(g, x - 1, y - 1, LIST_W + 2, h + 2, 0xA0000000);
        Theme.box(g, x, y, LIST_W, h, 0xFF2D3846);
        Theme.box(g, x + 1, y + 1, LIST_W - 2, h - 2, 0xFF1E2733);
        int hover = rowAt(mouseX, mouseY);
        for (int i = first; i < Math.min(matches.size(), first + SHOWN); i++) {
            Candidate c = matches.get(i);
            int ry = y + 1 + (i - first) * ROW_H;
            if (i == selected || i == hover) {
                g.fill(x + 1, ry, x + LIST_W - 1, ry + ROW_H,
                        i == selected ? 0xFF24518F : 0xFF283445);
            }
            g.item(c.stack(), x + 3, ry + 1);
            String name = c.stack().getHoverName().getString();
            // Ids in the minecraft namespace are shown by path alone to save width.
            String id = c.id().startsWith("minecraft:") ? c.path() : c.id();
            int idW = font.width(id);
            // The name is cut to leave room for the 23-pixel icon area and the right-aligned id.
            Theme.text(g, font, font.plainSubstrByWidth(name, LIST_W - 34 - idW), x + 23, ry + 5, 0xFFE6EDF3);
            Theme.text(g, font, id, x + LIST_W - 6 - idW, ry + 5, 0xFF8B98A5);
        }
        if (matches.size() > SHOWN) {
            int trackH = h - 4;
            // The thumb is proportional with a 10-pixel minimum. For 50 matches, h is 128 and the
            // track is 124, giving a thumb of 124 * 7 / 50 = 17 pixels.
            int thumbH = Math.max(10, trackH * SHOWN / matches.size());
            int thumbY = y + 2 + (trackH - thumbH) * first / (matches.size() - SHOWN);
            g.fill(x + LIST_W - 3, thumbY, x + LIST_W - 1, thumbY + thumbH, 0xFF4A5868);
        }
    }
}
