/*
 * Runs an options screen that reads settings from the "cm_options" preferences store and session
 * state from the "cm_temps" store, shows on/off controls for language, labels, music, crash
 * reporting and sound, and writes each change straight back. onCreate loads the preferences first,
 * because the scene name, world name and crossDimension flag derived there select the layout,
 * drawables, texts, sounds, background and music for every later step. onConfigurationChanged
 * rebuilds the views from the values already in memory. The screen closes through exitOptions, or
 * through the destination control, which either swaps between two cross-dimension scenes or opens
 * a dialog to warp to one of six epochs; both warp paths set reload flags and the selected game in
 * cm_temps before finishing. The finishing flag tells onPause not to pause music or store song
 * state once the activity is closing on purpose.
 */
package com.prirelin.chronomaps.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.image.loader.core.api.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.media.player.MusicPlayer;
import com.audio.media.player.SoundEffects;
import io.fabric.sdk.android.Fabric;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.dialog.DialogHelper;
import com.prirelin.chronomaps.dialog.FontManager;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.map.RestartHelper;
import com.prirelin.chronomaps.map.ViewRecycler;
import com.prirelin.chronomaps.map.WorldCheck;
import com.prirelin.chronomaps.render.AnimatedBackgroundView;
import com.prirelin.chronomaps.render.BitmapUtils;
import com.prirelin.chronomaps.render.DisplayUtils;
import com.prirelin.chronomaps.render.DrawableResolver;
import com.prirelin.chronomaps.sound.SoundPlayer;

import java.util.Locale;
import java.util.Random;

/**
 * Fields marked BindView stay null until setupLayout calls ButterKnife.bind after setContentView.
 * Any method that touches epochCrew, destinationIcon, returnIcon or the surface container must
 * therefore run after setupLayout, as onCreate and onConfigurationChanged both arrange.
 */
public class CMOptions extends Activity {

  /**
   * Read once when the class loads. It guards isInMultiWindowMode, which only exists from API
   * level 24 (N) on.
   */
  private static final int sdkVersion = Build.VERSION.SDK_INT;

  /* BASIC */

  @BindView( R.id.cm_epoch_crew ) ImageView epochCrew;
  @BindView( R.id.cm_options_destination_icon ) ImageView destinationIcon;
  @BindView( R.id.cm_options_return_icon ) ImageView returnIcon;

  /**
   * Frame animations taken from the icon backgrounds in startAnimations. They are re-read on every
   * updateIcons call because that call replaces the background resources first.
   */
  private AnimationDrawable destinationAnimation;
  private AnimationDrawable returnAnimation;

  /**
   * Holds the AnimatedBackgroundView. setupLayout hides it for the "cm_options" scene and
   * setupBackground hides it for cross-dimension worlds, so it is only filled for the other world
   * scenes.
   */
  @BindView( R.id.cm_options_surfaceview_container ) FrameLayout cm_surfaceview_container;
  @BindView( android.R.id.content ) View cm_options_view;

  /* SETTINGS */

  private AnimatedBackgroundView surfaceView;

  /**
   * -1 means no variant chosen yet. setupBackground forces 2 for either Moonlight Parade name and
   * 0 for "ct_cataclysm", and otherwise draws 0 or 1 at random only while the value is still -1. A
   * random pick therefore survives configuration changes.
   */
  private int surfaceVariant = -1; //Random;
  /**
   * Taken from DisplayUtils.isLandscape and compared only with 0 and 1. It selects the 320p
   * layout, the row heights, the text sizes and the trigger dialog orientation.
   */
  private int screenType;
  /**
   * The axis of the display size that DisplayUtils.getAxis picks for screenType. All width
   * thresholds in this class (480, 540, 552, 800, 1080) are tested against this value, in pixels.
   */
  private int screenWidth;

  /**
   * The four toggles are loaded from optionsPrefs in loadPreferences. Each setter writes its
   * toggle back to the same store as soon as it changes.
   */
  private boolean labelsOn;
  private boolean musicOn;
  private boolean reportOn;
  private boolean soundOn;

  /* TEMPS */

  private SharedPreferences optionsPrefs;
  /**
   * Session store "cm_temps". It supplies the world name, song and selected game, and it receives
   * the warp and reload flags that the warp paths set before finishing.
   */
  private SharedPreferences tempPrefs;
  /**
   * Replaced by Prefs.getSelectedGame in loadPreferences. The value "cm_options" hides the
   * destination container, spacer and background view, keeps the crew icon inert, titles the
   * return button DISEMBARK and picks its own music track.
   */
  private String sceneName = "cm_options";
  /**
   * Derived from sceneName by WorldCheck.isCcWorld. It switches drawables, checkbox images, sound
   * effects, texts and the behaviour of the destination control.
   */
  private boolean crossDimension = false;
  private String worldName;
  /**
   * Track id handed to SoundPlayer.playTrack. It comes from cm_temps, and setTimeline overwrites
   * it for every scene except cross-dimension, Moonlight Parade and Cataclysm worlds.
   */
  private String timelineId;

  /**
   * Set just before every deliberate finish() so that onPause skips pausing music and writing song
   * state while the screen closes.
   */
  private boolean finishing = false;
  /**
   * 0 to 5 as mapped by parseEpoch: future, cataclysm, present, middle ages, antiquity,
   * prehistory. It stays 0 on a fresh instance when sceneName matches none of them, and it seeds
   * the trigger dialog's starting position.
   */
  private int epochIndex;
  private String language = "English";

  /* TIME TRIGGER */

  private Dialog triggerDialog;
  /**
   * Only createMessageDialog is called on this instance. The other DialogHelper calls in this
   * class are static.
   */
  private DialogHelper dialogHelper;

  /**
   * Set to true in showTriggerDialog once screenWidth reaches 1080 and never set back to false. It
   * chooses the resized trigger background and is passed on to loadEpochImages.
   */
  private boolean largeScreen    = false;
  /**
   * Blocks a second trigger dialog. openDestination sets it after showing the dialog, and the
   * dialog's dismiss listener clears it.
   */
  private boolean triggerDialogShown = false;
  /**
   * Blocks stacking epoch message dialogs. It is set when one opens and cleared by its dismiss
   * listener.
   */
  private boolean epochDialogOpen    = false;

