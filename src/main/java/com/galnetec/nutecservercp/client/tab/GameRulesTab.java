/*
 * Builds a filterable list of game rules from the snapshot, grouped under translated category
 * headers. The screen's ruleFilter is matched case-insensitively against each rule id and display
 * name, and the matches are sorted by category, then name. Boolean rules get a toggle; all others
 * get a numeric field whose Set action sends the typed value and clears its draft.
 */
package com.galnetec.nutecservercp.client.tab;

import com.galnetec.nutecservercp.client.ClientPanelState;
import com.galnetec.nutecservercp.client.screen.ControlPanelScreen;
import com.galnetec.nutecservercp.client.ui.FlatButton;
import com.galnetec.nutecservercp.client.ui.FlatTextField;
import com.galnetec.nutecservercp.client.ui.RowList;
import com.galnetec.nutecservercp.client.ui.Ui;
import com.galnetec.nutecservercp.network.PanelSnapshot;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;

/** Every game rule on the server, generated live - nothing hardcoded. */
public final class GameRulesTab {
    private GameRulesTab() {}

    public static void build(ControlPanelScreen screen, RowList rows, PanelSnapshot s) {
        String filter = screen.ruleFilter.trim().toLowerCase(Locale.ROOT);
        // Sorting by category first keeps each category together, which the loop below relies on:
        // it adds a header only when the key changes.
        List<PanelSnapshot.GameRuleEntry> rules = s.gameRules().stream()
                .filter(r -> filter.isEmpty()
                        || r.id().toLowerCase(Locale.ROOT).contains(filter)
                        || name(r).toLowerCase(Locale.ROOT).contains(filter))
                .sorted(Comparator.comparing(PanelSnapshot.GameRuleEntry::categoryKey)
                        .thenComparing(GameRulesTab::name))
                .toList();

        // Quotes the filter as typed, before trimming.
        if (rules.isEmpty()) rows.note("No game rules match \"" + screen.ruleFilter + "\".");

        // Starts null so the first rule always opens a header.
        String category = null;
        for (PanelSnapshot.GameRuleEntry rule : rules) {
            if (!rule.categoryKey().equals(category)) {
                category = rule.categoryKey();
                rows.header(I18n.get(category));
            }
            String key = "gamerule." + rule.id();
            // Boolean.parseBoolean gives false for anything other than true, ignoring case.
            if (rule.isBoolean()) {
                rows.row(name(rule), rule.id(),
                        Ui.toggle(Boolean.parseBoolean(rule.value()), key));
            } else {
                String draftId = "rule." + rule.id();
                FlatTextField field = Ui.field(draftId, 60, rule.value(), "");
                // Allows only an optional leading minus and digits, so empty, - and -12 pass while
                // 1.5 does not; set then skips the empty and lone-minus cases.
                field.setFilter(t -> t.matches("-?\\d*"));
                Runnable set = () -> {
                    if (field.getValue().isEmpty() || field.getValue().equals("-")) return;
                    Ui.send(key, field.getValue());
                    ClientPanelState.clearDraft(draftId);
                };
                field.onEnter(set);
                rows.row(name(rule), rule.id(), field, Ui.button("Set", 36, FlatButton.Style.PRIMARY, set));
            }
        }
    }

    /**
     * Uses the translated rule name when the language has its key, else falls back to the rule id.
     */
    private static String name(PanelSnapshot.GameRuleEntry rule) {
        return Language.getInstance().has(rule.nameKey()) ? I18n.get(rule.nameKey()) : rule.id();
    }
}
