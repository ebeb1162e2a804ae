/*
 * Builds the app's styled dialogs, the era spinner rows, the era preview images and the era arrow
 * animations, choosing strings, sizes and resources by a language name ("English" or "Japanese")
 * and an era index or key. createMessageDialog is the only instance entry point. It inflates the
 * message layout, stores its text view and two buttons in fields, and then calls
 * showDialogMessage, which writes the text for a source key into those same fields. The static
 * helpers share no state. loadEpochImages returns an era key of the same form that getMapList
 * switches on, so its result can be passed straight to getMapList to fetch that era's map names.
 */
package com.prirelin.chronomaps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import media.image.loader.core.api.ImageLoader;

import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.render.BitmapUtils;

import java.util.Random;

/**
 * Holds the message and button views of the most recent dialog built by createMessageDialog. Each
 * call repoints the fields at the new dialog's views, so an older dialog from the same helper can
 * no longer be changed through this object.
 */
public final class DialogHelper {

    /**
     * The first button of the message layout; its text is set only for the yes/no sources in
     * showDialogMessage.
     */
    private Button primaryButton;

    /**
     * The second button of the message layout; it is paired with primaryButton and gets the
     * matching "no" text.
     */
    private Button secondaryButton;

    /**
     * The message text view that showDialogMessage fills; it is null until createMessageDialog has
     * run.
     */
    private TextView messageView;

    /**
     * All three view fields stay null until createMessageDialog is called, and showDialogMessage
     * depends on them being set.
     */
    public DialogHelper() {

    }

    /**
     * Returns the dialog without showing it and without attaching any click handling to the warp
     * button. The caller must show the dialog and wire the button. A language other than the two
     * cases keeps the layout's own button text and size, and a null language throws
     * NullPointerException, because a switch on a null String does so.
     */
    public static Dialog createWarpDialog(final Context context, final String language) {

        // The dialog is themed with the app's CMDialog style; the layout is inflated with no
        // parent, so its root layout params are not resolved against a container.
        Dialog era_trigger = new Dialog(context, R.style.CMDialog);

        View era_trigger_dialog = LayoutInflater.from(context).inflate(R.layout.cm_era_trigger_dialog, null);
        era_trigger.setContentView(era_trigger_dialog);

        // Trigger
        Button trigger = (Button) era_trigger.findViewById(R.id.cm_trigger_warp_button);
        // setTextSize(float) is in scaled pixels, so 14 and 12 follow the user's font scale. The
        // shadow has radius 4 and zero offset, which draws an even dark halo around the glyphs.
        trigger.setTypeface(FontManager.getChronoTriggerTypeface(context));
        trigger.setShadowLayer(4, 0, 0, Color.BLACK);

        /******************************************************************************************************/
        /*                              SELECT STRINGS AND TEXT SIZE BASED ON THE SELECTED LANGUAGE           */
        /*------------------------------------------------------------------------------------------------*/
        switch(language) {
            case "English":
                // The Japanese label is drawn two units smaller than the English one.
                trigger.setText("Warp");
                trigger.setTextSize(14.0f);
                break;
            case "Japanese":
                trigger.setText("ワープ");
                trigger.setTextSize(12.0f);
                break;
        }

        return era_trigger;
    }