  private boolean wasPaused = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // loadPreferences must run first because every later call reads sceneName, worldName,
    // crossDimension, language or the toggles from it. setupLayout must come before bindButtons
    // and updateCheckboxes, since those look up views that only exist after setContentView.
    dialogHelper = new DialogHelper();
    loadPreferences();
    setTimeline();
    setupLayout();
    bindButtons();
    updateCheckboxes("ALL");
    updateTexts();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // surfaceView is created only inside the first global-layout callback, and never for
    // "cm_options" or cross-dimension scenes, so it may still be null here.
    if (surfaceView != null) {
      surfaceView.resume();
    }
    MusicPlayer.resume(this);
    wasPaused = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (surfaceView != null) {
      surfaceView.pause();
    }
    // When finishing is true, the closing path has already decided what happens to the music, so
    // pausing it and storing song state are skipped.
    if (!finishing) {
      MusicPlayer.pause(); SoundEffects.stop(this);
      Prefs.setCurrentSong(timelineId, tempPrefs);
      Prefs.setCurrentSong(MusicPlayer.getCurrentSong(), tempPrefs);
      wasPaused = true;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (surfaceView != null) {
      surfaceView.release();
    }
    if (triggerDialog != null) {
      triggerDialog.cancel();
    }
    ViewRecycler.recycle(findViewById(R.id.cm_options_layout), this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // This switches on resultCode, not requestCode. A child that returns 1 has that result passed
    // up with setResult(1) and closes this screen too. Any other code is ignored.
    switch (resultCode) {
      case 1:
        setResult(1);
        finish();
        break;

      default:
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // setupLayout below puts a new background view in place of this one.
    if (surfaceView != null) {
      surfaceView.pause();
      surfaceView.release();
    }
    // Rebuilds the whole screen from the in-memory fields without re-reading preferences, so
    // toggles changed here are kept. setupLayout re-inflates the views and re-reads the display
    // metrics, and setupBackground creates a fresh surface view for the new size.
    setupLayout();
    bindButtons();
    updateCheckboxes("ALL");
    updateTexts();
    // Rearranges an open trigger dialog for the new screenType. It does nothing when no trigger
    // dialog is showing.
    updateTriggerLayout();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onBackPressed() {
    exitOptions();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // MENU leaves the screen like back does. SEARCH plays the return-style option sound and then
    // opens the destination, where a cross-dimension world also plays effect 17.
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
        exitOptions();
        return true;
      case KeyEvent.KEYCODE_SEARCH:
        playOptionSound(false, true);
        openDestination();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  private void showEpochDialog() {
    epochDialogOpen = true;
    String triggerName = "EPOCH_PRESENT_DIALOG";
    // Chooses the message key by epochIndex. Index 0 also plays effect 14 and index 3 plays effect
    // 13. Index 2 checks both the English and the Japanese Moonlight Parade name, because
    // worldName can hold either.
    switch (epochIndex) {
      case 0:
        SoundPlayer.playEffect( 14, this);
        triggerName = "EPOCH_FUTURE_DIALOG";
        break;
      case 1:
        triggerName = "EPOCH_CATACLYSM_DIALOG";
        break;
      case 2:
        if (worldName.equals("Present (Moonlight Parade)") || worldName.equals("現代 「ムーンライトパレード」")) {
          triggerName = "EPOCH_PRESENT_MOONLIGHT_DIALOG";
        } else {
          triggerName = "EPOCH_PRESENT_DIALOG";
        }
        break;
      case 3:
        SoundPlayer.playEffect( 13, this);
        triggerName ="EPOCH_MIDDLE_AGES_DIALOG";
        break;
      case 4:
        triggerName = "EPOCH_ANTIQUITY_DIALOG";
        break;
      case 5:
        triggerName = "EPOCH_PREHISTORY_DIALOG";
        break;
    }

    // The message is built from the key, the current language and screenType. Tapping outside the
    // dialog dismisses it, which fires the listener below.
    Dialog dialog = dialogHelper.createMessageDialog(this, triggerName, language, screenType);
    dialog.setCanceledOnTouchOutside(true);

    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();

    windowParams.gravity = Gravity.TOP;

    // With gravity TOP, y is the offset from the top edge in pixels. For example, a width of 480
    // gives 50 and a width of 720 gives 25.
    if (screenWidth >= 480 && screenWidth < 540) { windowParams.y = 50; }
    else { windowParams.y = 25; }

    windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; // this turns off the mask
    dialogWindow.setAttributes(windowParams);

    // Clears epochDialogOpen so that the crew icon can open the dialog again after any kind of
    // dismissal.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        epochDialogOpen = false;
      }
    });

    dialog.show();
  }

  /**
   * Lets the user step through the six epochs and warp to the one selected. indexHolder and
   * nameHolder are one-element arrays because the anonymous listeners can only capture final
   * locals but must still change the selected index and scene name. The selection starts at the
   * current epochIndex.
   */
  private void showTriggerDialog() {

    final int[] indexHolder = new int[1];
    indexHolder[0] = epochIndex;

    triggerDialog = DialogHelper.createWarpDialog(this, language);

    final ImageView triggerBackground = triggerDialog.findViewById(R.id.cm_era_trigger_background);
    final ImageView mapPreview = triggerDialog.findViewById(R.id.cm_era_map_preview);
    final ImageView triggerOverlay =  triggerDialog.findViewById(R.id.cm_era_trigger_overlay);
    final Button warpButton = triggerDialog.findViewById(R.id.cm_trigger_warp_button);
    final ImageButton upButton = triggerDialog.findViewById( R.id.cm_trigger_up_button);
    final ImageButton downButton = triggerDialog.findViewById( R.id.cm_trigger_down_button);

    // Once set, largeScreen stays true for later dialogs even if the width later drops below 1080.
    if (screenWidth >= 1080) {
      largeScreen = true;
    }

    DialogHelper.animateArrows(indexHolder[0], screenWidth, upButton, downButton);

    // On large screens the background is decoded at 1240 by 1062 and centre-cropped. Otherwise it
    // is loaded at its natural size.
    if (largeScreen) {
      ImageLoader.with(this)
       .load(R.drawable.ct_era_trigger)
       .transform(BitmapUtils.createDecodeOptions())
       .resize(1240, 1062)
       .centerCrop()
       .into(triggerBackground);
    } else {
      ImageLoader.with(this)
       .load(R.drawable.ct_era_trigger)
       .transform(BitmapUtils.createDecodeOptions())
       .into(triggerBackground);
    }

    final String[] nameHolder = new String[1];

    // loadEpochImages draws the overlay and map preview for the index and returns the scene name
    // for that epoch. The warp button compares that name with sceneName.
    nameHolder[0] = DialogHelper.loadEpochImages( indexHolder[0], language, triggerOverlay, mapPreview, largeScreen, this);

    upButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick( View view ) {
        playOptionSound(false, false);
        // The index is clamped to 0 to 5. Pressing up at 0 leaves it at 0, but the sound still
        // plays and the images and arrows are reloaded.
        if ( indexHolder[0] > 0 ) {
          indexHolder[0]--;
        }
        nameHolder[0] = DialogHelper.loadEpochImages(indexHolder[0], language, triggerOverlay, mapPreview, largeScreen, CMOptions.this);
        DialogHelper.animateArrows(indexHolder[0], screenWidth, upButton, downButton);
      }
    });

    downButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        playOptionSound(false, false);
        if ( indexHolder[0] < 5 ) {
          indexHolder[0]++;
        }
        nameHolder[0] = DialogHelper.loadEpochImages(indexHolder[0], language, triggerOverlay, mapPreview, largeScreen, CMOptions.this);
        DialogHelper.animateArrows(indexHolder[0], screenWidth, upButton, downButton);
      }
    });

    warpButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        // Warping to a different scene sets world 0, the warp flag, three reload flags and the
        // selected game in cm_temps. It then stops the music, marks finishing before finish() so
        // that onPause leaves the music alone, and dismisses the dialog. Choosing the current
        // scene only plays effect 12.
        if ( !sceneName.equals( nameHolder[0] ) ) {
          SoundPlayer.playEffect( 7, CMOptions.this );
          Prefs.setCurrentWorld( 0, tempPrefs );
          Prefs.setEpochWarp( true, tempPrefs );
          Prefs.setMapReload( true, tempPrefs );
          Prefs.setMapAnimeReload( true, tempPrefs );
          Prefs.setMatrixRecalculate( true, tempPrefs);
          Prefs.setSelectedGame( nameHolder[0], tempPrefs);
          MusicPlayer.stop();
          finishing = true;
          finish();
          triggerDialog.dismiss();
        } else {
          SoundPlayer.playEffect( 12, CMOptions.this);
        }
      }
    });

    triggerDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss( DialogInterface dialog ) {
        triggerDialogShown = false;
      }
    });

    triggerDialog.show();
  }

  /**
   * Refreshes the icons and the flag for the current state, then wires every control. Each setting
   * has a row button that flips the value and separate on and off choices that set it. Every
   * handler calls the matching setter and then updateCheckboxes with that setting's key.
   */
  private void bindButtons() {

    updateIcons();
    updateLanguageFlag();

    Button      destinationButton = findViewById( R.id.cm_options_destination_button);
    Button      labelButton = findViewById( R.id.cm_options_label_button);
    Button      languageButton = findViewById( R.id.cm_options_language_button);
    Button      musicButton   = findViewById( R.id.cm_options_music_button);
    Button      reportButton  = findViewById( R.id.cm_options_crash_report_button);
    Button      returnButton  = findViewById( R.id.cm_options_return_button);
    Button      soundButton   = findViewById( R.id.cm_options_sound_button);

    FrameLayout destinationContainer = findViewById( R.id.cm_options_destination_button_container );
    FrameLayout returnContainer   = findViewById( R.id.cm_options_return_button_container );

    LinearLayout ENButton         = findViewById( R.id.cm_options_english_button);
    LinearLayout JPButton         = findViewById( R.id.cm_options_japanese_button);
    LinearLayout LabelOnButton    = findViewById( R.id.cm_options_label_on_button);
    LinearLayout LabelOffButton   = findViewById( R.id.cm_options_label_off_button);
    LinearLayout MusicOnButton    = findViewById( R.id.cm_options_music_on_button);
    LinearLayout MusicOffButton   = findViewById( R.id.cm_options_music_off_button);
    LinearLayout ReportOnButton   = findViewById( R.id.cm_options_crash_report_on_button);
    LinearLayout ReportOffButton  = findViewById( R.id.cm_options_crash_report_off_button);
    LinearLayout SoundOnButton    = findViewById( R.id.cm_options_sound_on_button);
    LinearLayout SoundOffButton   = findViewById( R.id.cm_options_sound_off_button);

    /* EPOCH TRIGGERS */

    epochCrew.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        // The crew icon does nothing in the "cm_options" scene or while an epoch dialog is open.
        // In cross-dimension worlds setupBackground hides it.
        if (!sceneName.equals("cm_options") && !epochDialogOpen) {
          showEpochDialog();
        }
      }
    });

    destinationButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        openDestination();
      }
    });

    destinationContainer.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        openDestination();
      }
    });

    languageButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        // Flips between the two supported languages. Any other stored value is left as it is, but
        // the language checkboxes are still redrawn.
        if (language.equals("English")) {
          setLanguage("Japanese");
        } else if (language.equals("Japanese")) {
          setLanguage("English");
        }
        updateCheckboxes("LANGUAGE");
      }
    });

    ENButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setLanguage("English");
        updateCheckboxes("LANGUAGE");
      }
    });

    JPButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setLanguage("Japanese");
        updateCheckboxes("LANGUAGE");
      }
    });

    labelButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setLabelsEnabled(!labelsOn);
        updateCheckboxes("LABEL");
      }
    });

    LabelOnButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setLabelsEnabled(true);
        updateCheckboxes("LABEL");
      }
    });

    LabelOffButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setLabelsEnabled(false);
        updateCheckboxes("LABEL");
      }
    });

    musicButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setMusicEnabled(!musicOn);
        updateCheckboxes("MUSIC");
      }
    });

    MusicOnButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setMusicEnabled(true);
        updateCheckboxes("MUSIC");
      }
    });

    MusicOffButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setMusicEnabled(false);
        updateCheckboxes("MUSIC");
      }
    });

    reportButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setReportEnabled(!reportOn);
        updateCheckboxes("REPORT");
      }
    });

    ReportOnButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setReportEnabled(true);
        updateCheckboxes("REPORT");
      }
    });

    ReportOffButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setReportEnabled(false);
        updateCheckboxes("REPORT");
      }
    });

    returnButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        exitOptions();
      }
    });

    returnContainer.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        exitOptions();
      }
    });

    soundButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setSoundEnabled(!soundOn);
        updateCheckboxes("SOUND");
      }
    });

    SoundOnButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setSoundEnabled(true);
        updateCheckboxes("SOUND");
      }
    });

    SoundOffButton.setOnClickListener( new View.OnClickListener() {

      @Override
      public void onClick( View v ) {
        setSoundEnabled(false);
        updateCheckboxes("SOUND");
      }
    });
  }

  /**
   * Applies only while the trigger dialog is open. screenType 0 stacks the preview, trigger and
   * buttons vertically at full width. Any other value places them side by side at full height. The
   * existing LayoutParams objects are edited in place.
   */
  private void updateTriggerLayout() {
    if (triggerDialog != null && triggerDialogShown) {
      FrameLayout imageContainer = triggerDialog.findViewById(R.id.cm_era_map_preview_container);
      FrameLayout triggerContainer = triggerDialog.findViewById(R.id.cm_era_trigger_container);
      LinearLayout triggerLinear = triggerDialog.findViewById(R.id.cm_era_trigger_layout);
      LinearLayout triggerButtonContainer = triggerDialog.findViewById(R.id.cm_trigger_button_container);

      ViewGroup.LayoutParams imageParams = imageContainer.getLayoutParams();
      ViewGroup.LayoutParams layoutParams = triggerContainer.getLayoutParams();
      ViewGroup.LayoutParams buttonParams = triggerButtonContainer.getLayoutParams();

      if (screenType == 0) {
        triggerLinear.setOrientation(LinearLayout.VERTICAL);
        imageParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        imageParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        buttonParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        buttonParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
      } else {
        triggerLinear.setOrientation(LinearLayout.HORIZONTAL);
        imageParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        imageParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        buttonParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        buttonParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
      }
    }
  }

  /**
   * The gate and world icon backgrounds must be animation drawables, because the casts above the
   * try block assume it. Only a NullPointerException from the post calls is caught.
   */
  private void startAnimations() {
    destinationAnimation = (AnimationDrawable) destinationIcon.getBackground();
    returnAnimation = (AnimationDrawable) returnIcon.getBackground();

    try {
      // post() queues start() on the UI thread instead of calling it during layout setup.
      destinationIcon.post(new Runnable() {
        @Override
        public void run() {
          destinationAnimation.start();
        }
      });

      returnIcon.post(new Runnable() {
        @Override
        public void run() {
          returnAnimation.start();
        }
      });
    } catch (NullPointerException e) {
      e.printStackTrace();
      // On a NullPointerException the scene is reset and restarted through reportAnimationError
      // with this message.
      reportAnimationError("CMOPTIONS ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATION!");
    }
  }

  /**
   * The flag size follows the shared icon scale: 32 px up to a width of 480, 96 px from 1080, and
   * 48 px otherwise. For example, a width of 720 gives 48 px.
   */
  private void updateLanguageFlag() {
    ImageView languageIcon = findViewById( R.id.cm_options_language_icon);
    int pxSize;
    if (screenWidth <= 480) {
      pxSize = 32;
    } else if (screenWidth >= 1080) {
      pxSize = 96;
    } else {
      pxSize = 48;
    }
    int flagIcon;
    // English picks the flag by the ISO3 country code of the default locale: USA, CAN, GBR and AUS
    // have their own flags, and a null or any other code falls back to the USA flag. Japanese
    // always shows the Japan flag.
    String country = Locale.getDefault().getISO3Country();

    switch ( language ) {
      case "English":
        if (country == null) {
          flagIcon = R.drawable.usa_flag;
        } else if (country.equals("USA")) {
          flagIcon = R.drawable.usa_flag;
        } else if (country.equals("CAN")) {
          flagIcon = R.drawable.can_flag;
        } else if (country.equals("GBR")) {
          flagIcon = R.drawable.uk_flag;
        } else if (country.equals("AUS")) {
          flagIcon = R.drawable.aus_flag;
        } else {
          flagIcon = R.drawable.usa_flag;
        }
        break;
      case "Japanese":
        flagIcon = R.drawable.japan_flag;
        break;
      default:
        flagIcon = R.drawable.usa_flag;
        break;
    }

    ImageLoader.with(this)
      .load(flagIcon)
      .resize(pxSize, pxSize)
      .centerCrop()
      .transform(BitmapUtils.createDecodeOptions())
      .into(languageIcon);
  }

  /**
   * Redraws the ship, crew and setting icons and restarts the gate and world animations. It is
   * called from bindButtons and from every toggle setter after the fields change.
   */
  private void updateIcons() {

    // The resolver's world is set from sceneName before any icon id is requested below.
    DrawableResolver.getInstance().setWorld(sceneName);

    ImageView epochShip   = findViewById( R.id.cm_epoch_ship);
    ImageView labelIcon   = findViewById( R.id.cm_options_label_icon);
    ImageView musicIcon   = findViewById( R.id.cm_options_music_icon);
    ImageView reportIcon  = findViewById( R.id.cm_options_crash_report_icon);
    ImageView soundIcon   = findViewById( R.id.cm_options_sound_icon);

    int gateIconId          = DrawableResolver.getInstance().getGateIcon();
    // Each on/off icon getter receives the toggle value and !crossDimension.
    int cardIconId          = DrawableResolver.getInstance().getCardIcon(labelsOn, !crossDimension);
    int musicIconId         = DrawableResolver.getInstance().getMusicIcon(musicOn, !crossDimension);
    int notesIconId         = DrawableResolver.getInstance().getReportIcon(reportOn, !crossDimension);
    int worldIconId         = DrawableResolver.getInstance().getWorldIcon(sceneName);
    int volumeIconId        = DrawableResolver.getInstance().getSoundIcon(soundOn, !crossDimension);
    int shipIconId = R.drawable.ct_epoch_ship;
    int crewIconId = DrawableResolver.getCrewIcon(sceneName, screenWidth);

    // Widths of 1080 and above switch to the 1080p ship image.
    if ( screenWidth >= 1080 ) {
      shipIconId = R.drawable.ct_epoch_ship_1080p;
    }

    // The ship and crew are loaded only outside cross-dimension worlds, where setupBackground also
    // hides the crew.
    if (!crossDimension) {
      ImageLoader.with(this)
       .load(shipIconId)
       .transform(BitmapUtils.createDecodeOptions())
       .into(epochShip);

      ImageLoader.with(this)
       .load(crewIconId)
       .transform(BitmapUtils.createDecodeOptions())
       .into(epochCrew);
    }

    int pxSize;
    if ( screenWidth <= 480 ) {
      pxSize = 32;
    } else if ( screenWidth >= 1080) {
      pxSize = 96;
    } else {
      pxSize = 48;
    }
    ImageLoader.with(this)
      .load(cardIconId)
      .resize(pxSize, pxSize)
      .centerCrop()
      .transform(BitmapUtils.createDecodeOptions())
      .into(labelIcon);

    ImageLoader.with(this)
      .load(musicIconId)
      .resize(pxSize, pxSize)
      .centerCrop()
      .transform(BitmapUtils.createDecodeOptions())
      .into(musicIcon);

    ImageLoader.with(this)
      .load(notesIconId)
      .resize(pxSize, pxSize)
      .centerCrop()
      .transform(BitmapUtils.createDecodeOptions())
      .into(reportIcon);

    ImageLoader.with(this)
      .load(volumeIconId)
      .resize(pxSize, pxSize)
      .centerCrop()
      .transform(BitmapUtils.createDecodeOptions())
      .into(soundIcon);

    // Setting these backgrounds replaces the drawables that startAnimations casts and starts at
    // the end of this method.
    destinationIcon.setBackgroundResource(gateIconId);
    returnIcon.setBackgroundResource(worldIconId);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pxSize, pxSize);
    layoutParams.gravity = Gravity.CENTER;

    destinationIcon.setLayoutParams(layoutParams);
    returnIcon.setLayoutParams(layoutParams);

    startAnimations();
  }

  /**
   * Only narrow screens (width below 480) with screenType 0 get changes here. The five setting
   * rows and the destination/return row then receive a fixed height of 48 px. Widths of 480 and up
   * would use 64, but that branch never applies the params.
   */
  private void updateRowLayout() {

    LinearLayout rowLayout = findViewById(R.id.cm_options_dest_return_container_row);
    int orientation;
    int height;

    if (screenWidth < 480) {
      orientation = 1;
      height = 48;
    } else {
      orientation = 0;
      height = 64;
    }

    // A single LayoutParams instance is shared by all six rows. The height is a raw pixel count,
    // not dp.
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

    LinearLayout language = findViewById(R.id.cm_options_language_container_row);
    LinearLayout labels   = findViewById(R.id.cm_options_label_container_row);
    LinearLayout music    = findViewById(R.id.cm_options_music_container_row);
    LinearLayout report   = findViewById(R.id.cm_options_crash_report_container_row);
    LinearLayout sound    = findViewById(R.id.cm_options_sound_container_row);

    if (screenType == 0 && orientation != 0) {
      language.setLayoutParams(rowParams);
      labels.setLayoutParams(rowParams);
      music.setLayoutParams(rowParams);
      report.setLayoutParams(rowParams);
      sound.setLayoutParams(rowParams);

      rowLayout.setLayoutParams(rowParams);
    }
  }

  /**
   * Cross-dimension worlds get a static image chosen by world name, in English or Japanese. Each
   * Before/After pair shares one drawable, and an unknown name keeps the transparent tile. Other
   * world scenes get an animated view created after layout. The "cm_options" scene gets neither,
   * since setupLayout has already hidden the container.
   */
  private void setupBackground() {
    if (crossDimension) {
      ImageView bg = findViewById( R.id.cm_options_background );
      int bgId = R.drawable.cm_transparent_tile;
      switch (worldName) {
        case "Main Island (Home World)":
        case "本島 「ホームワールド」":
          bgId = R.drawable.cc_main_island_background;
          break;
        case "Main Island (Another World)":
        case "本島 「アナザーワールド」":
          bgId = R.drawable.cc_main_island_background;
          break;
        case "El Nido Archipelago (Before)":
        case "エルニド諸島 「前」":
          bgId = R.drawable.cc_el_nido_background;
          break;
        case "El Nido Archipelago (After)":
        case "エルニド諸島 「後」":
          bgId = R.drawable.cc_el_nido_background;
          break;
        case "Sea of Eden (Before)":
        case "神の庭 「前」":
          bgId = R.drawable.cc_sea_of_eden_background;
          break;
        case "Sea of Eden (After)":
        case "神の庭 「後」":
          bgId = R.drawable.cc_sea_of_eden_background;
          break;
        case "Dead Sea (Before)":
        case "死海 「前」":
          bgId = R.drawable.cc_dead_sea_background;
          break;
        case "Dead Sea (After)":
        case "死海 「後」":
          bgId = R.drawable.cc_dead_sea_background;
          break;
      }
      ImageLoader.with(this).load(bgId).transform(BitmapUtils.createDecodeOptions()).into(bg);
      cm_surfaceview_container.setVisibility( View.GONE );
      epochCrew.setVisibility( View.GONE);
    } else {
      // Example: in a Moonlight Parade world the variant is 2. In "ct_cataclysm" it is 0. In other
      // worlds it is 0 or 1 at random, picked only once per activity instance.
      if (!sceneName.equals("cm_options")) {
        if (worldName.equals("Present (Moonlight Parade)") || worldName.equals("現代 「ムーンライトパレード」")) {
          surfaceVariant = 2;
        } else if (sceneName.equals("ct_cataclysm")) {
          surfaceVariant = 0;
        }
        if (surfaceVariant == -1) {
          surfaceVariant = new Random().nextInt(2);
        }

        // The view is built in the first global layout callback so that it is added to a container
        // that has already been laid out.
        cm_surfaceview_container.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
              // The view is sized to the full display, not to the container.
              Point size = DisplayUtils.getDisplaySize(getWindowManager().getDefaultDisplay());
              surfaceView = new AnimatedBackgroundView(CMOptions.this,
                                                       size.x,
                                                       size.y,
                                                       screenType,
                                                       surfaceVariant );

              cm_surfaceview_container.addView(surfaceView);

              if (!surfaceView.isRunning()) {
                surfaceView.resume();
              }

              // The listener removes itself, so each setupBackground call adds exactly one surface
              // view.
              cm_surfaceview_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
          });
      }
    }
  }

  /**
   * Gives all twelve button and selection containers the same window background, the menu style in
   * cross-dimension worlds and the rectangle style otherwise. On narrow screens or in multi-window
   * mode, the destination container's own LayoutParams object, with its height set to 42 dp, is
   * assigned to all twelve. They all then share that one object.
   */
  private void updateButtonBackgrounds() {
    FrameLayout destinationButton = findViewById(R.id.cm_options_destination_button_container);
    FrameLayout language    = findViewById(R.id.cm_options_language_container);
    FrameLayout languageSelect = findViewById(R.id.cm_options_language_selection_container);
    FrameLayout labels      = findViewById(R.id.cm_options_label_container);
    FrameLayout labelSelect = findViewById(R.id.cm_options_label_selection_container);
    FrameLayout music       = findViewById(R.id.cm_options_music_container);
    FrameLayout musicSelect = findViewById(R.id.cm_options_music_selection_container);
    FrameLayout report      = findViewById(R.id.cm_options_crash_report_button_container);
    FrameLayout reportSelect = findViewById(R.id.cm_options_crash_report_selection_container);
    FrameLayout returnButton = findViewById(R.id.cm_options_return_button_container);
    FrameLayout sound       = findViewById(R.id.cm_options_sound_button_container);
    FrameLayout soundSelect = findViewById(R.id.cm_options_sound_selection_container);

    int backgroundId;
    if (crossDimension) {
      backgroundId = R.drawable.cc_menu_window_background;
    } else {
      backgroundId = R.drawable.ct_rect_window_background_1;
    }

    destinationButton.setBackgroundResource(backgroundId);
    language.setBackgroundResource(backgroundId);
    languageSelect.setBackgroundResource(backgroundId);
    labels.setBackgroundResource(backgroundId);
    labelSelect.setBackgroundResource(backgroundId);
    music.setBackgroundResource(backgroundId);
    musicSelect.setBackgroundResource(backgroundId);
    report.setBackgroundResource(backgroundId);
    reportSelect.setBackgroundResource(backgroundId);
    returnButton.setBackgroundResource(backgroundId);
    sound.setBackgroundResource(backgroundId);
    soundSelect.setBackgroundResource(backgroundId);

    // The SDK check comes first, so isInMultiWindowMode is only called on API 24 and above.
    if ( (screenWidth <= 480) || (sdkVersion >= Build.VERSION_CODES.N && isInMultiWindowMode()) ) {

      ViewGroup.LayoutParams layoutParams = destinationButton.getLayoutParams();
      layoutParams.height = (int) DisplayUtils.dpToPx(42f, this);

      destinationButton.setLayoutParams(layoutParams);
      language.setLayoutParams(layoutParams);
      languageSelect.setLayoutParams(layoutParams);
      labels.setLayoutParams(layoutParams);
      labelSelect.setLayoutParams(layoutParams);
      music.setLayoutParams(layoutParams);
      musicSelect.setLayoutParams(layoutParams);
      report.setLayoutParams(layoutParams);
      reportSelect.setLayoutParams(layoutParams);
      returnButton.setLayoutParams(layoutParams);
      sound.setLayoutParams(layoutParams);
      soundSelect.setLayoutParams(layoutParams);
    }
  }

  /**
   * Reads the display metrics first because the layout choice, text sizes, button heights and rows
   * all depend on them. Text sizes: 10 up to a width of 480, 9 for 540 to 551, and 11 for 801 to
   * 1080 when screenType is 1. For example, a width of 720 keeps the layout's sizes.
   */
  private void setupLayout() {
    readDisplayMetrics();

    int layoutId = R.layout.cm_options_activity;

    // The 320p layout is only used for narrow screens when screenType is 1
    if (screenWidth < 480 && screenType == 1) {
      layoutId = R.layout.cm_options_activity_320p;
    }

    // setContentView must come before ButterKnife.bind and every findViewById in the methods that
    // follow.
    setContentView(layoutId);

    ButterKnife.bind(this);
    FontManager.setTypefaceRecursive(FontManager.getChronoTriggerTypeface(this), cm_options_view);

    // Adjust the text size for certain screen widths
    if (screenWidth <= 480) {
      FontManager.setTextSizeRecursive(10f, cm_options_view);
    } else if (screenWidth >= 540 && screenWidth < 552) {
      FontManager.setTextSizeRecursive(9f, cm_options_view);
    } else if (screenWidth > 800 && screenWidth <= 1080 && screenType == 1) {
      FontManager.setTextSizeRecursive(11f, cm_options_view);
    }

    updateButtonBackgrounds();
    updateRowLayout();

    // The "cm_options" scene has no destination. Its button container, spacer and animated
    // background are hidden.
    if ( sceneName.equals("cm_options")) {
      FrameLayout destinationButton = findViewById( R.id.cm_options_destination_button_container );
      ImageView returnContainerSpacer = findViewById(R.id.cm_options_dest_return_container_spacer);
      cm_surfaceview_container.setVisibility( View.GONE);
      destinationButton.setVisibility( View.GONE );
      returnContainerSpacer.setVisibility(View.GONE);
    }

    // Called last, after the container visibility above has been set, so that the background logic
    // sees the final layout.
    setupBackground();
  }

  /**
   * Loads a drawable centre-cropped into a square of size by size pixels.
   */
  private void loadIcon(ImageView imageView, int resourceId, int size) {
    ImageLoader.with(this)
      .load(resourceId)
      .resize(size, size)
      .centerCrop()
      .transform(BitmapUtils.createDecodeOptions())
      .into(imageView);
  }

  /**
   * type selects which pair to redraw: "LANGUAGE", "LABEL", "MUSIC", "REPORT" or "SOUND", or "ALL"
   * for every pair. Any other string redraws nothing. Cross-dimension worlds mark the chosen side
   * with an arrow and leave the other side blank.
   */
  private void updateCheckboxes(String type) {
    ImageView enButton    = findViewById( R.id.cm_options_english_checkbox );
    ImageView jpButton        = findViewById( R.id.cm_options_japanese_checkbox );
    ImageView labelOnButton   = findViewById( R.id.cm_options_label_on_checkbox );
    ImageView labelOffButton  = findViewById( R.id.cm_options_label_off_checkbox );
    ImageView musicOnButton   = findViewById( R.id.cm_options_music_on_checkbox );
    ImageView musicOffButton  = findViewById( R.id.cm_options_music_off_checkbox );
    ImageView reportOnButton  = findViewById( R.id.cm_options_crash_report_on_checkbox );
    ImageView reportOffButton = findViewById( R.id.cm_options_crash_report_off_checkbox );
    ImageView soundOnButton = findViewById( R.id.cm_options_sound_on_checkbox );
    ImageView soundOffButton = findViewById( R.id.cm_options_sound_off_checkbox );

    int checked;
    int unchecked;

    if ( crossDimension ) {
      checked   = R.drawable.cc_arrow_select;
      unchecked = R.drawable.cm_transparent_tile;
    } else {
      checked   = R.drawable.ct_checkbox_checked;
      unchecked = R.drawable.ct_checkbox_unchecked;
    }

    int pxSize;
    if (screenWidth <= 480) {
      pxSize = 32;
    } else if (screenWidth >= 1080) {
      pxSize = 96;
    } else {
      pxSize = 48;
    }

    // A language other than English or Japanese leaves both language checkboxes as they were.
    if ( type.equals("LANGUAGE") || type.equals("ALL") ) {
      if ( language.equals("English") ) {
        loadIcon(enButton, checked, pxSize);
        loadIcon(jpButton, unchecked, pxSize);
      } else if ( language.equals("Japanese") ) {
        loadIcon(enButton, unchecked, pxSize);
        loadIcon(jpButton, checked, pxSize);
      }
    }

    if ( type.equals("LABEL") || type.equals("ALL") ) {
      if ( labelsOn ) {
        loadIcon(labelOnButton, checked, pxSize);
        loadIcon(labelOffButton, unchecked, pxSize);
      } else {
        loadIcon(labelOnButton, unchecked, pxSize);
        loadIcon(labelOffButton, checked, pxSize);
      }
    }

    if ( type.equals("MUSIC") || type.equals("ALL") ) {
      if ( musicOn ) {
        loadIcon(musicOnButton, checked, pxSize);
        loadIcon(musicOffButton, unchecked, pxSize);
      } else {
        loadIcon(musicOnButton, unchecked, pxSize);
        loadIcon(musicOffButton, checked, pxSize);
      }
    }

    if ( type.equals("REPORT") || type.equals("ALL") ) {
      if ( reportOn ) {
        loadIcon(reportOnButton, checked, pxSize);
        loadIcon(reportOffButton, unchecked, pxSize);
      } else {
        loadIcon(reportOnButton, unchecked, pxSize);
        loadIcon(reportOffButton, checked, pxSize);
      }
    }

    if ( type.equals("SOUND") || type.equals("ALL") ) {
      if ( soundOn ) {
        loadIcon(soundOnButton, checked, pxSize);
        loadIcon(soundOffButton, unchecked, pxSize);
      } else {
        loadIcon(soundOnButton, unchecked, pxSize);
        loadIcon(soundOffButton, checked, pxSize);
      }
    }
  }

  /**
   * screenType is read before the size because getAxis uses it to pick which dimension becomes
   * screenWidth.
   */
  private void readDisplayMetrics() {

    Display display = getWindowManager().getDefaultDisplay();
    screenType = DisplayUtils.isLandscape( this);
    Point size = DisplayUtils.getDisplaySize(display);
    screenWidth = DisplayUtils.getAxis(size, screenType);
  }

  /**
   * Sets the labels for the current language, scene and crossDimension value. The narrow case
   * (width below 480 with screenType 1) matches the one that picks the 320p layout and uses short
   * forms. The ON/OFF texts at the end are set for every language, including one that matches
   * neither switch case.
   */
  private void updateTexts() {
    TextView destText = findViewById( R.id.cm_options_destination_text );
    TextView returnText   = findViewById( R.id.cm_options_return_text );
    TextView labelText    = findViewById( R.id.cm_options_label_text );
    TextView labelSelect  = findViewById( R.id.cm_options_label_selection_text );
    TextView langText     = findViewById( R.id.cm_options_language_text );
    TextView langSelect   = findViewById( R.id.cm_options_language_selection_text );
    TextView langENText   = findViewById( R.id.cm_options_english_text );
    TextView langJPText   = findViewById( R.id.cm_options_japanese_text );
    TextView musicText    = findViewById( R.id.cm_options_music_text );
    TextView musicSelect  = findViewById( R.id.cm_options_music_selection_text );
    TextView reportText   = findViewById( R.id.cm_options_crash_report_text );
    TextView reportSelect = findViewById( R.id.cm_options_crash_report_selection_text );
    TextView soundText    = findViewById( R.id.cm_options_sound_text );
    TextView soundSelect  = findViewById( R.id.cm_options_sound_selection_text );

    switch ( language ) {
      case "English":
        // In English, destText is not set for "cm_options". setupLayout hides the destination
        // container in that scene.
        if ( sceneName.equals( "cm_options" ) ) {
          returnText.setText( "DISEMBARK" );
        } else if ( crossDimension ) {
          if (screenWidth < 480 && screenType == 1) {
            returnText.setText( "RETURN" );
          } else {
            returnText.setText( "RETURN TO WORLD" );
          }
          destText.setText( "CROSS DIMENSIONS" );
        } else {
          if (screenWidth < 480 && screenType == 1) {
            returnText.setText( "RETURN" );
          } else {
            returnText.setText( "RETURN TO TIME" );
          }
          destText.setText( "TIME TRIGGER" );
        }

        if (screenWidth < 480 && screenType == 1) {
          langText.setText( "Lang." );
          langSelect.setText( "ENG" );
          langENText.setText( "ENG" );
          langJPText.setText( "日本" );
        } else {
          langText.setText( "Language" );
          langSelect.setText( "ENGLISH" );
          langENText.setText( "ENGLISH" );
          langJPText.setText( "日本語" );
        }

        labelText.setText( "Labels" );
        musicText.setText( "Music" );
        reportText.setText( "Report" );
        soundText.setText( "Sound" );
        break;
      case "Japanese":
        if ( crossDimension ) {
          destText.setText( "外形寸法クロス" );
        } else {
          destText.setText( "時間トリガ" );
        }
        if ( sceneName.equals( "cm_options" ) || crossDimension ) {
          returnText.setText( "戻る" );
        } else {
          returnText.setText( "時間に戻る" );
        }
        langText.setText( "言語" );
        if (screenWidth < 480 && screenType == 1) {
          langSelect.setText( "日本" );
          langENText.setText( "ENG" );
          langJPText.setText( "日本" );
        } else {
          langSelect.setText( "日本語" );
          langENText.setText( "ENGLISH" );
          langJPText.setText( "日本語" );
        }
        labelText.setText( "ラベル" );
        musicText.setText( "音楽" );
        reportText.setText( "レポート" );
        soundText.setText( "音" );
        break;
    }
    // The ON/OFF values reflect the in-memory toggles, so every setter calls updateTexts after
    // changing its field.
    if ( labelsOn ) {
      labelSelect.setText( "ON " );
    } else {
      labelSelect.setText( "OFF" );
    }
    if ( musicOn ) {
      musicSelect.setText( "ON " );
    } else {
      musicSelect.setText( "OFF " );
    }
    if ( reportOn ) {
      reportSelect.setText( "ON " );
    } else {
      reportSelect.setText( "OFF " );
    }
    if ( soundOn ) {
      soundSelect.setText( "ON " );
    } else {
      soundSelect.setText( "OFF " );
    }
  }

  /**
   * Loads the toggles and language from cm_options and the world name, song and selected game from
   * cm_temps. It then pushes the music and sound switches into the players and derives
   * crossDimension and epochIndex from sceneName, which is why parseEpoch comes last.
   */
  private void loadPreferences() {

    optionsPrefs  = Prefs.getPrefs("cm_options", this);
    musicOn       = Prefs.isMusicOn( optionsPrefs );
    language      = Prefs.getLanguage( optionsPrefs );
    labelsOn      = Prefs.isOverlayOn( optionsPrefs );
    reportOn        = Prefs.isReportOn( optionsPrefs );
    soundOn       = Prefs.isSoundOn( optionsPrefs );

    tempPrefs     = Prefs.getPrefs("cm_temps", this);
    worldName     = Prefs.getCurrentMap( tempPrefs );
    timelineId    = Prefs.getCurrentSong( tempPrefs );
    sceneName     = Prefs.getSelectedGame( tempPrefs );
    MusicPlayer.setMusicOn( Prefs.isMusicOn( optionsPrefs ) );
    SoundEffects.setSoundOn( Prefs.isSoundOn( optionsPrefs ) );

    crossDimension = WorldCheck.isCcWorld(sceneName);

    parseEpoch();
  }

  /**
   * Maps the six epoch scene names to 0 to 5, the range the trigger dialog steps through. Any
   * other scene leaves epochIndex unchanged.
   */
  private void parseEpoch() {
    if (sceneName.equals("ct_future")) {
      epochIndex = 0;
    } else if (sceneName.equals("ct_cataclysm")) {
      epochIndex = 1;
    } else if (sceneName.equals("ct_present")) {
      epochIndex = 2;
    } else if (sceneName.equals("ct_middle_ages")) {
      epochIndex = 3;
    } else if (sceneName.equals("ct_antiquity")) {
      epochIndex = 4;
    } else if (sceneName.equals("ct_prehistory")) {
      epochIndex = 5;
    }
  }

  /**
   * In cross-dimension worlds this warps at once: "cc_another_world" goes to "cc_home_world", and
   * any other cross-dimension scene goes to "cc_another_world". The same flags as the trigger warp
   * are set, except the current world. Elsewhere it opens the trigger dialog unless one is already
   * open.
   */
  private void openDestination() {
    if ( crossDimension ) {
      SoundPlayer.playEffect(17, this);

      String sceneId = "cc_another_world";
      if ( sceneName.equals("cc_another_world") ) {
        sceneId = "cc_home_world";
      } else {
        sceneId = "cc_another_world";
      }

      Prefs.setEpochWarp(true, tempPrefs);
      Prefs.setMapReload(true, tempPrefs);
      Prefs.setMapAnimeReload(true, tempPrefs);
      Prefs.setMatrixRecalculate(true, tempPrefs);
      Prefs.setSelectedGame(sceneId, tempPrefs);

      MusicPlayer.stop();

      finishing = true;

      finish();
    } else {
      playOptionSound(false, false);
      // triggerDialogShown is set after show() returns and is cleared by the dialog's dismiss
      // listener.
      if (!triggerDialogShown) {
        showTriggerDialog();
        triggerDialogShown = true;
      }
    }
  }

  /**
   * labelsOn is assigned before playOptionSound(true, ...), so outside cross-dimension worlds
   * switching on plays effect 5 and switching off plays effect 6.
   */
  private void setLabelsEnabled(boolean enabled) {
    if ( enabled ) {
      labelsOn = true;
      playOptionSound(true, false);
    } else {
      labelsOn = false;
      playOptionSound(true, false);
    }
    updateIcons();
    updateTexts();
    // Save preferences
    Prefs.setOverlayOn(labelsOn, optionsPrefs);
    // Besides saving the toggle, this flags a map reload in cm_temps.
    Prefs.setMapReload(true, tempPrefs);
  }

  /**
   * The value is only accepted if it is English or Japanese. Otherwise the previous language is
   * kept, but it is still saved and a map reload is still flagged. Checkbox redraw is left to the
   * callers.
   */
  private void setLanguage(String newLanguage) {
    playOptionSound(false, false);
    if ( newLanguage.equals("English") ) {
      language = "English";
    } else if ( newLanguage.equals("Japanese")) {
      language = "Japanese";
    }
    updateLanguageFlag();
    updateTexts();
    // Save preferences
    Prefs.setLanguage(language, optionsPrefs);
    Prefs.setMapReload(true, tempPrefs);
  }

  private void setMusicEnabled(boolean enabled) {
    playOptionSound(false, false);
    // Enabling switches the player on before playing timelineId so that the track can start.
    // Disabling stops playback before switching music off. Unlike labels and language, this does
    // not flag a map reload.
    if ( enabled ) {
      MusicPlayer.setMusicOn(true);
      SoundPlayer.playTrack( timelineId, this);
      musicOn = true;
    } else {
      MusicPlayer.stop(); MusicPlayer.setMusicOn(false);
      musicOn = false;
    }
    updateIcons();
    updateTexts();
    // Save preferences
    Prefs.setMusicOn(musicOn, optionsPrefs);
  }

  private void setReportEnabled(boolean enabled) {
    playOptionSound(false, false);
    if ( enabled ) {
      // Enabling reinitialises Fabric with a default Crashlytics kit. Disabling builds a
      // Crashlytics kit whose core is marked disabled.
      Fabric.with(this, new Crashlytics());
      reportOn = true;
    } else {
      CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(true).build();
      Fabric.with(this, new Crashlytics.Builder().core(core).build());
      reportOn = false;
    }
    updateIcons();
    updateTexts();
    // Save preferences
    Prefs.setReportOn(reportOn, optionsPrefs);
  }

  private void exitOptions() {
    // These exceptions mirror setTimeline. For cross-dimension worlds, Moonlight Parade and
    // Cataclysm the timeline is left alone, and the music keeps playing for them too. worldName may
    // hold either the English or the Japanese name, so both are checked.
    if (!sceneName.equals("cm_options") && !crossDimension && !worldName.equals("Present (Moonlight Parade)") && !worldName.equals("現代 「ムーンライトパレード」")) {
      if (!worldName.equals("Cataclysm (Day of Lavos)") && !worldName.equals("世界崩壊 「ラヴォスの日」")) {
        MusicPlayer.stop();
      }
    }
    // Played after the music decision, with isReturn true, which selects effect 18 in
    // cross-dimension worlds and effect 1 elsewhere.
    playOptionSound(false, true);
    finishing = true;
    finish();
  }

  private void setSoundEnabled(boolean enabled) {
    // Only enabling plays the option sound. Disabling stops the effects, then switches sound off.
    if ( enabled ) {
      SoundEffects.setSoundOn( true);
      soundOn = true;
      playOptionSound(false, false);
    } else {
      SoundEffects.stop( this);
      SoundEffects.setSoundOn( false);
      soundOn = false;
    }
    // Both branches refresh the icons and texts, then persist soundOn.
    updateIcons();
    updateTexts();
    // Save preferences
    Prefs.setSoundOn(soundOn, optionsPrefs);
  }

  /**
   * Effect numbers are passed to SoundPlayer as they are.
   */
  private void playOptionSound(boolean isLabelToggle, boolean isReturn) {
    // In a cross-dimension world the sound depends only on isReturn (18 or 16), and
    // isLabelToggle is ignored. Otherwise isLabelToggle picks 5 or 6 by labelsOn, and every
    // other call plays 1.
    if ( this.crossDimension ) {
      if (isReturn) {
        SoundPlayer.playEffect(18, this);
      } else {
        SoundPlayer.playEffect(16, this);
      }
    } else if ( isLabelToggle ) {
      if ( labelsOn ) {
        SoundPlayer.playEffect(5, this);
      } else {
        SoundPlayer.playEffect(6, this);
      }
    } else {
      SoundPlayer.playEffect(1, this);
    }
  }

  /**
   * Chooses the track for this screen and starts it. "cm_options" gets its own track, the listed
   * exception worlds keep the song stored in cm_temps, and every other scene gets the shared
   * track. It runs only from onCreate, after loadPreferences.
   */
  private void setTimeline() {
    if ( sceneName.equals( "cm_options" ) ) {
      timelineId = "ct_brink_of_time";
    } else if ( crossDimension || worldName.equals("Present (Moonlight Parade)") || worldName.equals("現代 「ムーンライトパレード」") || worldName.equals("Cataclysm (Day of Lavos)") || worldName.equals("世界崩壊 「ラヴォスの日」") ) {
      // Leave the timeline alone!
    } else {
      timelineId = "ct_wings_that_cross_time";
    }
    SoundPlayer.playTrack(timelineId, this);
  }

  /**
   * Stops the music, plays effect 11 and hands the message to RestartHelper.resetAndRestart.
   */
  private void reportAnimationError(String message ) {
    MusicPlayer.stop();
    SoundPlayer.playEffect( 11, this);
    RestartHelper.resetAndRestart(message, this);
  }
}
