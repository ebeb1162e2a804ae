/*
 * Shows a pannable, zoomable world map built from stacked image views (sky, ocean underlay, base
 * map, animated layer and overlay), and lets the user switch maps with a spinner and a row of icon
 * buttons. A spinner selection leads to loadMap, either directly or after a fade. loadMap clears
 * the images, records the choice in the shared MapState singleton and the "cm_temps" preferences,
 * and starts the image load. On success a background thread clears mapLoading after mapLoadWait,
 * while initTask polls on mainHandler until then and finishes the load by fitting the matrix,
 * revealing the layers and resetting the flags. Drag, pinch, double tap and the zoom buttons all
 * edit mapMatrix and copy it to three map views, while two self-reposting runnables cycle the
 * overlay and underlay frames that the lifecycle callbacks stop and restart.
 */
package com.prirelin.chronomaps.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import media.image.loader.core.api.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.media.player.MusicPlayer;
import com.audio.media.player.SoundEffects;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.dialog.DialogHelper;
import com.prirelin.chronomaps.dialog.FontManager;
import com.prirelin.chronomaps.handler.ActivityHandler;
import com.prirelin.chronomaps.map.MapState;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.map.RestartHelper;
import com.prirelin.chronomaps.map.ViewRecycler;
import com.prirelin.chronomaps.map.WorldCheck;
import com.prirelin.chronomaps.render.BitmapUtils;
import com.prirelin.chronomaps.render.DisplayUtils;
import com.prirelin.chronomaps.render.DrawableResolver;
import com.prirelin.chronomaps.sound.SoundPlayer;

/**
 * CMWorldView
 * <p>
 * Activity that displays the Chrono Trigger/Cross world maps.
 */
