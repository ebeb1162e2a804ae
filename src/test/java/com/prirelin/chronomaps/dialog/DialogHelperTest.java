/*
 * Checks DialogHelper's text and list lookups. The message test compares each created dialog's
 * texts with the defaults in the inflated layout, so it can tell which sources and languages
 * DialogHelper fills in and which it leaves alone. The list test feeds every English and Japanese
 * map label back into the shared MapState singleton, and a non-empty song shows that MapState
 * knows the label.
 */
package com.prirelin.chronomaps.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirelin.chronomaps.Host;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.map.MapState;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of a new message dialog for the source, language and layout mode. */
    private static View dialog(String source, String language, int mode) {
        // The dialog's views are read through its window's decor view.
        Dialog dialog = new DialogHelper().createMessageDialog(Host.app(), source, language, mode);
        return dialog.getWindow().getDecorView();
    }

    /**
     * Each of Gaspar's sources has its own text, differing between English and Japanese; the
     * question pages and the GDPR notice label their buttons per language; the layout's texts stay
     * for an unhandled source or language; the GDPR text is the language's string resource.
     */
    @Test
    public void messageTextFollowsSourceAndLanguage() {
        Context context = Host.app();
        // The layout is inflated on its own to learn its default texts, which DialogHelper must
        // leave in place for input it does not handle.
        View layout = LayoutInflater.from(context).inflate(R.layout.cm_gasper_dialog, null);
        String layoutText = text(layout, R.id.cm_dialog_text);
        String layoutYes = text(layout, R.id.dialog_button_1);
        String layoutNo = text(layout, R.id.dialog_button_2);

        String[] sources = {"GASPAR_TUTORIAL_DIALOG_1", "GASPAR_TUTORIAL_DIALOG_2",
                "GASPAR_TUTORIAL_DIALOG_3", "GASPAR_TUTORIAL_DIALOG_4", "GASPAR_TUTORIAL_DIALOG_5",
                "GASPAR_TUTORIAL_DIALOG_6", "GASPAR_TUTORIAL_DIALOG_7", "GASPAR_REGULAR_DIALOG_1",
                "GASPAR_REGULAR_DIALOG_2", "GASPAR_UPDATE_DIALOG_2", "GASPAR_CATACLYSM_DIALOG",
                "GASPAR_EL_NIDO_DIALOG"};
        // add returns false for a text already seen, which catches two sources sharing the same
        // English page.
        Set<String> english = new HashSet<>();
        for (String source : sources) {
            View en = dialog(source, "English", 0);
            View jp = dialog(source, "Japanese", 0);
            String enText = text(en, R.id.cm_dialog_text);
            String jpText = text(jp, R.id.cm_dialog_text);
            assertNotEquals(source, layoutText, enText);
            assertNotEquals(source, layoutText, jpText);
            assertNotEquals(source, enText, jpText);
            assertTrue(source + " repeats another page", english.add(enText));
            // Only the two question pages relabel the buttons; every other source keeps the
            // layout's first button text.
            boolean question = source.endsWith("TUTORIAL_DIALOG_7") || source.endsWith("REGULAR_DIALOG_2");
            assertEquals(source, question ? "YES" : layoutYes, text(en, R.id.dialog_button_1));
            assertEquals(source, question ? "はい" : layoutYes, text(jp, R.id.dialog_button_1));
            assertEquals(source, question ? "いいえ" : layoutNo, text(jp, R.id.dialog_button_2));
        }
        // Page 5 names where the time gate is: below in portrait (0), to the right in landscape (1).
        String page5 = "GASPAR_TUTORIAL_DIALOG_5";
        // The last argument selects the layout: 0 (portrait) and 1 (landscape) must give different
        // page 5 texts.
        assertNotEquals(text(dialog(page5, "English", 0), R.id.cm_dialog_text),
                text(dialog(page5, "English", 1), R.id.cm_dialog_text));

        View gdprEn = dialog("GDPR_NOTICE", "English", 0);
        View gdprJp = dialog("GDPR_NOTICE", "Japanese", 0);
        assertEquals(context.getString(R.string.data_policy_message_en), text(gdprEn, R.id.cm_dialog_text));
        assertEquals(context.getString(R.string.data_policy_message_jp), text(gdprJp, R.id.cm_dialog_text));
        // The Japanese GDPR notice also relabels the second button.
        assertEquals("いいえ", text(gdprJp, R.id.dialog_button_2));

        View unknownSource = dialog("NO_SUCH_DIALOG", "English", 0);
        // German is not handled, so the layout's texts must remain.
        View unknownLanguage = dialog("GASPAR_TUTORIAL_DIALOG_7", "German", 0);
        for (View root : new View[] {unknownSource, unknownLanguage}) {
            assertEquals(layoutText, text(root, R.id.cm_dialog_text));
            assertEquals(layoutYes, text(root, R.id.dialog_button_1));
            assertEquals(layoutNo, text(root, R.id.dialog_button_2));
        }
    }

    /**
     * Each category's map list has its size in both languages, English and Japanese differ, and
     * every entry is a map that MapState knows; an unknown category or language gives an empty
     * list (not null).
     */
    @Test
    public void mapListsPerCategoryAndLanguage() {
        Context context = Host.app();
        String[] categories = {"ct_present", "ct_prehistory", "ct_antiquity", "ct_middle_ages",
                "ct_cataclysm", "ct_future", "cc_home_world", "cc_another_world"};
        // Sizes line up with categories by index; for example, ct_cataclysm has a single map.
        int[] sizes = {3, 2, 3, 2, 1, 2, 5, 5};
        MapState state = MapState.getInstance();
        for (int i = 0; i < categories.length; i++) {
            String[] en = DialogHelper.getMapList(context, categories[i], "English");
            String[] jp = DialogHelper.getMapList(context, categories[i], "Japanese");
            assertEquals(categories[i], sizes[i], en.length);
            assertEquals(categories[i], sizes[i], jp.length);
            // MapState is one shared instance, so it is reset before each category to keep earlier
            // settings from carrying over.
            state.resetOptions();
            state.setCategory(categories[i]);
            for (int j = 0; j < en.length; j++) {
                assertNotEquals(en[j], jp[j]);
                for (String label : new String[] {en[j], jp[j]}) {
                    state.selectMap(label);
                    // An unknown label leaves the song empty, so a non-empty song shows that
                    // MapState recognises this label.
                    assertNotEquals(categories[i] + ": " + label, "", state.getSong());
                }
            }
        }
        // cm_options is not a map category, so it gets an empty list.
        assertEquals(0, DialogHelper.getMapList(context, "cm_options", "English").length);
        assertEquals(0, DialogHelper.getMapList(context, "ct_present", "German").length);
    }
}