    /**
     * The views must be stored in the fields before showDialogMessage runs, because that method
     * writes only through the fields. Sizes set here are defaults that a source may replace. For
     * "GDPR_NOTICE" the English message ends at 16 instead of 18, and the Japanese message at 10
     * instead of 14.
     */
    public Dialog createMessageDialog(final Context context, final String source, final String language, final int layoutMode) {

        // Create the dialog
        Dialog dialog = new Dialog(context, R.style.CMDialog);

        // Inflate the layout into a view and configure it as the dialog content
        View dialogView = LayoutInflater.from(context).inflate(R.layout.cm_gasper_dialog, null);
        dialog.setContentView(dialogView);

        // Find the buttons and the dialog text
        messageView = (TextView) dialogView.findViewById(R.id.cm_dialog_text);
        // The ids name the first and second buttons; any click handling is left to the caller of
        // this method.
        primaryButton = (Button) dialogView.findViewById(R.id.dialog_button_1);
        secondaryButton = (Button) dialogView.findViewById(R.id.dialog_button_2);

        messageView.setTypeface(FontManager.getChronoTriggerTypeface(context));
        primaryButton.setTypeface(FontManager.getChronoTriggerTypeface(context));
        secondaryButton.setTypeface(FontManager.getChronoTriggerTypeface(context));

        // The same four-unit, zero-offset black shadow is applied to all three views, so text
        // reads the same on any background.
        messageView.setShadowLayer(4, 0, 0, Color.BLACK);
        primaryButton.setShadowLayer(4, 0, 0, Color.BLACK);
        secondaryButton.setShadowLayer(4, 0, 0, Color.BLACK);

        /******************************************************************************************************/
        /*                              SELECT TEXT SIZES BASED ON THE SELECTED LANGUAGE                      */
        /*------------------------------------------------------------------------------------------------*/
        switch(language) {
            case "English":
                // English buttons get 24 sp; the int 24 is widened to the float overload, so it is
                // the same unit as the message size.
                messageView.setTextSize(18.0f);
                primaryButton.setTextSize(24);
                secondaryButton.setTextSize(24);
                break;
            case "Japanese":
                // setLineSpacing(1.0f, 2.0f) adds one pixel and doubles the line height, giving
                // the Japanese message roughly double spacing. English keeps the layout's spacing.
                messageView.setLineSpacing(1.0f, 2.0f);
                messageView.setTextSize(14.0f);
                primaryButton.setTextSize(16);
                secondaryButton.setTextSize(16);
                break;
        }

        // Display the message for the given source
        showDialogMessage(source, language, layoutMode);

        return dialog;
    }

