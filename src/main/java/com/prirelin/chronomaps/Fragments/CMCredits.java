/*
 * Runs a credits screen as a fragment. onCreate reads a sprite id from the arguments. onCreateView
 * loads the language and a temp preference file, measures the screen width along the axis the
 * orientation picks, and inflates one of two layouts. It then hides or resizes parts by width band
 * and multi-window mode, sets fonts and texts, loads a floor image and shows an animated sprite
 * button. A sprite tap plays frame 1, then polls every 200 ms until its last frame shows and
 * returns to frame 0, while the return button records a flag, stops the sprite and tells the host
 * through ReturnListener.
 */
package com.prirelin.chronomaps.Fragments;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import media.image.loader.core.api.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.sound.SoundPlayer;
import com.prirelin.chronomaps.dialog.FontManager;
import com.prirelin.chronomaps.handler.ActivityHandler;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.render.BitmapUtils;
import com.prirelin.chronomaps.render.DisplayUtils;
import com.prirelin.chronomaps.render.DrawableResolver;

public class CMCredits extends Fragment {

    private static final String TAG = "CMCredits";

    private View rootView;
    private Unbinder unbinder;
    /**
     * Preference file "cm_temps"; the return button writes its return flag here.
     */
    private SharedPreferences tempPrefs;
    private String language;

    @BindView(R.id.cm_beta_testers_list) TextView beta_testers_list;
    @BindView(R.id.cm_beta_testers_text) TextView beta_testers_text;
    @BindView(R.id.cm_text) TextView cm_text_bar;
    @BindView(R.id.cm_developer_name_text) TextView developer_name_text;
    @BindView(R.id.cm_developer_text) TextView developer_text_bar;
    @BindView(R.id.cm_legal_text) TextView legal_text;
    @BindView(R.id.cm_resources_text) TextView resources_text;

    @BindView(R.id.return_button) Button returnBtn;
    @BindView(R.id.cm_spekkio_button) ImageButton spekkioButton;
    /**
     * Taken from the sprite button's background and replaced on every showSpekkio; it stays null
     * until the first showSpekkio, which setAnimationRunning checks for.
     */
    private AnimationDrawable spekkioAnimation;

    private ActivityHandler handler;
    /**
     * Latest polling runnable, kept so that onPause, the return button and the next
     * scheduleAnimation can cancel it.
     */
    private Runnable frameRunnable;

    private int spekkioId = -1;
    /**
     * Pixels along the axis chosen from layoutType; every size band in this class is keyed off
     * this value.
     */
    private int screenWidth;
    /**
     * Value from DisplayUtils.isLandscape; applyLayoutRules has separate rules for 0 and 1.
     */
    private int layoutType = 0;
    /**
     * Display density rounded to the nearest whole number, e.g. 1.5 becomes 2 and 2.625 becomes 3;
     * it multiplies padding given in pixels.
     */
    private int density;

    /**
     * The host activity may implement this to hear when return is pressed; hosts that don't are
     * tolerated.
     */
    public interface ReturnListener {
        void onReturn();
    }