public class CMWorldView extends Activity implements View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * String Variables
     */
    private static final String TAG = CMWorldView.class.getSimpleName();
    /**
     * Read from the "cm_options" preferences in loadPreferences; only the values "English" and
     * "Japanese" change text sizes, and any other value keeps the layout defaults.
     */
    private String language;
    /**
     * Starts as the key played in onCreate, is replaced by the value SoundPlayer.playTrack returns
     * in initTask, and is written to preferences on every onPause.
     */
    private String currentMapKey = "ct_time_vortex";

    /**
     * Utility Integer Variables
     */
    private int screenType;
    /**
     * Compared against DisplayMetrics.DENSITY_XXHIGH when the non-large layout pads a 1080 px wide
     * screen.
     */
    private int densityDpi;
    /**
     * Index of the spinner item to restore. It is read from preferences, stepped back on world
     * switches and rewritten after every onItemSelected.
     */
    private int spinnerPosition;
    /**
     * Pixel size of one display axis chosen by DisplayUtils.getAxis for the current screenType;
     * the width tiers 480, 552, 720, 1080 and 1440 pick icon sizes and paddings.
     */
    private int screenWidth;
    /**
     * Display density rounded to the nearest whole number and used as a multiplier to turn padding
     * units into pixels, e.g. 2.625 becomes 3, so "density * 10" is 30 px.
     */
    private int density;
    /**
     * Delay in milliseconds between initTask polls; set to 1 once the first map is ready, so later
     * loads are polled almost at once.
     */
    private int loadDelay = 100;
    /**
     * How long scheduleMapReady sleeps before clearing mapLoading; 2000 ms for the first map and 1
     * ms afterwards.
     */
    private int mapLoadWait = 2000;
    /**
     * Index into the ocean frame list; wrapped to 0 when it reaches the list size.
     */
    private int underlayFrame = 0;
    /**
     * Index into the overlay frame list. A fading map stops here instead of wrapping, and a caller
     * can keep it across restarts by passing resetFrame false.
     */
    private int overlayFrame = 0;

    /**
     * Utility Object Variables + UI Utility Object Variables
     */
    private static ActivityHandler mainHandler;
    /**
     * Static, so it outlives a single activity instance; onDestroy removes its pending runnable
     * because overlayAnimator reposts itself forever otherwise.
     */
    private static ActivityHandler overlayHandler;
    /**
     * Same lifetime as overlayHandler; created lazily the first time an underlay animation is
     * scheduled.
     */
    private static ActivityHandler underlayHandler;
    /**
     * The three container and icon references are reassigned by setMapButtonLayer to either the
     * portrait or the landscape icon row, so they must be set before bindClickListeners,
     * applyThemeBackgrounds or updateSpacers use them.
     */
    private FrameLayout primaryIconContainer;
    private FrameLayout secondaryIconContainer;
    private FrameLayout tertiaryIconContainer;
    private ImageButton primaryMapIcon;
    private ImageButton secondaryMapIcon;
    private ImageButton tertiaryMapIcon;
    private DialogHelper mapRepository;
    private GestureDetector gestureDetector;
    /**
     * The "cm_temps" preferences holding session state such as the current world, song, category
     * and warp flags; null until loadPreferences runs.
     */
    private SharedPreferences tempsPrefs;
    /**
     * Screen size in pixels from DisplayUtils.getDisplaySize; fitMapToScreen fits the map into it.
     */
    private Point screenSize = new Point();
    /**
     * Screen rectangle anchored at (0, 0); dragMap measures how far each map edge may travel
     * against it.
     */
    private RectF screenBounds;
    /**
     * Background of the loading image, cast in showLoading; stays null until the first
     * showLoading, which toggleLoadingAnimation checks before stopping it.
     */
    private AnimationDrawable loadingAnim;
    /**
     * The icon animation fields are assigned only in loadIconResources by casting each button
     * background; until then they are null and startAnimations reports an error.
     */
    private AnimationDrawable primaryIconAnim;
    private AnimationDrawable secondaryIconAnim;
    private AnimationDrawable tertiaryIconAnim;
    private AnimationDrawable specialIconAnim;
    private AnimationDrawable vehicleIconAnim;
    private AnimationDrawable changeButtonAnim;

    /**
     * Boolean Activity Instance/State Variables
     */
    private boolean rootShown = false;
    /**
     * Loaded from the epoch-warp preference. While true, small layouts fade between maps, the map
     * placeholder is transparent, and initTask clears the toggle flags.
     */
    private boolean inTransition = false;
    /**
     * Blocks openOptions and openTitleScreen from launching a second screen before onResume clears
     * it.
     */
    private boolean navigating = false;
    /**
     * Set on any multi-window change and saved in the instance bundle; while true, onItemSelected
     * loads the map even when paused, and it is cleared after that load.
     */
    private boolean multiWindowMode = false;
    /**
     * Set when the options screen is opened or the stored category differs. onPause then leaves
     * the music running, and onResume reloads the preferences and may rebuild the theme.
     */
    private boolean needsReload = false;
    /**
     * Set at the end of onPause and cleared at the end of onResume; the onResume work runs only
     * when it is true, so the first resume after onCreate skips it.
     */
    private boolean paused = false;
    /**
     * When true, the next onPause finishes the activity instead of saving state.
     */
    private boolean returnToTitle = false;

    /**
     * Boolean Map Related Variables
     */
    private boolean initialLoad = true;
    /**
     * True while spinner index 1 or 4 is shown; selectDefaultMap uses it to decide which pair of
     * indices to switch to.
     */
    private boolean altMapSelected = false;
    /**
     * Recomputed in loadPreferences from WorldCheck.isCcWorld on the current category; it picks
     * sound effects, fonts and text sizes, and on small layouts (false) map switches play a fade.
     */
    private boolean isLargeLayout = false;
    /**
     * True while spinner index 2 is shown; the secondary and special buttons toggle it.
     */
    private boolean secondaryToggled = false;
    /**
     * True while spinner index 3 or 4 is shown; it makes selectDefaultMap switch between 3 and 4
     * instead of 0 and 1.
     */
    private boolean tertiaryToggled = false;
    /**
     * Cleared only by scheduleMapReady's thread or applyInitialSelection. Until then initTask
     * keeps reposting itself, and the back, menu and search keys are ignored.
     */
    private boolean mapLoading = true;

    /**
     * Boolean Animation/Logic Related Variables
     */
    private boolean loading = true;
    /**
     * Set when a fading overlay sequence reaches its last frame. Afterwards startOverlayAnimation
     * shows the still image rather than scrolling frames, until a map-anime-reload preference
     * makes loadMap clear it.
     */
    private boolean cataclysmShown = false;
    /**
     * After the first completed load initTask sets it to true. From then on setupSpinner restores
     * the saved position and the map keeps its pan and zoom unless recalculateMatrix is set.
     */
    private boolean needsMapRefresh = false;
    /**
     * Forces initTask to refit the map to the screen even when needsMapRefresh is true; set by
     * every button that switches to another map and cleared after each load.
     */
    private boolean recalculateMatrix = false;

    /**
     * Drawable Variables
     */
    private int loadingBackgroundRes;

    /**
     * Float Variables
     */
    private float mapWidth;       // Map image width used for zoom calculations
    private float mapHeight;      // Map image height used for zoom calculations
    private float maxScale;       // Maximum map zoom scale (calculated)
    private float minScale;       // Minimum map zoom scale (calculated)
    /**
     * Starts at 1 so a move event with no recorded pinch divides by a non-zero value.
     */
    private float pinchStartDistance = 1;

    /**
     * {@link Float} array that holds the image matrix values.<br>
     * Used when manually translating the map.
     */
    private final float[] matrixValues = new float[9];

    /**
     * Integer View Related Variables (UI Image Management)
     */
    private int touchMode = 0;     // Used for handling touch events

    /**
     * {@link PointF} Variables
     */
    private final PointF touchStart = new PointF();   // Used for handling touch events (drag)
    /**
     * Also the pivot for the zoom buttons; fitMapToScreen sets it to the screen centre, and each
     * pinch start moves it to the midpoint between the fingers.
     */
    private final PointF pinchCenter = new PointF();  // Used for handling touch events (zoom)

    /**
     * {@link Matrix} Objects (Image View Related)
     */
    private final Matrix mapMatrix = new Matrix();   // Used for translating the map image
    /**
     * Snapshot taken on finger down and pinch start. dragMap and pinch zoom rebuild mapMatrix from
     * it on every move, so the offsets are measured from the gesture start and do not accumulate.
     */
    private final Matrix savedMatrix = new Matrix(); // Saves current map image matrix

    /**
     * Screen Display {@link FrameLayout}/{@link LinearLayout}/{@link TableLayout} Objects
     */
    @BindView(R.id.cm_map_bar_top)
    TableLayout topDisplay;
    @BindView(R.id.cm_map_bar_bottom)
    FrameLayout bottomDisplay;
    @BindView(R.id.cm_loading_display)
    FrameLayout loadingDisplay;

    /**
     * Screen {@link ImageView}/{@link Button}/{@link Spinner}/{@link TextView} Buttons/Text
     * Objects
     */
    @BindView(android.R.id.content)
    View cm_world_view;
    @BindView(R.id.cm_loading_background)
    ImageView loadingBackground;
    @BindView(R.id.cm_time_icon_container)
    FrameLayout cm_time_icon_container;
    @BindView(R.id.cm_change_icon)
    ImageButton changeButton;
    @BindView(R.id.cm_special_icon_container)
    FrameLayout cm_special_icon_container;
    @BindView(R.id.cm_map_name)
    TextView mapTitle;
    @BindView(R.id.cm_special_icon)
    ImageButton specialMapButton;
    @BindView(R.id.world_view_sky_background_1)
    ImageView mapSkyBG_1;
    @BindView(R.id.world_view_sky_background_2)
    ImageView mapSkyBG_2;
    @BindView(R.id.world_map_overlay)
    ImageView mapOverlay;
    @BindView(R.id.world_map_animation)
    ImageView mapAnimation;
    @BindView(R.id.world_map_underlay)
    ImageView mapUnderlay;
    @BindView(R.id.world_map_view)
    ImageView mapView;
    @BindView(R.id.cm_vehicle_icon)
    ImageButton vehicleButton;
    @BindView(R.id.cm_map_search_spinner_container)
    LinearLayout spinnerLayout;
    @BindView(R.id.cm_map_spinner)
    Spinner mapSpinner;
    @BindView(R.id.zoomInPlus)
    Button zoomIn;
    @BindView(R.id.zoomOutMinus)
    Button zoomOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: screen metrics and preferences must exist before the icon layer, theme
        // and spinner are built, and the views must be bound before clearMapImages touches them.
        super.onCreate(savedInstanceState);
        // Retrieve bundle values to see if activity is being reloaded
        if (savedInstanceState != null) {
            // A missing key reads as false, so only a restored state that was saved in
            // multi-window mode makes the next spinner selection load while paused.
            multiWindowMode = savedInstanceState.getBoolean("INSTANCE_MULTI_WINDOW", false);
            // On a restore without this key, initialLoad becomes false, so applyInitialSelection
            // runs and the loading screen is skipped.
            initialLoad = savedInstanceState.getBoolean("INSTANCE_INITIAL_LOAD", false);
        }

        // Create map repository object
        mapRepository = new DialogHelper();
        // Create Display object and set screen type/width to the layout's calculations
        initScreenMetrics();
        // Set the view
        setContentView(R.layout.cm_world_view_activity);
        // Bind UI elements
        ButterKnife.bind(this);
        // Reset the map state before the options are retrieved
        MapState.getInstance().resetOptions();
        // Clear any old map images
        clearMapImages();
        // Set the language from the user's chosen setting and his/her progress
        loadPreferences();

        // Create icon container objects
        setMapButtonLayer(screenType, false);
        // Create the click listeners on the era icon/time warp/special map buttons
        bindClickListeners();
        // Set the UI elements to the world map category
        applyMapTheme(MapState.getInstance().getCategory());

        // The map itself is loaded from onItemSelected once the spinner reports a selection;
        // onCreate never calls loadMap directly.
        setupSpinner(needsMapRefresh, MapState.getInstance().getCategory());
        // Set the pan/swipe/drag listeners on the map
        createGestureDetector();
        // The activity is the touch listener; onTouch forwards every event to the gesture detector
        // created just before.
        mapView.setOnTouchListener(this);

        if (!initialLoad) {
            // Restores the toggle flags from the saved spinner index so the buttons match the map
            // being shown again.
            applyInitialSelection();
        }

        // Play the map screen's current song
        SoundPlayer.playTrack(currentMapKey, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything below runs only when returning after onPause, never on the first resume.
        if (paused) {
            // If the options screen changed the game category, checkCategoryChanged flags a reload
            // and the old spinner position is not reapplied to a list that is about to be
            // replaced.
            if (!checkCategoryChanged()) {
                // Retrieve the saved world map position to prevent map reloads on map spinner adapter
                spinnerPosition = Prefs.getCurrentWorld(tempsPrefs);
                // Set the spinner to its current position (which was saved in the shared preferences)
                mapSpinner.setSelection(spinnerPosition);
            }

            // Without a pending reload the song that onPause paused is simply resumed.
            if (!needsReload) {
                // Resume the saved song
                MusicPlayer.resume(this);
            } else {
                // Re-reads the options and session preferences, since the options screen may have
                // changed language, sound or category.
                loadPreferences();

                if (needsMapRefresh) {
                    // During a warp in the large layout from an alternate map, the saved index is
                    // stepped back by one so it points to the matching map in the other list, e.g.
                    // 1 becomes 0; the four main-island titles keep their index.
                    if (inTransition && isLargeLayout && altMapSelected) {
                        altMapSelected = false;
                        if (!mapSpinner.getSelectedItem().toString().equals("Main Island (Another World)")
                                && !mapSpinner.getSelectedItem().toString().equals("Main Island (Home World)")
                                && !mapSpinner.getSelectedItem().toString().equals("本島 「アナザーワールド」")
                                && !mapSpinner.getSelectedItem().toString().equals("本島 「ホームワールド」")) {
                            if (spinnerPosition > 0)
                                spinnerPosition -= 1;
                        }
                    }
                    // Rebuilds the theme and the spinner with the restored index; the new spinner
                    // selection is what triggers the reload.
                    applyMapTheme(MapState.getInstance().getCategory());
                    setupSpinner(needsMapRefresh, MapState.getInstance().getCategory());

                    // Update the 'spacers' (black lines) within the menu/map top bars
                    updateSpacers();
                } else {
                    // Resume the saved song
                    try {
                        // A failed resume of music is routed to showError, which restarts the app.
                        MusicPlayer.resume(this);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                        showError("CMWORLDVIEW ACTIVITY\nNULL POINTER EXCEPTION OCCURRED " +
                                "WHILE ATTEMPTING TO PLAY SONG!");
                    }
                }
                needsReload = false;
            }

            // The Day of Lavos maps (English and Japanese titles) that have not finished their
            // fade keep their overlay frame counter, so the sequence continues rather than
            // restarting.
            boolean animsOn = true;
            try {
                if ((mapSpinner.getSelectedItem().toString().equals("Cataclysm (Day of Lavos)")
                        || mapSpinner.getSelectedItem().toString().equals("世界崩壊 「ラヴォスの日」")) && !cataclysmShown)
                    animsOn = false;
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "ERROR: " + e.getMessage());
            }
            // The second argument is resetFrame for the overlay; false keeps overlayFrame where
            // onPause left it.
            updateAnimations(true, animsOn);
            changeButtonAnim.start();

            primaryIconAnim.start();
            secondaryIconAnim.start();
            tertiaryIconAnim.start();
            specialIconAnim.start();
            vehicleIconAnim.start();

            // Clearing navigating here re-enables the options and title buttons once the user is
            // back.
            navigating = false;
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        // State saved here is what onResume and loadPreferences read back from the "cm_temps"
        // preferences.
        super.onPause();
        // If user chooses to return to the title screen, kill the activity and work from there.
        if (returnToTitle) finish();
        else {
            // Save/update the shared preferences with the following...
            // 1. Previous world map spinner position
            Prefs.setCurrentWorld(spinnerPosition, tempsPrefs);
            // 2. Previous song
            Prefs.setCurrentSong(currentMapKey, tempsPrefs);
            // 3. Previous game category
            Prefs.setSelectedGame(MapState.getInstance().getCategory(), tempsPrefs);
            // 4. Previous music track
            Prefs.setCurrentSong(MusicPlayer.getCurrentSong(), tempsPrefs);

            // Unless another screen is being opened, pause the music and sounds.
            if (!needsReload) {
                // When leaving for the options screen, openOptions has already decided whether
                // music stops, so music is paused only for other reasons to leave.
                MusicPlayer.pause();
                SoundEffects.stop(this);
            }
            // Removes the pending frame runnables so they stop reposting while the activity is
            // hidden.
            updateAnimations(false, false);
            changeButtonAnim.stop();

            primaryIconAnim.stop();
            secondaryIconAnim.stop();
            tertiaryIconAnim.stop();
            specialIconAnim.stop();
            vehicleIconAnim.stop();
            paused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed, cancel any potential animation handlers.
        if (overlayHandler != null) {
            // Both handlers are static, so callbacks still queued after destruction would run
            // against this destroyed activity.
            overlayHandler.removeCallbacks(overlayAnimator);
        }
        if (underlayHandler != null) {
            underlayHandler.removeCallbacks(underlayAnimator);
        }
        changeButtonAnim.stop();

        primaryIconAnim.stop();
        secondaryIconAnim.stop();
        tertiaryIconAnim.stop();
        specialIconAnim.stop();
        vehicleIconAnim.stop();
        // Hands the whole layout to ViewRecycler after the animations are stopped.
        ViewRecycler.recycle(findViewById(R.id.world_view_layout), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the menu options returns a result code of '1' (usually a menu exit or menu go back up),
        // set the result to one level up and kill the current activity.
        if (resultCode == 1) {
            // Set result and finish activity
            setResult(1);
            // A result code of 1 is passed up unchanged, so exiting from a nested screen unwinds
            // through this one as well.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity is not recreated here, so every size-dependent value and view reference is
        // recomputed by hand in the same order as onCreate.
        super.onConfigurationChanged(newConfig);
        // Create Display object and set screen type/width to the layout's calculations
        initScreenMetrics();
        // Create icon container objects
        setMapButtonLayer(screenType, true);
        // Create the click listeners on the era icon/time warp/special map buttons
        bindClickListeners();

        // Set the new map icon resources on refresh due to orientation change
        loadIconResources(MapState.getInstance().getCategory());
        // Reset theme background drawables
        applyThemeBackgrounds(MapState.getInstance().getCategory());
        updateSpacers();
        updateSpinnerLayout();
        // Refitting resets any pan and zoom to the fitted view for the new screen size.
        fitMapToScreen(MapState.getInstance().getAnimationLoops());
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Set to true whatever the new mode is, so the next spinner selection loads even while
        // paused.
        multiWindowMode = true;

        if (!isInMultiWindowMode) {
            if (!paused) {
                // Leaving multi-window mode while visible reloads the current map to fit the new
                // window.
                loadMap(mapSpinner.getSelectedItem().toString());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both flags are read back in onCreate when the activity is recreated.
        savedInstanceState.putBoolean("INSTANCE_MULTI_WINDOW", multiWindowMode);
        savedInstanceState.putBoolean("INSTANCE_INITIAL_LOAD", initialLoad);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, and restarts all six icon animations.
        startAnimations();
    }

    @Override
    public void onBackPressed() {
        // User can only release the back button if the map is fully loaded.
        if (!mapLoading) {
            // Go back to the parent map or the title screen
            playNavigationSound(true, true);
            // The parent map from MapState decides between returning to the title screen and
            // resetting to the global map.
            returnToMenu(MapState.getInstance().getParentMap());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and search keys both open options; they are consumed even while loading, when
        // nothing happens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!mapLoading) {
                openOptions();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (!mapLoading) {
                openOptions();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleLoadingAnimation(boolean animOn) {
        if (animOn) {
            try {
                // Posting defers the start until the view has run its queued work, after the
                // background was just assigned.
                loadingBackground.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingAnim.start();
                    }
                });
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                showError("CMTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED " +
                        "WHILE ATTEMPTING TO START ANIMATIONS!");
            }
        } else {
            // loadingAnim is null until showLoading has run once.
            if (loadingAnim != null)
                loadingAnim.stop();
        }
    }

    /**
     * Shown only on the initial load, from loadMap; later map switches skip the loading screen.
     */
    private void showLoading() {
        loading = true;
        // Hide map overlay/animation/bottom menu
        mapUnderlay.setVisibility(View.INVISIBLE);
        mapOverlay.setVisibility(View.INVISIBLE);
        mapAnimation.setVisibility(View.INVISIBLE);
        bottomDisplay.setVisibility(View.INVISIBLE);

        // Show loading elements
        loadingDisplay.setVisibility(View.VISIBLE);

        // Set background loading icon
        loadingBackground.setBackgroundResource(loadingBackgroundRes);
        // Stretches the loading background over the whole display.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        loadingBackground.setLayoutParams(lp);
        // Start loading/etc. icon animations
        loadingAnim = (AnimationDrawable) loadingBackground.getBackground();
        // Assigned just before this call, so toggleLoadingAnimation starts the drawable for the
        // current background.
        toggleLoadingAnimation(true);

        // In landscape the top bar is hidden while loading; finishLoading shows it again.
        if (screenType == 1)
            topDisplay.setVisibility(View.INVISIBLE);
    }

    /**
     * Reveals the layers in stacking order after initTask has positioned the map.
     */
    private void finishLoading() {
        loading = false;
        loadingDisplay.setVisibility(View.INVISIBLE);
        // Stop loading icon animations
        toggleLoadingAnimation(false);
        // Dropping the background releases the loading animation's frames.
        loadingBackground.setBackground(null);
        // Show menu
        bottomDisplay.setVisibility(View.VISIBLE);
        topDisplay.setVisibility(View.VISIBLE);

        // Load overlay image on top of map (under menu overlay)
        ImageLoader.with(this)
                .load(MapState.getInstance().getMapOverlay())
                .transform(BitmapUtils.createDecodeOptions())
                .into(mapOverlay);
        // The overlay sits above the map and uses the same matrix, so it pans and zooms with it.
        mapOverlay.setVisibility(View.VISIBLE);

        // Check if there's an upper sky to be displayed behind the overlay...
        if (MapState.getInstance().getUpperSkyEnabled()) {
            // The sky pair is shown only for maps with an upper sky; otherwise both views are GONE
            // so they take no space.
            mapSkyBG_1.setBackgroundResource(MapState.getInstance().getOrbitBackground());
            mapSkyBG_2.setBackgroundResource(MapState.getInstance().getUpperSkyBackground());
            // Show FrameLayout that's displaying the upper sky of the map and its orbiting star
            mapSkyBG_1.setVisibility(View.VISIBLE);
            mapSkyBG_2.setVisibility(View.VISIBLE);
        } else {
            mapSkyBG_1.setVisibility(View.GONE);
            mapSkyBG_2.setVisibility(View.GONE);
        }

        // Set the ocean/lower overlay background image
        mapUnderlay.setBackgroundResource(MapState.getInstance().getOceanBackground());
        // If animation is enabled for the ocean/lower overlay, start the animation...
        startUnderlayAnimation(MapState.getInstance().getAnimationEnabled());
        // The underlay is made visible only after its first background and animation are set up.
        mapUnderlay.setVisibility(View.VISIBLE);

        // Because && binds tighter than ||, the frame resets for every map other than Day of
        // Lavos, and for Day of Lavos only during a warp or after its fade has completed;
        // otherwise the fade resumes where it stopped.
        boolean resetFrame = !mapSpinner.getSelectedItem().toString().equals("Cataclysm (Day of Lavos)")
                && !mapSpinner.getSelectedItem().toString().equals("世界崩壊 「ラヴォスの日」")
                || inTransition || cataclysmShown;

        // Set the animation background resource for the map (and load the overlay.)
        startOverlayAnimation(MapState.getInstance().getScrollable(), resetFrame);

        // The animated layer is shown only for scrollable maps, whose frames overlayAnimator
        // cycles.
        if (MapState.getInstance().getScrollable())
            mapAnimation.setVisibility(View.VISIBLE);
        else {
            mapAnimation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs for a restored activity in place of the first load, so mapLoading is cleared at once
     * and the map is refit on the next load.
     */
    private void applyInitialSelection() {
        // Maps the saved spinner index to the toggle flags that the buttons set when choosing it:
        // 0 none, 1 alternate, 2 secondary, 3 tertiary, 4 tertiary plus alternate.
        initialLoad = false;
        mapLoading = false;
        recalculateMatrix = true;
        switch (spinnerPosition) {
            case 0:
                break;
            case 1:
                altMapSelected = true;
                break;
            case 2:
                secondaryToggled = true;
                break;
            case 3:
                tertiaryToggled = true;
                break;
            case 4:
                tertiaryToggled = true;
                altMapSelected = true;
                break;
        }
    }

    /**
     * Starts the six icon animations; if loadIconResources has not assigned them yet, the
     * NullPointerException goes to showError.
     */
    private void startAnimations() {
        try {
            changeButtonAnim.start();

            primaryIconAnim.start();
            secondaryIconAnim.start();
            tertiaryIconAnim.start();
            specialIconAnim.start();
            vehicleIconAnim.start();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            showError("CMWORLDVIEW ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE " +
                    "ATTEMPTING TO START ANIMATION!");
        }
    }

    /**
     * Chooses window backgrounds by category: the two cc categories use the square background
     * everywhere, and other categories use a rectangular one for the spinner and notice and a
     * square one for icons.
     */
    private void applyThemeBackgrounds(String category) {
        FrameLayout vehicleIconLayer = findViewById(R.id.cm_vehicle_icon_container);
        LinearLayout mapSpinnerLayout = findViewById(R.id.cm_map_search_spinner_container);
        TextView cm_loading_notice = findViewById(R.id.cm_loading_notice);

        boolean ccWorld;
        int wrapDrawable;
        int backgroundRes;

        if (category.equals("cc_another_world")
                || category.equals("cc_home_world")) {
            ccWorld = true;
            backgroundRes = R.drawable.cc_square_window_background_1;
            wrapDrawable = R.drawable.cc_square_window_background_1;
        } else {
            ccWorld = false;
            backgroundRes = R.drawable.ct_rect_window_background_1;
            wrapDrawable = R.drawable.ct_square_window_background_1;
        }

        mapSpinnerLayout.setBackgroundResource(backgroundRes);
        cm_loading_notice.setBackgroundResource(backgroundRes);
        primaryIconContainer.setBackgroundResource(wrapDrawable);
        secondaryIconContainer.setBackgroundResource(wrapDrawable);
        tertiaryIconContainer.setBackgroundResource(wrapDrawable);
        cm_special_icon_container.setBackgroundResource(wrapDrawable);
        cm_time_icon_container.setBackgroundResource(wrapDrawable);
        vehicleIconLayer.setBackgroundResource(wrapDrawable);

        zoomIn.setBackgroundResource(wrapDrawable);
        zoomOut.setBackgroundResource(wrapDrawable);

        if (ccWorld) {
            int eiTextPadding;
            // isInMultiWindowMode exists only from API 24, hence the version check before calling
            // it; in that mode the zoom buttons are fixed at 56 dp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                LinearLayout.LayoutParams zoomInParams =
                        (LinearLayout.LayoutParams) zoomIn.getLayoutParams();
                LinearLayout.LayoutParams zoomOutParams =
                        (LinearLayout.LayoutParams) zoomOut.getLayoutParams();
                zoomInParams.width = (int) DisplayUtils.dpToPx(56, this);
                zoomInParams.height = (int) DisplayUtils.dpToPx(56, this);
                zoomOutParams.width = (int) DisplayUtils.dpToPx(56, this);
                zoomOutParams.height = (int) DisplayUtils.dpToPx(56, this);
                zoomIn.setLayoutParams(zoomInParams);
                zoomOut.setLayoutParams(zoomOutParams);
                mapSpinnerLayout.setPadding(density * 10, density * 10, density * 10, density * 10);
                cm_loading_notice.setPadding(density * 25, density * 25, density * 25, density * 25);
                eiTextPadding = density * 10;
            } else if (screenWidth < 552) {
                mapSpinnerLayout.setPadding(density * 10, density * 10, density * 10, density * 10);
                cm_loading_notice.setPadding(density * 25, density * 25, density * 25, density * 25);
                zoomIn.setPadding(density * 20, density * 20, density * 20, density * 20);
                zoomOut.setPadding(density * 20, density * 20, density * 20, density * 20);
                eiTextPadding = density * 7;
            } else if (screenWidth >= 552 && screenWidth < 720) {
                mapSpinnerLayout.setPadding(density * 15, density * 15, density * 15, density * 15);
                cm_loading_notice.setPadding(density * 30, density * 30, density * 30, density * 30);
                zoomIn.setPadding(density * 50, density * 50, density * 50, density * 50);
                zoomOut.setPadding(density * 50, density * 50, density * 50, density * 50);
                eiTextPadding = density * 13;
            } else if (screenWidth >= 720 && screenWidth < 1080) {
                mapSpinnerLayout.setPadding(density * 20, density * 20, density * 20, density * 20);
                cm_loading_notice.setPadding(density * 30, density * 30, density * 30, density * 30);
                zoomIn.setPadding(density * 50, density * 50, density * 50, density * 50);
                zoomOut.setPadding(density * 50, density * 50, density * 50, density * 50);
                eiTextPadding = density * 13;
            } else {
                mapSpinnerLayout.setPadding(density * 15, density * 15, density * 15, density * 15);
                cm_loading_notice.setPadding(density * 30, density * 30, density * 30, density * 30);
                zoomIn.setPadding(density * 25, density * 25, density * 25, density * 25);
                zoomOut.setPadding(density * 25, density * 25, density * 25, density * 25);
                eiTextPadding = density * 10;
            }

            // One padding value, derived from the width tier above, is applied to all six icon
            // containers.
            primaryIconContainer.setPadding(eiTextPadding, eiTextPadding, eiTextPadding, eiTextPadding);
            secondaryIconContainer.setPadding(eiTextPadding, eiTextPadding, eiTextPadding, eiTextPadding);
            tertiaryIconContainer.setPadding(eiTextPadding, eiTextPadding, eiTextPadding, eiTextPadding);
            cm_special_icon_container.setPadding(eiTextPadding, eiTextPadding, eiTextPadding, eiTextPadding);
            cm_time_icon_container.setPadding(eiTextPadding, eiTextPadding, eiTextPadding, eiTextPadding);
            vehicleIconLayer.setPadding(eiTextPadding, eiTextPadding, eiTextPadding, eiTextPadding);
        } else {
            // Other categories use the same 56 dp zoom buttons in multi-window mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                LinearLayout.LayoutParams zoomInParams =
                        (LinearLayout.LayoutParams) zoomIn.getLayoutParams();
                LinearLayout.LayoutParams zoomOutParams =
                        (LinearLayout.LayoutParams) zoomOut.getLayoutParams();
                zoomInParams.width = (int) DisplayUtils.dpToPx(56, this);
                zoomInParams.height = (int) DisplayUtils.dpToPx(56, this);
                zoomOutParams.width = (int) DisplayUtils.dpToPx(56, this);
                zoomOutParams.height = (int) DisplayUtils.dpToPx(56, this);
                zoomIn.setLayoutParams(zoomInParams);
                zoomOut.setLayoutParams(zoomOutParams);
            }
            // Here only a 552 to 719 px width or the exact widths 1080 and 1440 change the
            // paddings; other widths keep the layout values.
            if (screenWidth >= 552 && screenWidth < 720) {
                zoomIn.setPadding(density * 35, density * 25, density * 35, density * 25);
                zoomOut.setPadding(density * 35, density * 25, density * 35, density * 25);

            } else if (screenWidth == 1080) {
                // At 1080 px the spinner padding changes only on XXHIGH density screens.
                if (densityDpi == DisplayMetrics.DENSITY_XXHIGH)
                    mapSpinnerLayout.setPadding(density * 10, density * 10, density * 10, density * 10);
            } else if (screenWidth == 1440) {
                mapSpinnerLayout.setPadding(density * 10, density * 10, density * 10, density * 10);
                cm_loading_notice.setPadding(density * 20, density * 20, density * 20, density * 20);
            }
        }
    }

    /**
     * Loads icons, layout and fonts for the given category; applyThemeBackgrounds runs last
     * because it pads the containers that loadIconResources has resized.
     */
    private void applyMapTheme(String world) {
        // Retrieve single map image
        loadIconResources(world);

        if (screenType == 1)
            topDisplay.setVisibility(View.INVISIBLE);

        // Assign map spinner layout params
        updateSpinnerLayout();

        // Reference notice TextView
        TextView cm_loading_notice = findViewById(R.id.cm_loading_notice);

        // Base title sizes per language; the large-layout and narrow-screen rules below may
        // override them.
        if (language.equals("English")) mapTitle.setTextSize(24);
        else if (language.equals("Japanese")) mapTitle.setTextSize(19);

        if (isLargeLayout) {
            if (screenWidth < 552) {
                if (language.equals("English"))
                    mapTitle.setTextSize(20);
                else if (language.equals("Japanese"))
                    mapTitle.setTextSize(15);
            }

            // Applies the typeface to every view under the content root, so it must run after
            // setContentView and binding.
            FontManager.setTypefaceRecursive(
                    FontManager.getChronoCrossTypeface(this), cm_world_view
            );

            cm_loading_notice.setTextSize(18);
        } else {
            if (screenWidth < 552 && language.equals("Japanese")) mapTitle.setTextSize(17);
            FontManager.setTypefaceRecursive(
                    FontManager.getChronoTriggerTypeface(this), cm_world_view
            );
        }
        // A blurred black shadow with no offset behind the title and notice text.
        mapTitle.setShadowLayer(8, 0, 0, Color.BLACK);
        cm_loading_notice.setShadowLayer(8, 0, 0, Color.BLACK);

        applyThemeBackgrounds(world);
    }

    /**
     * setWorld and applyEpochLayout must run before the getters, which return resource ids for the
     * world, language and width just given.
     */
    private void loadIconResources(String world) {
        // Set the resource drawables based on the current time period
        DrawableResolver.getInstance()
                .setWorld(world);

        DrawableResolver.getInstance()
                .applyEpochLayout(world, language, screenWidth);

        int changeButtonRes = DrawableResolver.getInstance().getTimeIcon(),
                primaryMapEraRes = DrawableResolver.getInstance().getLabel(),
                primaryMapIconRes = DrawableResolver.getInstance().getLeftIcon(),
                secondaryMapIconRes = DrawableResolver.getInstance().getCenterIcon(),
                tertiaryMapIconRes = DrawableResolver.getInstance().getRightIcon(),
                specialMapIconRes = DrawableResolver.getInstance().getTile(),
                vehicleIconRes = DrawableResolver.getInstance().getBoatIcon();

        // The first load shows the time-warp icon as the loading image; later loads use a
        // transparent animation.
        if (initialLoad)
            loadingBackgroundRes = DrawableResolver.getInstance().getTimeWarpIcon();
        else
            loadingBackgroundRes = R.drawable.cm_transparent_animation;

        // Configure era label icon to the correct and current world...
        ImageButton eraIcon = findViewById(R.id.cm_era_icon);
        boolean assignLp = true;
        int iconSize = 56;

        // Icon size in pixels by width tier, e.g. 500 px in the large layout gives 48 in portrait
        // and 38 in landscape, while the other layout keeps 56.
        if (screenWidth < 480) {
            iconSize = 32;
        } else if (screenWidth >= 480 && screenWidth < 552) {
            if (isLargeLayout) {
                if (screenType == 0)
                    iconSize = 48;
                else
                    iconSize = 38;
            }
        } else if (screenWidth >= 552 && screenWidth < 1080) {
            iconSize = 64;
        } else if (screenWidth >= 1080 && screenWidth < 1440) {
            iconSize = 96;
        } else if (screenWidth >= 1440) {
            iconSize = 128;
        } else {
            assignLp = false;
        }

        if (assignLp) {
            // One LayoutParams object is shared by all six buttons, so they always get the same
            // square size.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);

            changeButton.setLayoutParams(lp);
            primaryMapIcon.setLayoutParams(lp);
            secondaryMapIcon.setLayoutParams(lp);
            tertiaryMapIcon.setLayoutParams(lp);
            specialMapButton.setLayoutParams(lp);
            vehicleButton.setLayoutParams(lp);
        }

        // The era label and loading image are decoded with the shared bitmap options.
        ImageLoader.with(this)
                .load(primaryMapEraRes)
                .transform(BitmapUtils.createDecodeOptions())
                .into(eraIcon);

        ImageLoader.with(this)
                .load(loadingBackgroundRes)
                .transform(BitmapUtils.createDecodeOptions())
                .into(loadingBackground);

        changeButton.setBackgroundResource(changeButtonRes);
        primaryMapIcon.setBackgroundResource(primaryMapIconRes);
        secondaryMapIcon.setBackgroundResource(secondaryMapIconRes);
        tertiaryMapIcon.setBackgroundResource(tertiaryMapIconRes);
        specialMapButton.setBackgroundResource(specialMapIconRes);
        vehicleButton.setBackgroundResource(vehicleIconRes);

        // Each cast requires the drawable resource to be an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        changeButtonAnim = (AnimationDrawable) changeButton.getBackground();

        primaryIconAnim = (AnimationDrawable) primaryMapIcon.getBackground();
        secondaryIconAnim = (AnimationDrawable) secondaryMapIcon.getBackground();
        tertiaryIconAnim = (AnimationDrawable) tertiaryMapIcon.getBackground();
        specialIconAnim = (AnimationDrawable) specialMapButton.getBackground();
        vehicleIconAnim = (AnimationDrawable) vehicleButton.getBackground();
    }

    /**
     * Plays a fade on the overlay view; FADE_IN, when it ends, optionally loads the selected map
     * and then chains a FADE_OUT that hides the view. Any other type string plays the fade-out.
     */
    private void playTransition(final String transitionType, final boolean needsRefresh) {
        final ImageView fadeView = findViewById(R.id.transition_overlay);
        Animation fadeAnimation = AnimationUtils.loadAnimation(CMWorldView.this,
                transitionType.equals("FADE_IN") ? R.anim.fade_in : R.anim.fade_out);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fadeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (transitionType.equals("FADE_IN")) {
                    if (needsRefresh)
                        loadMap(mapSpinner.getSelectedItem().toString());
                    playTransition("FADE_OUT", false);
                } else {
                    fadeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeView.startAnimation(fadeAnimation);
    }

    /**
     * Portrait (0) fills the bar width, landscape (1) wraps to content; any other screenType
     * leaves the params unchanged.
     */
    private void updateSpinnerLayout() {
        if (screenType == 0)
            spinnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
        else if (screenType == 1)
            spinnerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
    }

    /**
     * Switches between the portrait icon row and the landscape alternate row, then repoints the
     * container and icon fields to the visible row.
     */
    private void setMapButtonLayer(int screenType, boolean reload) {
        // Reference primary/secondary/tertiary icon containers which hold buttons
        LinearLayout altLayer = findViewById(R.id.cm_menu_button_alt_container);
        LinearLayout normalLayer = findViewById(R.id.cm_map_bar_2_layer);
        if (reload) {
            // On reload the old row's icons lose their backgrounds before the references move to
            // the other row.
            primaryMapIcon.setBackground(null);
            secondaryMapIcon.setBackground(null);
            tertiaryMapIcon.setBackground(null);
        }
        if (screenType == 0) {
            altLayer.setVisibility(View.GONE);
            normalLayer.setVisibility(View.VISIBLE);
            primaryIconContainer =
                    findViewById(R.id.cm_primary_map_icon_container);
            secondaryIconContainer =
                    findViewById(R.id.cm_secondary_map_icon_container);
            tertiaryIconContainer =
                    findViewById(R.id.cm_tertiary_map_icon_container);
            primaryMapIcon =
                    findViewById(R.id.cm_primary_map_icon);
            secondaryMapIcon =
                    findViewById(R.id.cm_secondary_map_icon);
            tertiaryMapIcon =
                    findViewById(R.id.cm_tertiary_map_icon);
        } else {
            altLayer.setVisibility(View.VISIBLE);
            normalLayer.setVisibility(View.GONE);
            primaryIconContainer =
                    findViewById(R.id.cm_primary_map_alt_icon_container);
            secondaryIconContainer =
                    findViewById(R.id.cm_secondary_map_alt_icon_container);
            tertiaryIconContainer =
                    findViewById(R.id.cm_tertiary_map_alt_icon_container);
            primaryMapIcon =
                    findViewById(R.id.cm_primary_map_alt_icon);
            secondaryMapIcon =
                    findViewById(R.id.cm_secondary_map_alt_icon);
            tertiaryMapIcon =
                    findViewById(R.id.cm_tertiary_map_alt_icon);
        }
    }

    private void initScreenMetrics() {
        // Recomputes orientation, density and size; the other layout methods read these fields, so
        // this runs first in onCreate and onConfigurationChanged.
        Display display = getWindowManager().getDefaultDisplay();
        screenType = DisplayUtils.isLandscape(this);
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        screenSize = DisplayUtils.getDisplaySize(display);
        screenWidth = DisplayUtils.getAxis(screenSize, screenType);
        screenBounds = new RectF(0, 0, screenSize.x, screenSize.y);
        // Adding 0.5 before truncation rounds to nearest, e.g. 1.5 becomes 2 and 2.625 becomes 3.
        density = (int) (getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows or hides each icon container, and the spacer that sits beside it, for the current map;
     * a hidden container takes its spacer with it.
     */
    private void updateSpacers() {
        ImageView menuSpacer1 = findViewById(R.id.cm_menu_button_layer_spacer_1);
        ImageView menuSpacer2 = findViewById(R.id.cm_menu_button_layer_spacer_2);
        ImageView mapIconSpacer1, mapIconSpacer2, mapIconSpacer3;
        if (screenType == 0) {
            mapIconSpacer1 = findViewById(R.id.cm_map_button_spacer_1);
            mapIconSpacer2 = findViewById(R.id.cm_map_button_spacer_2);
            mapIconSpacer3 = findViewById(R.id.cm_map_button_spacer_3);
        } else {
            mapIconSpacer1 = findViewById(R.id.cm_map_button_alt_spacer_1);
            mapIconSpacer2 = findViewById(R.id.cm_map_button_alt_spacer_2);
            mapIconSpacer3 = findViewById(R.id.cm_map_button_alt_spacer_3);
        }

        // Reset the menu icon layers/etc. so they're in their proper positions
        int padding;

        // Narrow landscape screens (480 px or less) get no outer spacer padding.
        if (screenWidth <= 480 && screenType == 1)
            padding = 0;
        else
            padding = density * 2;

        // The world-switch icon appears only in the large layout, and not on a landscape screen
        // 320 px or narrower.
        if (isLargeLayout && (screenWidth > 320 || screenType != 1)) {
            primaryIconContainer.setVisibility(View.VISIBLE);
            mapIconSpacer1.setVisibility(View.INVISIBLE);
            mapIconSpacer1.setPadding(padding, density * 2,
                    density * 2, padding);
        } else {
            primaryIconContainer.setVisibility(View.GONE);
            mapIconSpacer1.setVisibility(View.GONE);
        }

        // The secondary and tertiary map icons appear only for the El Nido Archipelago maps, in
        // either language and either era.
        if (mapSpinner.getSelectedItem().toString().equals("El Nido Archipelago (Before)")
                || mapSpinner.getSelectedItem().toString().equals("エルニド諸島 「前」")
                || mapSpinner.getSelectedItem().toString().equals("El Nido Archipelago (After)")
                || mapSpinner.getSelectedItem().toString().equals("エルニド諸島 「後」")) {
            secondaryIconContainer.setVisibility(View.VISIBLE);
            mapIconSpacer2.setVisibility(View.INVISIBLE);
            if (isLargeLayout)
                mapIconSpacer2.setPadding(padding, density * 2,
                        density * 2, padding);
        } else {
            secondaryIconContainer.setVisibility(View.GONE);
            mapIconSpacer2.setVisibility(View.GONE);
        }

        if (mapSpinner.getSelectedItem().toString().equals("El Nido Archipelago (Before)")
                || mapSpinner.getSelectedItem().toString().equals("エルニド諸島 「前」")
                || mapSpinner.getSelectedItem().toString().equals("El Nido Archipelago (After)")
                || mapSpinner.getSelectedItem().toString().equals("エルニド諸島 「後」")) {
            tertiaryIconContainer.setVisibility(View.VISIBLE);
            mapIconSpacer3.setVisibility(View.INVISIBLE);
            if (isLargeLayout)
                mapIconSpacer3.setPadding(padding, density * 2,
                        density * 2, padding);
        } else {
            tertiaryIconContainer.setVisibility(View.GONE);
            mapIconSpacer3.setVisibility(View.GONE);
        }

        // The special map icon appears only for the listed titles in both languages, the same
        // titles whose buttons lead to the special maps.
        if (mapSpinner.getSelectedItem().toString().equals("Present (After)")
                || mapSpinner.getSelectedItem().toString().equals("現代 「後」")
                || mapSpinner.getSelectedItem().toString().equals("Present (Moonlight Parade)")
                || mapSpinner.getSelectedItem().toString().equals("現代 「ムーンライトパレード」")

                || mapSpinner.getSelectedItem().toString().equals("Antiquity (Before)")
                || mapSpinner.getSelectedItem().toString().equals("Kingdom of Zeal")
                || mapSpinner.getSelectedItem().toString().equals("古代 「崩壊前」")
                || mapSpinner.getSelectedItem().toString().equals("魔法の王国ジール")) {
            cm_special_icon_container.setVisibility(View.VISIBLE);
            menuSpacer1.setVisibility(View.INVISIBLE);
            if (isLargeLayout)
                menuSpacer1.setPadding(padding, density * 2,
                        density * 2, padding);
        } else {
            cm_special_icon_container.setVisibility(View.GONE);
            menuSpacer1.setVisibility(View.GONE);
        }

        // The time-change icon follows MapState's parallax flag for the current map.
        if (MapState.getInstance().getParallax()) {
            cm_time_icon_container.setVisibility(View.VISIBLE);
            menuSpacer2.setVisibility(View.INVISIBLE);
            if (isLargeLayout)
                menuSpacer2.setPadding(padding, density * 2,
                        density * 2, padding);
        } else {
            cm_time_icon_container.setVisibility(View.GONE);
            menuSpacer2.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        // Set up time travel button click listeners that switch the current world map...
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during a warp or when the map has no parallax, so time travel is only
                // offered where an alternate map exists.
                if (MapState.getInstance().getParallax() && !inTransition)
                    selectDefaultMap(altMapSelected);
            }
        });
        // Set up map button click listeners that display the respective maps...
        primaryMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two cc categories.
                toggleWorld(MapState.getInstance().getCategory());
            }
        });
        secondaryMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary icon and the special button share one toggle and one handler.
                selectSpecialMap(secondaryToggled);
            }
        });
        tertiaryMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTertiaryMap(tertiaryToggled);
            }
        });
        // Special map button
        specialMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpecialMap(secondaryToggled);
            }
        });
        // Vehicle button
        vehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle button opens the options screen like a long press.
                openOptions();
            }
        });

        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNavigationSound(false, false);
                // Zooms around pinchCenter, the screen centre after fitting or the midpoint of the
                // last pinch; e.g. from scale 1 with maxScale 6, presses give 1.5, 2.25, 3.375,
                // 5.06, then clamp to 6.
                zoomAt(1.5f, pinchCenter);
            }
        });

        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNavigationSound(false, false);
                // Shrinks by 0.7 per press until clamped at minScale.
                zoomAt(0.7f, pinchCenter);
            }
        });
    }

    /**
     * Replaces the spinner items with the map list for the category and language; useSpinnerPref
     * decides whether the saved index is reapplied.
     */
    private void setupSpinner(boolean useSpinnerPref, String category) {
        // Load the map list for the category into the spinner
        String[] maps = DialogHelper.getMapList(this, category, language);
        DialogHelper.populateMapSpinner(this, mapSpinner, maps, language);
        if (useSpinnerPref) {
            // Set the spinner to its current position (which was saved in the shared preferences)
            mapSpinner.setSelection(spinnerPosition);
        }
        // Add events to spinners on map selection...
        mapSpinner.setOnItemSelectedListener(this);
        // The touch listener only plays a sound and does not consume the touch, so the spinner
        // still opens.
        mapSpinner.setOnTouchListener(spinnerTouchListener);
    }

    /**
     * Switches between a map and its alternate: without tertiary, 0 and 1; with tertiary, 3 and 4.
     * The new selection reaches onItemSelected, which loads it.
     */
    private void selectDefaultMap(boolean altSelected) {
        if (isLargeLayout) {
            SoundPlayer.playEffect(16, this);
        } else {
            SoundPlayer.playEffect(9, this);
        }
        if (!altSelected) {
            if (this.tertiaryToggled)
                mapSpinner.setSelection(4);
            else
                mapSpinner.setSelection(1);
            altMapSelected = true;
        } else {
            if (this.tertiaryToggled)
                mapSpinner.setSelection(3);
            else
                mapSpinner.setSelection(0);
            altMapSelected = false;
        }
    }

    /**
     * Any category other than cc_another_world switches to cc_another_world, so only
     * cc_another_world leads to cc_home_world.
     */
    private void toggleWorld(String selectedWorld) {
        SoundPlayer.playEffect(17, this);
        String newCategory;
        if (selectedWorld.equals("cc_another_world")) newCategory = "cc_home_world";
        else newCategory = "cc_another_world";
        MapState.getInstance().setCategory(newCategory);
        // Stored at once, so the next onResume's checkCategoryChanged sees no change.
        Prefs.setSelectedGame(newCategory, tempsPrefs);
        // Leaving an alternate map steps the index back by one unless a main-island title is
        // selected, e.g. 1 becomes 0.
        if (altMapSelected) {
            altMapSelected = false;
            if (!mapSpinner.getSelectedItem().toString().equals("Main Island (Another World)")
                    && !mapSpinner.getSelectedItem().toString().equals("Main Island (Home World)")
                    && !mapSpinner.getSelectedItem().toString().equals("本島 「アナザーワールド」")
                    && !mapSpinner.getSelectedItem().toString().equals("本島 「ホームワールド」")) {
                if (spinnerPosition > 0)
                    spinnerPosition -= 1;
            }
        }
        applyMapTheme(newCategory);
        startAnimations();

        // The rebuilt list reuses spinnerPosition once needsMapRefresh is set.
        setupSpinner(needsMapRefresh, newCategory);
    }

    /**
     * Small layouts fade in without a refresh; the spinner selection below does the actual load.
     */
    private void selectSpecialMap(boolean secondaryToggled) {
        if (isLargeLayout) {
            SoundPlayer.playEffect(16, this);
        } else {
            SoundPlayer.playEffect(9, this);
            playTransition("FADE_IN", false);
        }
        recalculateMatrix = true;
        // Resetting with scrolling false loads the still animation image at once and cancels the
        // running frame loop.
        startOverlayAnimation(false, true);
        clearMapImages();
        // First press shows index 2; second press returns to index 1 for the Moonlight Parade
        // titles and to 0 otherwise.
        if (!secondaryToggled) {
            this.secondaryToggled = true;
            mapSpinner.setSelection(2);
        } else {
            if (!mapSpinner.getSelectedItem().toString().equals("Present (Moonlight Parade)")
                    && !mapSpinner.getSelectedItem().toString().equals("現代 「ムーンライトパレード」")) {
                mapSpinner.setSelection(0);
            } else {
                mapSpinner.setSelection(1);
            }
            this.secondaryToggled = false;
        }
    }

    /**
     * Toggles between index 3 and index 0, clearing the alternate flag since index 3 is the
     * non-alternate tertiary map.
     */
    private void selectTertiaryMap(boolean tertiaryToggled) {
        SoundPlayer.playEffect(16, this);
        altMapSelected = false;
        recalculateMatrix = true;
        startOverlayAnimation(false, true);
        clearMapImages();
        if (!tertiaryToggled) {
            this.tertiaryToggled = true;
            mapSpinner.setSelection(3);
        } else {
            mapSpinner.setSelection(0);
            this.tertiaryToggled = false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        // Load the selected map unless the app has paused without a pending map refresh or
        // multi-window change.
        if (!paused || needsMapRefresh || multiWindowMode) {
            try {
                // A null selection restores the saved index before the selection is read.
                if (mapSpinner.getSelectedItem() == null) mapSpinner.setSelection(spinnerPosition);
                // On small layouts during a warp the load happens inside the fade, after the
                // screen is covered.
                if (!isLargeLayout && inTransition)
                    playTransition("FADE_IN", inTransition);
                else
                    loadMap(mapSpinner.getSelectedItem().toString());
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                showError("CMWORLDVIEW ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO " +
                        "RETRIEVE THE MAP SELECTION FROM THE SPINNER!");
            }
            // The multi-window override is used for one load only.
            multiWindowMode = false;
        }
        // Recorded even when the load was skipped, so onPause saves the latest choice.
        spinnerPosition = mapSpinner.getSelectedItemPosition();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // Do nothing...
    }

    // Drag map based on the pointer's movement, that way the touch feels more fluid.
    private void dragMap(MotionEvent event) {
        // Starts from the gesture-start matrix, so dx and dy are the total finger travel since
        // ACTION_DOWN.
        mapMatrix.set(savedMatrix);

        // Get the image transformation values as a float array.
        mapMatrix.getValues(matrixValues);

        float x = matrixValues[Matrix.MTRANS_X];
        float y = matrixValues[Matrix.MTRANS_Y];
        // Only MSCALE_X is read; the map is always scaled uniformly.
        float scale = matrixValues[Matrix.MSCALE_X];
        float newWidth = scale * mapWidth;
        float newHeight = scale * mapHeight;

        float dx = event.getX() - touchStart.x;
        float dy = event.getY() - touchStart.y;

        x += dx;
        y += dy;

        RectF rec = new RectF(x, y, x + newWidth, y + newHeight);

        // For each axis, the offsets measure how far the map edges are from the screen edges, with
        // a 100 px allowance.
        float bottomReachable = screenBounds.bottom - rec.bottom;
        float topReachable = screenBounds.top - rec.top;
        float maxYOffset = Math.min(bottomReachable, topReachable) - 100;
        float minYOffset = Math.max(bottomReachable, topReachable) + 100;

        float leftReachable = screenBounds.left - rec.left;
        float rightReachable = screenBounds.right - rec.right;
        float maxXOffset = Math.min(leftReachable, rightReachable) - 100;
        float minXOffset = Math.max(leftReachable, rightReachable) + 100;

        // Pulls the translation back when an edge would move more than 100 px past its screen
        // edge; e.g. a 2000 px wide map on a 1080 px screen dragged so its left edge is at 200
        // gives minXOffset -100, so the edge stops at 100.
        if (maxYOffset > 0) dy += maxYOffset;
        if (minYOffset < 0) dy += minYOffset;
        if (maxXOffset > 0) dx += maxXOffset;
        if (minXOffset < 0) dx += minXOffset;

        mapMatrix.postTranslate(dx, dy);
    }

    // Used for zoom functionality
    private static void midpointOf(PointF point, MotionEvent event) {
        // Average of the first two pointers, used as the pinch pivot.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event, even while loading; its own callbacks check
        // loading.
        gestureDetector.onTouchEvent(event);

        if (!loading) {
            // Masking strips the pointer index bits so secondary-pointer actions match their
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Load old map view position
                case MotionEvent.ACTION_DOWN:
                    // Snapshot and finger position that dragMap measures from.
                    savedMatrix.set(mapMatrix);
                    touchStart.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until it is pressed again.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    try {
                        // getX(1) on an event with a single pointer throws
                        // IllegalArgumentException, which is logged and ignored.
                        pinchStartDistance = pinchDistance(event);
                        // Spreads of 10 px or less are ignored. The start distance is later a divisor, so
                        // a near-zero start distance would make the zoom jump.
                        if (pinchStartDistance > 10) {
                            savedMatrix.set(mapMatrix);
                            midpointOf(pinchCenter, event);
                            touchMode = 2;
                        }
                    } catch (IllegalArgumentException iae) {
                        Log.e(TAG, iae.getLocalizedMessage());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1)
                        dragMap(event);
                    else if (touchMode == 2) {
                        try {
                            float currentDistance = pinchDistance(event);
                            if (currentDistance > 10) {
                                mapMatrix.set(savedMatrix);
                                // Ratio of the current spread to the start spread, e.g. 300 / 200
                                // = 1.5. From scale 4 that would give 6, and anything above
                                // maxScale is reduced to maxScale / curScale.
                                float zoomScale = currentDistance / pinchStartDistance;
                                // Do not exceed maxScale, precalculated based on initial map dimensions
                                // and screen dimensions.
                                mapMatrix.getValues(matrixValues);
                                float curScale = matrixValues[Matrix.MSCALE_X];
                                float totalScale = zoomScale * curScale;
                                if (totalScale > maxScale) {
                                    zoomScale = maxScale / curScale;
                                } else if (totalScale < minScale) {
                                    zoomScale = minScale / curScale;
                                }
                                // Scales around the midpoint recorded at pinch start, not the
                                // current finger midpoint.
                                mapMatrix.postScale(zoomScale, zoomScale, pinchCenter.x, pinchCenter.y);
                            }
                        } catch (IllegalArgumentException iae) {
                            Log.e(TAG, iae.getLocalizedMessage());
                        }
                    }
                    break;
            }

            // Finally, after the image is scaled and translated, apply the draw matrix.
            mapView.setImageMatrix(mapMatrix);
            mapOverlay.setImageMatrix(mapMatrix);
            mapAnimation.setImageMatrix(mapMatrix);
        }

        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void createGestureDetector() {
        // Create gesture detector variable with its specific onGestureListeners
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Performed zoom action
                if (!loading) {
                    playNavigationSound(false, false);
                    float x = e.getX(), y = e.getY();
                    // A local point shadows the field, so a double tap leaves the zoom buttons'
                    // pivot unchanged.
                    PointF pinchCenter = new PointF(x, y);
                    // Triples the scale around the tap, within the same min and max clamp as the
                    // buttons.
                    zoomAt(3f, pinchCenter);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!loading)
                    openOptions();
            }
        });
    }

    private static float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Distance between the first two pointers, e.g. offsets 3 and 4 give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Applies one zoom step, clamped so the resulting scale stays within [minScale, maxScale];
     * e.g. scale 0.5 times 0.7 is 0.35, below a minScale of 0.4, so the step becomes 0.8.
     */
    private void zoomAt(float scale, PointF pinchCenter) {
        /*
         * Do not exceed maxScale, precalculated based on initial map dimensions
         * and screen dimensions.
         */
        mapMatrix.getValues(matrixValues);
        float curScale = matrixValues[Matrix.MSCALE_X];
        float totalScale = scale * curScale;
        if (totalScale > maxScale) {
            scale = maxScale / curScale;
        } else if (totalScale < minScale) {
            scale = minScale / curScale;
        }
        mapMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
        // All three map layers share one matrix so they stay aligned.
        mapView.setImageMatrix(mapMatrix);
        mapOverlay.setImageMatrix(mapMatrix);
        mapAnimation.setImageMatrix(mapMatrix);
    }

    /**
     * Map layers are always cleared, but the sky and ocean backgrounds only on the first load, so
     * they remain behind the map while it changes.
     */
    private void clearMapImages() {
        mapOverlay.setImageDrawable(null);
        mapAnimation.setImageDrawable(null);
        mapView.setImageDrawable(null);

        if (initialLoad) {
            mapSkyBG_1.setBackground(null);
            mapSkyBG_2.setBackground(null);
            mapUnderlay.setBackground(null);
        }
    }

    /**
     * Public entry point for switching maps; it starts the image load and hands the rest to
     * initTask and scheduleMapReady.
     */
    public final void loadMap(String map) {
        clearMapImages();
        // A one-shot preference lets the next load replay the fading overlay; the flag is cleared
        // at once.
        if (Prefs.isMapAnimeReload(tempsPrefs)) {
            cataclysmShown = false;
            Prefs.setMapAnimeReload(false, tempsPrefs);
        }

        // initTask is queued before the image loads and keeps polling until mapLoading is cleared.
        if (mainHandler == null) mainHandler = new ActivityHandler(this);
        mainHandler.postDelayed(initTask, loadDelay);
        if (initialLoad) showLoading();

        // Stop any running map animations
        if (overlayHandler != null) overlayHandler.removeCallbacks(overlayAnimator);
        // Stopping the frame loops here keeps the old map's frames from drawing over the new one.
        if (underlayHandler != null) underlayHandler.removeCallbacks(underlayAnimator);

        // Update map title TextView
        mapTitle.setText(map);
        // After selectMap, the MapState getters used below and in initTask describe the new map.
        MapState.getInstance().selectMap(map);
        Prefs.setCurrentMap(map, tempsPrefs);

        // Retrieve single map image
        Point resourceSize = BitmapUtils.getResourceSize(getResources(), MapState.getInstance().getMapImage());
        // Natural size of the map image, which fitMapToScreen and dragMap need before the view has
        // drawn.
        mapWidth = resourceSize.x;
        mapHeight = resourceSize.y;

        ImageLoader.Callback callback = new ImageLoader.Callback() {
            @Override
            public void onSuccess() {
                // Only a successful load leads to mapLoading being cleared; an error goes to
                // showError.
                scheduleMapReady();
            }

            @Override
            public void onError() {
                showError("CMWORLDVIEW ACTIVITY\nMAP COULD NOT BE LOADED!");
            }
        };

        int temp;
        // A normal switch shows the previous map as placeholder so the screen does not go blank,
        // while the first load and warps use a transparent tile.
        if (!initialLoad && !inTransition) temp = MapState.getInstance().getPreviousMap();
        else temp = R.drawable.cm_transparent_tile;

        ImageLoader.with(this)
                .load(MapState.getInstance().getMapImage())
                .placeholder(temp)
                .transform(BitmapUtils.createDecodeOptions())
                .into(mapView, callback);
    }

    /**
     * Computes the fitted scale, centres the map and resets both matrices; hasAnim leaves a 10%
     * margin on each axis.
     */
    private void fitMapToScreen(boolean hasAnim) {
        int animX;
        int animY;

        if (hasAnim) {
            animX = (int) (mapWidth * 0.10);
            animY = (int) (mapHeight * 0.10);
        } else {
            animX = 0;
            animY = 0;
        }
        // Set the scale around the biggest factor (screen dim. / new dim.)
        float scaleWidth = (float) screenSize.x / (mapWidth + animX);
        float scaleHeight = (float) screenSize.y / (mapHeight + animY);
        minScale = Math.min(scaleWidth, scaleHeight);
        maxScale = 6f;

        // Find out new X and Y position
        float posX = (screenSize.x - minScale * mapWidth) * 0.5f + minScale * mapWidth / 2;
        float posY = (screenSize.y - minScale * mapHeight) * 0.5f + minScale * mapHeight / 2;
        posX = Math.max(0, posX);
        posY = Math.max(0, posY);
        pinchCenter.x = posX;
        pinchCenter.y = posY;

        savedMatrix.reset();
        // Center the image by placing its center at (0, 0) and then move it
        // to the display center.
        savedMatrix.postTranslate(-mapWidth / 2, -mapHeight / 2);
        savedMatrix.postScale(minScale, minScale);
        savedMatrix.postTranslate(posX, posY);
        // Scale the image to fit on screen
        mapOverlay.setImageMatrix(savedMatrix);
        mapAnimation.setImageMatrix(savedMatrix);
        mapView.setImageMatrix(savedMatrix);
        // mapMatrix starts from the fitted state, so the next drag or zoom begins from here.
        mapMatrix.set(savedMatrix);
    }

    private void scheduleMapReady() {
        // The wait runs on its own thread and only flips flags; initTask on the main thread sees
        // mapLoading change and does the UI work.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(mapLoadWait);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Finish loading the map and update it
                    mapLoading = false;

                    // After the first map both delays become 1 ms, so later loads finish almost
                    // immediately.
                    loadDelay = 1;
                    mapLoadWait = 1;
                }
            }
        }.start();
    }

    private Runnable initTask = new Runnable() {
        public void run() {
            // While the map is loading or the activity is paused the task reposts itself, so no UI
            // update happens in the background.
            if (mapLoading || paused) {
                mainHandler.postDelayed(this, loadDelay);
            } else {
                // Set the music track
                currentMapKey = SoundPlayer.playTrack(MapState.getInstance().getSong(), CMWorldView.this);
                // If world display/layout is new and/or user loads new game...
                if (initialLoad) SoundPlayer.playEffect(10, CMWorldView.this);
                // If user is currently traveling through a warp...
                if (inTransition) {
                    // Warps on small layouts play their own effect and clear the secondary and
                    // tertiary toggles.
                    if (!isLargeLayout) {
                        SoundPlayer.playEffect(8, CMWorldView.this);
                        secondaryToggled = false;
                        tertiaryToggled = false;
                    }
                    altMapSelected = false;
                }

                // Show the world map/overlaid sprite images...
                if (recalculateMatrix || !needsMapRefresh)
                    fitMapToScreen(MapState.getInstance().getAnimationLoops());
                // Reveals the layers, then sets icon visibility for the new map.
                finishLoading();
                updateSpacers();

                // Clearing these makes later loads skip the loading screen and use the previous
                // map as placeholder.
                initialLoad = false;
                inTransition = false;
                // From now on setupSpinner restores the saved spinner position, and later loads
                // keep the pan and zoom unless a recalculation is requested.
                needsMapRefresh = true;
                recalculateMatrix = false;

                // Save the setting changes
                Prefs.setEpochWarp(false, tempsPrefs);
                // The warp flag is cleared and the refresh flag stored so the next activity start
                // restores the current map.
                Prefs.setMapReload(true, tempsPrefs);
                Prefs.setMatrixRecalculate(false, tempsPrefs);

                // Stop the handler from running this task again
                mainHandler.removeCallbacks(initTask);
            }
        }
    };

    /**
     * Reads two stores: "cm_options" for user settings and "cm_temps" for session state; it must
     * run before anything reads tempsPrefs.
     */
    private void loadPreferences() {
        // Retrieve shared preferences
        SharedPreferences prefs = Prefs.getPrefs("cm_options", this);
        language = Prefs.getLanguage(prefs);

        tempsPrefs = Prefs.getPrefs("cm_temps", this);
        // These session flags steer the next load: warp handling, spinner restoration and matrix
        // refitting.
        inTransition = Prefs.isEpochWarp(tempsPrefs);
        needsMapRefresh = Prefs.isMapReload(tempsPrefs);
        recalculateMatrix = Prefs.isMatrixRecalculate(tempsPrefs);
        spinnerPosition = Prefs.getCurrentWorld(tempsPrefs);
        MapState.getInstance().setCategory(Prefs.getSelectedGame(tempsPrefs));
        MapState.getInstance().setLocalizedOverlays(Prefs.isOverlayOn(prefs));
        MapState.getInstance().setLanguage(Prefs.getLanguage(prefs));
        MusicPlayer.setMusicOn(Prefs.isMusicOn(prefs));
        SoundEffects.setSoundOn(Prefs.isSoundOn(prefs));

        // isLargeLayout follows the stored category, so every category change must pass through
        // here or set it elsewhere.
        isLargeLayout = WorldCheck.isCcWorld(MapState.getInstance().getCategory());
    }

    /**
     * resetFrame restarts the overlay sequence at frame 0; otherwise it continues from
     * overlayFrame.
     */
    private void startOverlayAnimation(boolean scrolling, boolean resetFrame) {
        if (resetFrame) overlayFrame = 0;
        if (overlayHandler != null) overlayHandler.removeCallbacks(overlayAnimator);
        // Non-scrolling maps, and maps whose fade has completed, get a single image: the overlay
        // animation for fading maps, otherwise the animation resource.
        if (!scrolling || cataclysmShown) {
            int id = MapState.getInstance().getAnimationResource();
            if (MapState.getInstance().getFadesOut())
                id = MapState.getInstance().getOverlayAnimation();

            ImageLoader.with(this)
                    .load(id)
                    .transform(BitmapUtils.createDecodeOptions())
                    .into(mapAnimation);
        } else {
            if (overlayHandler == null)
                overlayHandler = new ActivityHandler(CMWorldView.this);
            // The first frame is drawn after one animation delay.
            overlayHandler.postDelayed(overlayAnimator, MapState.getInstance().getAnimationDelay());
        }
    }

    private Runnable overlayAnimator = new Runnable() {
        public void run() {
            // If the map is no longer scrollable the runnable returns without reposting, ending
            // the loop.
            if (MapState.getInstance().getScrollable()) {
                if (loading)
                    mapAnimation.setVisibility(View.INVISIBLE);

                int frame = MapState.getInstance().getAnimationFrames().size();
                boolean stopFrame = false;

                // E.g. with 4 frames the loop shows 0, 1, 2, 3; then a fading map stops and is
                // marked shown, and any other map wraps to 0.
                if (overlayFrame >= frame) {
                    if (MapState.getInstance().getFadesOut()) {
                        cataclysmShown = true;
                        stopFrame = true;
                    } else {
                        overlayFrame = 0;
                    }
                }

                if (!stopFrame) {
                    try {
                        ImageLoader.with(CMWorldView.this)
                                .load(MapState.getInstance().getAnimationFrames().get(overlayFrame))
                                .transform(BitmapUtils.createDecodeOptions())
                                .into(mapAnimation);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        showError("CMWORLDVIEW ACTIVITY\nARRAY INDEX OUT OF BOUNDS WHILE ANIMATING MAP OVERLAY!");
                    }
                    overlayFrame++;
                    // Reposts itself at MapState's animation delay until stopped or removed.
                    overlayHandler.postDelayed(this, MapState.getInstance().getAnimationDelay());
                }
            }
        }
    };

    /**
     * Always restarts at frame 0; without scrolling it just sets the static ocean background.
     */
    private void startUnderlayAnimation(boolean scrolling) {
        underlayFrame = 0;
        if (underlayHandler != null) underlayHandler.removeCallbacks(underlayAnimator);
        if (scrolling) {
            if (underlayHandler == null)
                underlayHandler = new ActivityHandler(CMWorldView.this);
            underlayHandler.postDelayed(underlayAnimator, MapState.getInstance().getScrollSpeed());
        } else {
            mapUnderlay.setBackgroundResource(MapState.getInstance().getOceanBackground());
        }
    }

    private Runnable underlayAnimator = new Runnable() {
        public void run() {
            // If animation has been turned off for the current map, the loop ends without
            // reposting.
            if (MapState.getInstance().getAnimationEnabled()) {
                if (loading)
                    mapUnderlay.setVisibility(View.INVISIBLE);

                // The sky frames are indexed with the ocean counter, so the sky list needs at
                // least as many entries as the ocean list.
                int frame = MapState.getInstance().getOceanBackgroundFrames().size();

                if (underlayFrame >= frame)
                    underlayFrame = 0;

                try {
                    mapUnderlay.setBackgroundResource(MapState.getInstance().getOceanBackgroundFrames().get(underlayFrame));

                    if (MapState.getInstance().getUpperSkyEnabled()) {
                        mapSkyBG_2.setBackgroundResource(MapState.getInstance().getUpperSkyFrames().get(underlayFrame));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    showError("CMWORLDVIEW ACTIVITY\nARRAY INDEX OUT OF BOUNDS WHILE ANIMATING MAP BACKGROUND!");
                }

                underlayFrame++;
                // Reposts at MapState's scroll speed until removed.
                underlayHandler.postDelayed(this, MapState.getInstance().getScrollSpeed());
            }
        }
    };

    /**
     * Starting restarts both loops for the current map; stopping only removes their queued
     * runnables.
     */
    private void updateAnimations(boolean enable, boolean needAnimReload) {
        if (enable) {
            startOverlayAnimation(MapState.getInstance().getScrollable(), needAnimReload);
            startUnderlayAnimation(MapState.getInstance().getAnimationEnabled());
        } else {
            if (overlayHandler != null)
                overlayHandler.removeCallbacks(overlayAnimator);
            if (underlayHandler != null)
                underlayHandler.removeCallbacks(underlayAnimator);
        }
    }

    /**
     * Detects a game category changed elsewhere, such as the options screen, and flags a full
     * reload and refresh.
     */
    private boolean checkCategoryChanged() {
        String storedCategory = Prefs.getSelectedGame(tempsPrefs);
        if (!MapState.getInstance().getCategory().equals(storedCategory)) {
            needsReload = true;
            needsMapRefresh = true;
            return true;
        }
        return false;
    }

    // Starts the options activity
    private void openOptions() {
        // needsReload keeps onPause from pausing the music, so only the stop below decides whether
        // music continues into options.
        if (!navigating) {
            playNavigationSound(true, false);
            needsReload = true;
            // Stop the music unless one of these maps is shown
            if (!isLargeLayout
                    && !mapSpinner.getSelectedItem().toString().equals("Present (Moonlight Parade)")
                    && !mapSpinner.getSelectedItem().toString().equals("現代 「ムーンライトパレード」")
                    && !mapSpinner.getSelectedItem().toString().equals("Cataclysm (Day of Lavos)")
                    && !mapSpinner.getSelectedItem().toString().equals("世界崩壊 「ラヴォスの日」"))
                MusicPlayer.stop();
            navigating = true;
            Intent i = new Intent(this, CMOptions.class);
            // Request code 0; a result code of 1 from options finishes this activity in
            // onActivityResult.
            startActivityForResult(i, 0);
        }
    }

    // Goes to the title screen
    private void openTitleScreen() {
        if (!navigating) {
            // Setting returnToTitle makes the coming onPause finish this activity.
            returnToTitle = true;
            navigating = true;
            Intent titleScreen = new Intent(this, CMTitleScreen.class);
            startActivity(titleScreen);
        }
    }

    // Plays the navigation sound effect
    private void playNavigationSound(boolean opening, boolean leaving) {
        // In the large layout the effect depends on leaving or opening; every other layout uses
        // one effect.
        if (isLargeLayout) {
            if (leaving) {
                SoundPlayer.playEffect(18, this);
            } else {
                if (opening) {
                    SoundPlayer.playEffect(16, this);
                } else {
                    SoundPlayer.playEffect(15, this);
                }
            }
        } else {
            SoundPlayer.playEffect(1, this);
        }
    }

    // Returns to the parent map or the title screen
    private void returnToMenu(String parentMap) {
        // "ROOT" means there is no parent map, so back leads to the title screen, and music is
        // stopped only the first time.
        if (parentMap.equals("ROOT")) {
            if (!rootShown) {
                MusicPlayer.stop();
                rootShown = true;
            }
            openTitleScreen();
        } else {
            // Reset map spinner to global map
            recalculateMatrix = true;
            startOverlayAnimation(false, true);
            clearMapImages();
            altMapSelected = false;
            secondaryToggled = false;
            tertiaryToggled = false;
            mapSpinner.setSelection(0);
        }
    }

    /**
     * Every caught failure in this activity ends here; RestartHelper receives the message and the
     * activity.
     */
    private void showError(String msg) {
        // Stops the music and shows the error message
        MusicPlayer.stop();
        SoundPlayer.playEffect(11, CMWorldView.this);
        RestartHelper.resetAndRestart(msg, this);
    }

    private View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        // Runs when the spinner's been touched/selected
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                playNavigationSound(false, false);
            }
            // Returning false lets the spinner go on handling the touch.
            return false;
        }
    };
}