    /**
     * The decade array is used both as the adapter's data and, by index, for the drop-down text,
     * so a row's label is always decade[position]. A null language throws NullPointerException
     * only when a drop-down row is built, not when this method runs.
     */
    public static void populateMapSpinner(final Context context, Spinner spinner, final String[] decade, final String language) {

        /******************************************************************************************************/
        /*                              LOAD THE TYPEFACE FOR THE SPINNER ENTRIES                             */
        /*------------------------------------------------------------------------------------------------*/
        // The typeface is loaded once here and shared by every drop-down row, not looked up per
        // row.
        final Typeface typeface = FontManager.getChronoTriggerTypeface(context);

        // Customize the spinner adapter
        spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.cm_world_spinner_textview, decade) {

            // The closed spinner shows the stock ArrayAdapter view from cm_world_spinner_textview,
            // so the custom typeface and the language sizes apply only to the open drop-down list.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }

            // Every call inflates a new row and ignores convertView, so drop-down rows are never
            // recycled. A row built this way always has the typeface and size set, with no state
            // left over from an earlier position.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view;

                // Create the inflater for the layout
                LayoutInflater li = LayoutInflater.from(context);
                // The inflater is given the parent for layout params but attachToRoot is false,
                // because the adapter's caller adds the returned view itself.
                view = li.inflate(R.layout.cm_world_spinner, parent, false);

                TextView mapListText = (TextView) view.findViewById(R.id.cm_world_spinner_choice);
                mapListText.setTypeface(typeface);
                mapListText.setText(decade[position]);

                /******************************************************************************************************/
                /*                              SELECT TEXT SIZE BASED ON THE SELECTED LANGUAGE                       */
                /*------------------------------------------------------------------------------------------------*/
                switch(language) {
                    case "English":
                        // A language outside the two cases leaves the layout's text size on the
                        // row.
                        mapListText.setTextSize(20.0f);
                        break;
                    case "Japanese":
                        mapListText.setTextSize(17.0f);
                        break;
                }

                return view;
            }
        });
    }

    /**
     * Maps an era index to a key, a gate image and a map preview image, and starts loading both
     * images into the given views. Indexes 0 to 5 run from the future back to prehistory. Any
     * other index returns "cm_options" and loads a transparent tile into both views. Any language
     * other than "Japanese" gets the English gate image, and a null language throws
     * NullPointerException for indexes 0 to 5. The returned key works with getMapList, but
     * "cm_options" is not one of its cases, so it yields an empty list.
     */
    public static String loadEpochImages(final int vortex, final String language, ImageView trigger, ImageView map, final boolean show_details, final Context context) {

        String gate;
        int resource_gate;
        int resource_map;

        switch (vortex) {
            case 0:
                // Future
                gate = "ct_future";
                // Only the gate image depends on language; the map preview is the same for both
                // languages.
                resource_gate = language.equals("Japanese") ? R.drawable.ct_future_trigger_jp : R.drawable.ct_future_trigger_en;
                resource_map = R.drawable.ct_future_map_preview;
                break;
            case 1:
                // Cataclysm
                gate = "ct_cataclysm";
                resource_gate = language.equals("Japanese") ? R.drawable.ct_cataclysm_trigger_jp : R.drawable.ct_cataclysm_trigger_en;
                resource_map = R.drawable.ct_cataclysm_map_preview;
                break;
            case 2:
                // Present
                gate = "ct_present";
                resource_gate = language.equals("Japanese") ? R.drawable.ct_present_trigger_jp : R.drawable.ct_present_trigger_en;
                resource_map = R.drawable.ct_present_map_preview;
                break;
            case 3:
                // Middle Ages
                gate = "ct_middle_ages";
                resource_gate = language.equals("Japanese") ? R.drawable.ct_middle_ages_trigger_jp : R.drawable.ct_middle_ages_trigger_en;
                resource_map = R.drawable.ct_middle_ages_map_preview;
                break;
            case 4:
                // Antiquity
                gate = "ct_antiquity";
                resource_gate = language.equals("Japanese") ? R.drawable.ct_antiquity_trigger_jp : R.drawable.ct_antiquity_trigger_en;
                resource_map = R.drawable.ct_antiquity_map_preview;
                break;
            case 5:
                // Prehistory
                gate = "ct_prehistory";
                resource_gate = language.equals("Japanese") ? R.drawable.ct_prehistory_trigger_jp : R.drawable.ct_prehistory_trigger_en;
                resource_map = R.drawable.ct_prehistory_map_preview;
                break;
            default:
                // Default
                gate = "cm_options";
                resource_gate = R.drawable.cm_transparent_tile;
                resource_map = R.drawable.cm_transparent_tile;
                break;
        }

        // With details shown, each image is resized to a fixed size and center-cropped, the gate
        // to 1240 by 1062 and the map to 1148 by 788. Otherwise both images are loaded with only
        // the decode options from BitmapUtils and no resize.
        if (show_details) {
            ImageLoader.with(context).load(resource_gate).transform(BitmapUtils.createDecodeOptions()).resize(1240, 1062).centerCrop().into(trigger);
            ImageLoader.with(context).load(resource_map).transform(BitmapUtils.createDecodeOptions()).resize(1148, 788).centerCrop().into(map);
        } else {
            ImageLoader.with(context).load(resource_gate).transform(BitmapUtils.createDecodeOptions()).into(trigger);
            ImageLoader.with(context).load(resource_map).transform(BitmapUtils.createDecodeOptions()).into(map);
        }

        return gate;
    }

    /**
     * Animates the up and down arrows that move between eras. Index 0 is the first era, so only
     * the down arrow plays; index 5 is the last era, so only the up arrow plays; every other index
     * plays both. For example, vortex 3 with width 720 plays both arrows at wrap-content size with
     * 10-pixel margins. A hidden arrow is made INVISIBLE rather than GONE, so it keeps its space
     * and the other arrow does not shift.
     */
    public static void animateArrows(final int vortex, final int width, ImageView up, ImageView down) {

        // The initial values are always overwritten by the switch; they only satisfy definite
        // assignment.
        boolean animate_up = true;
        boolean animate_down = true;

        switch(vortex) {
            case 0:
                // First era: only the down arrow
                animate_down = true;
                animate_up = false;
                break;
            case 5:
                // Last era: only the up arrow
                animate_up = true;
                animate_down = false;
                break;
            default:
                // Both arrows
                animate_up = true;
                animate_down = true;
                break;
        }

        // Only NullPointerException is caught, which covers a null ImageView argument. Steps after
        // the failing one are skipped and the stack trace is printed. A background that is not an
        // AnimationDrawable would throw ClassCastException, which is not caught here.
        try {

            // Load up the animations
            down.setBackgroundResource(R.drawable.ct_arrow_down_animation);
            up.setBackgroundResource(R.drawable.ct_arrow_up_animation);

            // Stop the animations
            AnimationDrawable arrow_up_anim = (AnimationDrawable) up.getBackground();
            AnimationDrawable arrow_down_anim = (AnimationDrawable) down.getBackground();

            // Both animations are stopped before either is started, so each call begins from a
            // stopped state.
            arrow_up_anim.stop();
            arrow_down_anim.stop();

            // Play the animations and make the arrows visible
            if(animate_up) {
                arrow_up_anim.start();
                up.setVisibility(View.VISIBLE);
            } else {
                up.setVisibility(View.INVISIBLE);
            }

            if(animate_down) {
                arrow_down_anim.start();
                down.setVisibility(View.VISIBLE);
            } else {
                down.setVisibility(View.INVISIBLE);
            }

            // Configure the layout
            LinearLayout.LayoutParams params;

            // The width is compared in the same units the caller passes. At 1080 or more the
            // arrows get a fixed 88 by 96 pixels; below that they take their drawable's size.
            if(width >= 1080) {
                // Fixed arrow size for wide screens
                int dWidth = 88;
                int dHeight = 96;
                params = new LinearLayout.LayoutParams(dWidth, dHeight);
            } else {
                // Otherwise wrap the content
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // The margins are raw pixels, not density-scaled.
            params.setMargins(10, 10, 10, 10);

            // Set the layout
            up.setLayoutParams(params);
            down.setLayoutParams(params);

        } catch(NullPointerException npe) {
            npe.printStackTrace();
        }

    }

    /**
     * Writes the text for a source key into the fields set by createMessageDialog, so it must only
     * run after those fields are assigned. An unknown source, or a language outside the two cases,
     * leaves the layout's text untouched. A null source or language throws NullPointerException.
     * Button labels change only for "GDPR_NOTICE", "GASPAR_TUTORIAL_DIALOG_7" and
     * "GASPAR_REGULAR_DIALOG_2"; every other source keeps the buttons' layout text.
     */
    private void showDialogMessage(final String source, final String language, int layoutMode) {
        switch (source) {
            case "GDPR_NOTICE":
                switch(language) {
                    case "English":
                        messageView.setText(R.string.data_policy_message_en);
                        // This is the one source that changes text size, and it replaces the size
                        // set in createMessageDialog for both languages.
                        messageView.setTextSize(16.0f);
                        primaryButton.setText("YES");
                        secondaryButton.setText("NO");
                        break;
                    case "Japanese":
                        messageView.setText(R.string.data_policy_message_jp);
                        messageView.setTextSize(10.0f);
                        primaryButton.setText("はい");
                        secondaryButton.setText("いいえ");
                        break;
                }
                break;
            case "GASPAR_TUTORIAL_DIALOG_1":
                switch(language) {
                    case "English":
                        messageView.setText("OLD MAN: Hey.");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ「おーい.」");
                        break;
                }
                break;
            case "GASPAR_TUTORIAL_DIALOG_2":
                switch(language) {
                    case "English":
                        messageView.setText("OLD MAN: Welcome to the End of Time. I am Gaspar, the Guru of Time.");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「ここは, 『時の最果て』......」");
                        break;
                }
                break;
            case "GASPAR_TUTORIAL_DIALOG_3":
                switch(language) {
                    case "English":
                        messageView.setText("GASPAR: From here, you can get a glimpse of different eras across time.");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「お前さん達がやって来た場所に光のはしらがあるじゃろう.」");
                        break;
                }
                break;
            case "GASPAR_TUTORIAL_DIALOG_4":
                // The English line is built before the language switch even when the Japanese
                // branch is taken; it is only used in the English case.
                String pillars_of_light = "GASPAR: To view maps of different time periods, TAP on the PILLARS OF LIGHT surrounding me.";
                switch(language) {
                    case "English":
                        messageView.setText(pillars_of_light);
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「あれは, あちこちの次元のゆがみとここ, 時の最果てをつなぐものじゃ.」");
                        break;
                }
                break;
            // layoutMode 1 means landscape, where the gate sits to the right; any other value is
            // treated as portrait. For example, layoutMode 1 gives "...or TAP the time gate to the
            // right to travel to that particular era." The Japanese text does not depend on
            // layoutMode.
            case "GASPAR_TUTORIAL_DIALOG_5":
                // Default to the portrait layout
                String orientation = "below";

                // Check for a layout change
                if(layoutMode == 1) {
                    // Change to the landscape layout
                    orientation = "to the right";
                }

                String time_gate = "GASPAR: TAP on the PILLAR OF LIGHT a second time or TAP the time gate " + orientation + " to travel to that particular era.";
                switch(language) {
                    case "English":
                        messageView.setText(time_gate);
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「光に押すと, ゲートに戻る.」");
                        break;
                }
                break;
            // Works like step 5, but the period is part of the placement word, so the joined
            // sentence ends with "below." or "to the right.".
            case "GASPAR_TUTORIAL_DIALOG_6":

                // Default to the portrait layout
                String sound_settings = "below.";

                // Check for a layout change
                if(layoutMode == 1) {
                    // Change to the landscape layout
                    sound_settings = "to the right.";
                }

                String change_settings = "GASPAR: If you wish to change the sound or map settings, PRESS the OPTIONS button " + sound_settings;

                switch(language) {
                    case "English":
                        messageView.setText(change_settings);
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「何かあったら, いつでも来なさい. 私がお前さん達の時間の道しるべになってやろう.」");
                        break;
                }
                break;
            case "GASPAR_TUTORIAL_DIALOG_7":
                String repeat_dialog = "GASPAR: Would you like me to explain again?";
                switch(language) {
                    case "English":
                        messageView.setText(repeat_dialog);
                        primaryButton.setText("YES");
                        secondaryButton.setText("NO");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「再度説明したいですか？」");
                        primaryButton.setText("はい");
                        secondaryButton.setText("いいえ");
                        break;
                }
                break;
            case "GASPAR_REGULAR_DIALOG_1" :
                String time_anomalies = "GASPAR: Disturbances in the space-time continuum have increased recently. Far too many folks are just popping in here...";
                switch(language) {
                    case "English":
                        messageView.setText(time_anomalies);
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「急がばまわれ......」");
                        break;
                }
                break;
            case "GASPAR_REGULAR_DIALOG_2" :
                String repeat_instructions = "GASPAR: Shall I go over the instructions again?";
                switch(language) {
                    case "English":
                        messageView.setText(repeat_instructions);
                        primaryButton.setText("YES");
                        secondaryButton.setText("NO");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「再度説明したいですか？」");
                        primaryButton.setText("はい");
                        secondaryButton.setText("いいえ");
                        break;
                }
                break;
            case "GASPAR_UPDATE_DIALOG_1":
                // The first update line repeats the wording of the first tutorial line for both
                // languages.
                switch(language) {
                    case "English":
                        messageView.setText("OLD MAN: Hey.");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ「おーい.」");
                        break;
                }
                break;
            case "GASPAR_UPDATE_DIALOG_2":
                switch(language) {
                    case "English":
                        messageView.setText("GASPAR: It appears that the app has been updated.");
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「アプリが更新されました...」");
                        break;
                }
                break;
            case "GASPAR_CATACLYSM_DIALOG":

                // The embedded \n breaks the English message into two lines in the text view.
                String lavos = "GASPAR: That Gate leads to 1999 A.D...\nIt leads to the 'Day of Lavos'. Go there only if you're looking to achieve a shorter life span... ";

                switch(language) {
                    case "English":
                        messageView.setText(lavos);
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「そこは『ラヴォスの日』と言われる時へつながっとる...... 世界のほろぶ姿が見たいのなら行ってみるのもいいが......」");
                        break;
                }

                break;
            case "GASPAR_EL_NIDO_DIALOG":

                // As with the previous source, \n splits the English text into two lines.
                String el_nido = "GASPAR: That Gate leads to the El Nido Archipelago in 1020 A.D...\nThere seems to be significant dimensional disturbances in that region...";

                switch(language) {
                    case "English":
                        messageView.setText(el_nido);
                        break;
                    case "Japanese":
                        messageView.setText("ハッシュ 「そのゲートはエルニド群島につながる... その地域に奇妙なことが起こっています.」");
                        break;
                }

                break;
            case "EPOCH_FUTURE_DIALOG":

                String future_dialog = "ROBO: Forward, Epoch!";

                switch (language) {
                    case "English":
                        messageView.setText(future_dialog);
                        break;
                    case "Japanese":
                        messageView.setText("ロボ 「シルバード発進シマス！」");
                        break;
                }

                break;
            case "EPOCH_CATACLYSM_DIALOG":

                // Choose between two different outputs
                Random random = new Random();

                switch(random.nextInt(2)) {
                    case 0:
                        String catasrophe_dialog = "MARLE: It's coming out?!";
                        switch (language) {
                            case "English":
                                messageView.setText(catasrophe_dialog);
                                break;
                            case "Japanese":
                                messageView.setText("マール 「で, 出てくるの！？」");
                                break;
                        }
                        break;
                    case 1:
                        String cataclysm_dialog = "LUCCA: No way!";
                        switch (language) {
                            case "English":
                                messageView.setText(cataclysm_dialog);
                                break;
                            case "Japanese":
                                messageView.setText("ルッカ 「まさか！？」");
                                break;
                        }
                        break;
                    // nextInt(2) never returns anything but 0 or 1, so this branch cannot be
                    // reached.
                    default:
                        throw new IllegalArgumentException("ERROR: ILLEGALARGUMENTEXCEPTION ENCOUNTERED WHILE SELECTING DIALOG RESPONSES.");
                }

                break;
            case "EPOCH_PRESENT_DIALOG":

                // Choose between two different outputs
                Random meridian = new Random();

                switch(meridian.nextInt(2)) {
                    case 0:
                        String meridian_dialog = "MARLE: Let's go!";
                        switch (language) {
                            case "English":
                                messageView.setText(meridian_dialog);
                                break;
                            case "Japanese":
                                messageView.setText("マール 「行っけえーッ!」");
                                break;
                        }
                        break;
                    case 1:
                        String present_dialog = "LUCCA: Time for action, Epoch!";
                        switch (language) {
                            case "English":
                                messageView.setText(present_dialog);
                                break;
                            case "Japanese":
                                messageView.setText("ルッカ 「出番よ, シルバード!」");
                                break;
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("ERROR: ILLEGALARGUMENTEXCEPTION ENCOUNTERED WHILE SELECTING DIALOG RESPONSES.");
                }

                break;
            case "EPOCH_PRESENT_MOONLIGHT_DIALOG":

                // Choose between two different outputs
                Random moonlight = new Random();

                switch(moonlight.nextInt(2)) {
                    case 0:
                        String moonlight_dialog = "MARLE: Time travel... how exhausting!";
                        switch (language) {
                            case "English":
                                messageView.setText(moonlight_dialog);
                                break;
                            case "Japanese":
                                messageView.setText("マール 「時間を旅するなんて... にが重すぎるね.」");
                                break;
                        }
                        break;
                    case 1:
                        String lavos_dialog = "LUCCA: Well it looks like we have no choice but to go after them!";
                        switch (language) {
                            case "English":
                                messageView.setText(lavos_dialog);
                                break;
                            case "Japanese":
                                messageView.setText("ルッカ 「そうね! 追いかけるしかないわね!」");
                                break;
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("ERROR: ILLEGALARGUMENTEXCEPTION ENCOUNTERED WHILE SELECTING DIALOG RESPONSES.");
                }

                break;
            case "EPOCH_MIDDLE_AGES_DIALOG":

                String middle_ages_dialog = "FROG: High ho, Epoch!!";

                switch (language) {
                    case "English":
                        messageView.setText(middle_ages_dialog);
                        break;
                    case "Japanese":
                        messageView.setText("カエル 「ハイヨー！　シルバード！！」");
                        break;
                }

                break;
            case "EPOCH_ANTIQUITY_DIALOG":

                String antiquity_dialog = "MAGUS: Forward...";

                switch(language) {
                    case "English":
                        messageView.setText(antiquity_dialog);
                        break;
                    case "Japanese":
                        messageView.setText("魔王 「行くぞ......」");
                        break;
                }

                break;
            case "EPOCH_PREHISTORY_DIALOG":

                String aylas_dialog = "AYLA: Epoch! Go!!";

                switch(language) {
                    case "English":
                        messageView.setText(aylas_dialog);
                        break;
                    case "Japanese":
                        messageView.setText("エイラ 「シルバード！　行く！！」");
                        break;
                }

                break;
            default:
                break;
        }

    }

    /**
     * Returns the localized map names for an era key. The keys are the ct_ values that
     * loadEpochImages returns, plus "cc_home_world" and "cc_another_world". An unknown key, or a
     * language other than the two, returns the empty array made at the start, never null. A null
     * key throws NullPointerException. A null language throws only when the key matches a case,
     * because language.equals is called only inside a case.
     */
    public static String[] getMapList(final Context context, final String decade, final String language) {
        // Starting from an empty array rather than null lets callers always use the result, for
        // example as the spinner data, with a length of 0 when nothing matched.
        String[] map_list = new String[0];

        switch (decade) {
            case "ct_present":
                if(language.equals("English")) {
                    // Each case reads a string-array resource; getStringArray throws
                    // Resources.NotFoundException if a referenced id has no array.
                    map_list = context.getResources().getStringArray(R.array.ct_present_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.ct_present_map_list_jp);
                }
                break;
            case "ct_prehistory":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.ct_prehistory_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.ct_prehistory_map_list_jp);
                }
                break;
            case "ct_future":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.ct_future_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.ct_future_map_list_jp);
                }
                break;
            case "ct_cataclysm":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.ct_cataclysm_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.ct_cataclysm_map_list_jp);
                }
                break;
            case "ct_middle_ages":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.ct_middle_ages_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.ct_middle_ages_map_list_jp);
                }
                break;
            case "ct_antiquity":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.ct_antiquity_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.ct_antiquity_map_list_jp);
                }
                break;
            // The two cc_ keys are never returned by loadEpochImages, so their lists are reached
            // only when a caller passes these keys directly.
            case "cc_home_world":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.cc_home_world_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.cc_home_world_map_list_jp);
                }
                break;
            case "cc_another_world":
                if(language.equals("English")) {
                    map_list = context.getResources().getStringArray(R.array.cc_another_world_map_list_en);
                } else if(language.equals("Japanese")) {
                    map_list = context.getResources().getStringArray(R.array.cc_another_world_map_list_jp);
                }
                break;
        }

        return map_list;
    }

}