    /**
     * The sprite id goes through the arguments bundle, which onCreate reads back.
     */
    public static CMCredits newInstance(int spekkioId) {
        CMCredits cmCredits = new CMCredits();
        Bundle args = new Bundle();
        args.putInt("spekkioId", spekkioId);
        cmCredits.setArguments(args);
        return cmCredits;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        spekkioId = args.getInt("spekkioId");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: language must be loaded before applyLayoutRules reads it, and
        // screenWidth must be set before inflateView picks a layout. Views must be bound before
        // applyLayoutRules touches them.
        loadPreferences();
        initDisplayMetrics();
        inflateView(inflater, container);
        applyLayoutRules();
        initHandler();
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts the sprite when the fragment becomes visible again; this does nothing before
        // the first showSpekkio.
        setAnimationRunning(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops a pending poll so it can't swap sprite frames while paused.
        handler.removeCallbacks(frameRunnable);
        setAnimationRunning(false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stops and hides the sprite while the bound views still exist, because unbind nulls them
        // next.
        hideSpekkio();
        unbinder.unbind();
    }

    private void notifyReturn() {
        // The cast throws ClassCastException when the host doesn't implement ReturnListener; it is
        // swallowed, so return then only does the sound and preference work.
        try {
            ((ReturnListener) getActivity()).onReturn();
        } catch (ClassCastException e) {
            // Host activity does not listen for returns.
        }
    }

    private void inflateView(LayoutInflater inflater, ViewGroup container) {
        int layoutId;

        // The full layout needs a width of at least 480, but multi-window below 1080 falls back to
        // the small one. For example, 400 gets the small layout, 720 in multi-window gets the
        // small one, and 1080 in multi-window gets the full one.
        if(screenWidth >= 480 && !(screenWidth < 1080 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()))
            layoutId = R.layout.cm_credits_fragment;
        else
            layoutId = R.layout.cm_credits_fragment_320p;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(layoutId, container, false);
        // Fills the @BindView fields through CMCredits_ViewBinding and keeps the Unbinder for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
    }

    private void applyLayoutRules() {
        TextView copyrightNotice;
        LinearLayout copyrightContainer;
        LinearLayout column1Container;
        LinearLayout column2Container;
        FrameLayout textBarLayer;
        FrameLayout legalTextBar;
        TextView resourcesList;

        // These views have no bound field and are looked up directly in the inflated tree.
        column1Container = rootView.findViewById(R.id.cm_credits_column_1_container);
        column2Container = rootView.findViewById(R.id.cm_credits_column_2_container);
        textBarLayer = rootView.findViewById(R.id.cm_text_bar_layer);
        legalTextBar = rootView.findViewById(R.id.cm_legal_text_bar);
        copyrightContainer = rootView.findViewById(R.id.cm_copyright_container);
        copyrightNotice = rootView.findViewById(R.id.cm_copyright_notice);
        resourcesList = rootView.findViewById(R.id.cm_resources_list);

        // The heading views get the custom typeface only when the language is English. The list,
        // name and resource texts below get it for every language.
        if(language.equals("English")) {
            cm_text_bar.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
            beta_testers_text.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
            developer_text_bar.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
            legal_text.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
            resources_text.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
        }
        beta_testers_list.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
        developer_name_text.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
        resourcesList.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));

        // Layout type 0 hides both text bars when the width is 320 or less or in multi-window
        // mode. A width of 480 to 551 hides only the legal bar.
        if(layoutType == 0) {
            if(screenWidth <= 320 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode())) {
                textBarLayer.setVisibility(View.GONE);
                legalTextBar.setVisibility(View.GONE);
            }
            if(screenWidth >= 480 && screenWidth < 552)
                legalTextBar.setVisibility(View.GONE);
        }
        else if(layoutType == 1) {
            // Layout type 1 hides the legal bar only at widths up to 320, and the top bar only in
            // multi-window mode.
            if(screenWidth <= 320)
                legalTextBar.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode())
                textBarLayer.setVisibility(View.GONE);
            if(screenWidth >= 480 && screenWidth < 552) {
                column1Container.setGravity(Gravity.LEFT);
                column2Container.setGravity(Gravity.RIGHT);
            }
            // At widths 540 to 551 the notice uses 7 sp text and 2×density px padding. Its
            // container is fixed at 84 px tall, since LayoutParams sizes are pixels.
            if(screenWidth >= 540 && screenWidth < 552) {
                copyrightNotice.setTextSize(7.0f);
                copyrightNotice.setPadding(2 * density, 2 * density, 2 * density, 2 * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 84);
                params.gravity = Gravity.CENTER;
                copyrightContainer.setLayoutParams(params);
            }
            else if(screenWidth >= 552 && screenWidth < 720) {
                // At widths 552 to 719, e.g. with density 2, the notice uses 12 sp text and 16 px
                // padding on each side.
                copyrightNotice.setTextSize(12.0f);
                copyrightNotice.setPadding(8 * density, 8 * density, 8 * density, 8 * density);
            }
        }

        // For both layout types, multi-window below 1080 also removes the developer block and its
        // spacer row.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()
                && screenWidth < 1080) {
            LinearLayout developerLayout = rootView.findViewById(R.id.cm_developer_layout);
            TableRow spacerRow = rootView.findViewById(R.id.cm_credits_colunn_1_subcontainer_spacer);
            developerLayout.setVisibility(View.GONE);
            spacerRow.setVisibility(View.GONE);
        }

        // These steps need the bound views and the final screenWidth; showSpekkio(0) shows the
        // idle frame.
        loadFloorImage();
        showSpekkio(0);
        setupButtons();
        setTexts();
    }

    private void loadFloorImage() {
        int width, height;
        ImageView imageView = rootView.findViewById(R.id.cm_spekkio_floor);

        // Floor image size comes from the width band, e.g. 600 gives 270×277, 720 to 1079 gives
        // 405×415 and 1080 or more gives 609×624.
        if(screenWidth < 480) {
            width = 135;
            height = 138;
        }
        else if(screenWidth >= 480 && screenWidth < 552) {
            width = 203;
            height = 208;
        }
        else if(screenWidth >= 552 && screenWidth < 720) {
            width = 270;
            height = 277;
        }
        else if(screenWidth >= 1080) {
            width = 609;
            height = 624;
        }
        else {
            width = 405;
            height = 415;
        }
        ImageLoader.with(getActivity()).load(R.drawable.ct_spekkio_floor).resize(width, height).centerCrop()
                .transform(BitmapUtils.createDecodeOptions()).into(imageView);
    }

    private void setTexts() {
        // These names are set the same way in every language.
        developer_name_text.setText("KAI");
        beta_testers_list.setText("MORGAN\nR. TAYLOR\nSAM\nBLUEFALCON\nQUILLAN");
        // Only English and Japanese get heading and button texts here; any other language keeps
        // the texts from the layout.
        if(language.equals("English")) {
            cm_text_bar.setText("CHRONO MAPS");
            beta_testers_text.setText("BETA TESTERS");
            developer_text_bar.setText("DEVELOPER");
            legal_text.setText("LEGAL");
            resources_text.setText("RESOURCES");
            returnBtn.setText("RETURN");
        }
        else if(language.equals("Japanese")) {
            cm_text_bar.setText("クロノ地図");
            beta_testers_text.setText("ベータ テスター");
            developer_text_bar.setText("プログラマ");
            legal_text.setText("著作権");
            resources_text.setText("資源");
            returnBtn.setText("戻る");
        }
    }

    private void initDisplayMetrics() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point displaySize;

        layoutType = DisplayUtils.isLandscape(getActivity());
        displaySize = DisplayUtils.getDisplaySize(display);
        // screenWidth is the size of the display along the axis selected by layoutType.
        screenWidth = DisplayUtils.getAxis(displaySize, layoutType);
        // Adding 0.5 before the int cast rounds to the nearest whole number instead of truncating.
        density = (int) (getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initHandler() {
        handler = new ActivityHandler(getActivity());
    }

    // Polls until the animation reaches its last frame, then shows the given sprite frame.
    private void scheduleAnimation(final AnimationDrawable animation, final int frameIndex) {
        // A fresh runnable is made and stored on every retry, polling every 200 ms. A poll still
        // pending from an earlier tap is dropped first, so only one chain runs.
        handler.removeCallbacks(frameRunnable);
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                // Frames are compared by identity against the last one, e.g. index 3 of 4 frames;
                // until it matches, the method reschedules itself.
                if (animation.getCurrent() == animation.getFrame(animation.getNumberOfFrames() - 1))
                    showSpekkio(frameIndex);
                else
                    scheduleAnimation(animation, frameIndex);
            }
        };
        // The first check comes 200 ms after the tap, and each retry waits another 200 ms.
        handler.postDelayed(frameRunnable, 200);
    }

    private void hideSpekkio() {
        spekkioButton.setVisibility(View.INVISIBLE);
        spekkioAnimation.stop();
        // Clearing the background detaches the drawable, but spekkioAnimation still refers to the
        // stopped one.
        spekkioButton.setBackground(null);
    }

    private void showSpekkio(int spriteFrame) {
        // DrawableResolver gives the frame's drawable resource and its size before scaling.
        int spekkioResId = DrawableResolver.getSpriteFrame(spekkioId, spriteFrame);
        Point spekkioSize = DrawableResolver.getSpriteSize(spekkioId);
        int width = spekkioSize.x, height = spekkioSize.y;

        // Bands: below 480 a third, 480 to 551 a half, 552 to 719 two-thirds, 720 to 1079
        // unchanged, 1080 and up 1.5 times. The division comes first, so a width of 100 becomes
        // 33, 50, 66 ((100/3)*2), 100 or 150.
        if (screenWidth < 480) {
            width = width / 3;
            height = height / 3;
        } else if (screenWidth >= 480 && screenWidth < 552) {
            width = width / 2;
            height = height / 2;
        } else if (screenWidth >= 552 && screenWidth < 720) {
            width = (width / 3) * 2;
            height = (height / 3) * 2;
        } else if(screenWidth >= 1080) {
            width = (width / 2) * 3;
            height = (height / 2) * 3;
        }

        spekkioButton.setBackgroundResource(spekkioResId);
        // The resource must be an AnimationDrawable, otherwise this cast throws.
        spekkioAnimation = (AnimationDrawable) spekkioButton.getBackground();

        // The size is in pixels, centered in the parent FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        spekkioButton.setLayoutParams(params);
        spekkioButton.setVisibility(View.VISIBLE);
        setAnimationRunning(true);
    }

    private void setAnimationRunning(boolean isRunning) {
        if (spekkioAnimation != null) {
            if (isRunning)
                spekkioButton.post(new Runnable() {
                    @Override
                    public void run() {
                        spekkioAnimation.start();
                    }
                });
            else
                spekkioAnimation.stop();
        }
    }

    private void setupButtons() {
        // In multi-window mode the return button is set to 42 dp, converted to pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            ViewGroup.LayoutParams params = returnBtn.getLayoutParams();
            params.height = (int) DisplayUtils.dpToPx(42.0f, getActivity());
            returnBtn.setLayoutParams(params);
        }
        returnBtn.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(getActivity()));
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.playEffect(1, getActivity());
                // The flag is written before the listener runs, and the poll and sprite are
                // stopped first, so nothing swaps frames after leaving.
                Prefs.setReturnCall(true, tempPrefs);
                handler.removeCallbacks(frameRunnable);
                hideSpekkio();
                notifyReturn();
            }
        });
        spekkioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showSpekkio(1) must run first, because it replaces spekkioAnimation and the poll
                // has to watch the new drawable.
                showSpekkio(1);
                scheduleAnimation(spekkioAnimation, 0);
            }
        });
    }

    private void loadPreferences() {
        SharedPreferences prefs;
        // Two files are used: "cm_options" supplies the language and "cm_temps" receives the
        // return flag.
        prefs = Prefs.getPrefs("cm_options", getActivity());
        tempPrefs = Prefs.getPrefs("cm_temps", getActivity());
        language = Prefs.getLanguage(prefs);
    }
}
