/*
 * Runs the title screen from which the user picks an era and opens the world view, the credits or
 * the options. onCreate loads two preference stores, inflates a layout chosen by screen width,
 * sizes and starts the frame animations, and shows a tutorial or update dialog. The first tap on a
 * pillar or gate previews an era with its name, year and a round thumbnail. A second tap on that
 * pillar or gate, or a tap on the time gate, resets the handoff values in the temp prefs and
 * starts CMWorldView for a result. Credits appear as a fragment whose container swaps visibility
 * with the bottom bar, and while it shows, every click handler ignores taps. The launching flag
 * blocks repeated launches until onResume clears it, and tutorialStep drives every chain of Gaspar
 * dialogs.
 */
package com.prirelin.chronomaps.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.Fragments.CMCredits;
import com.prirelin.chronomaps.dialog.DialogHelper;
import com.prirelin.chronomaps.dialog.FontManager;
import com.prirelin.chronomaps.handler.ActivityHandler;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.map.RestartHelper;
import com.prirelin.chronomaps.map.ViewRecycler;
import com.prirelin.chronomaps.render.BitmapUtils;
import com.prirelin.chronomaps.render.DisplayUtils;
import com.prirelin.chronomaps.sound.SoundPlayer;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Implements CMCredits.ReturnListener. onReturn restores the title track and hides the credits
 * container, but only when the temp prefs flag a return call.
 */
public class CMTitleScreen extends FragmentActivity implements CMCredits.ReturnListener {
   private static final String LOG_TAG = "CMTitleScreen";
   /**
    * ButterKnife.bind in setupLayout fills these views, so they stay null until it runs. Each
    * later setupLayout, for example on a configuration change, binds them again to the new content
    * view.
    */
   @BindView(R.id.cm_title_activity_bottom_container)
   LinearLayout mainActivityBottom;
   /**
    * Holds the credits fragment. setFragmentHidden shows it only while fragmentShown is true.
    */
   @BindView(R.id.cm_title_activity_fragment_container)
   FrameLayout fragmentDisplay;
   /**
    * Button id numbers don't follow era order: button 1 is the present pillar, 2 prehistory, 3
    * antiquity, 4 middle ages and 5 future.
    */
   @BindView(R.id.cm_time_button_1)
   ImageButton presentPillar;
   @BindView(R.id.cm_time_button_5)
   ImageButton futurePillar;
   @BindView(R.id.cm_time_button_4)
   ImageButton middleAgesPillar;
   @BindView(R.id.cm_time_button_3)
   ImageButton antiquityPillar;
   @BindView(R.id.cm_time_button_2)
   ImageButton prehistoryPillar;
   @BindView(R.id.cm_bucket_button)
   ImageButton cataclysmGate;
   @BindView(R.id.cm_plant_button)
   ImageButton elNidoGate;
   @BindView(R.id.cm_era_gate)
   ImageButton timeGateBtn;
   @BindView(R.id.cm_gaspar_button)
   ImageButton gasparBtn;
   @BindView(R.id.credits_button)
   Button creditsBtn;
   @BindView(R.id.option_button)
   Button optionBtn;
   @BindView(R.id.cm_end_of_time_background)
   ImageView eotBackground;
   /**
    * optionsPrefs holds the lasting settings read here: first-launch and first-gate flags,
    * version, language, music and sound. tempsPrefs carries handoff values to the next screen,
    * such as the selected game, current song, map state and the return flag.
    */
   private SharedPreferences optionsPrefs;
   private SharedPreferences tempsPrefs;
   private DialogHelper dialogFactory;
   /**
    * Each animation is taken from its view's background right after setBackgroundResource. The
    * layout methods assign it again every time they run.
    */
   private AnimationDrawable presentAnimation;
   private AnimationDrawable futureAnimation;
   private AnimationDrawable middleAgesAnimation;
   private AnimationDrawable eotAnimation;
   private AnimationDrawable antiquityAnimation;
   private AnimationDrawable prehistoryAnimation;
   private AnimationDrawable cataclysmAnimation;
   private AnimationDrawable timeGateAnimation;
   private AnimationDrawable elNidoAnimation;
   private AnimationDrawable gasparAnimation;
   /**
    * World key that the time gate and a second pillar tap pass to enterWorld. It stays "" until
    * showEra picks an era.
    */
   private String eraTarget;
   private String savedVersion;
   /**
    * Set just before startActivityForResult and cleared in onResume, so rapid taps can't start a
    * second activity.
    */
   private boolean launching;
   /**
    * Set only by the exit branch of onBackPressed. onDestroy releases the music and effect players
    * only when this is true.
    */
   private boolean exiting;
   /**
    * Becomes true on the first showEra call and is never reset here. It enables the time gate and
    * makes onResume restore the preview.
    */
   private boolean eraSelected;
   /**
    * Set by openOptions. onPause then leaves the music playing, and onResume clears it.
    */
   private boolean openingOptions;
   /**
    * True while the credits container is visible. Every click handler checks it first.
    */
   private boolean fragmentShown;
   /**
    * Once a world launch starts, onPause finishes this activity.
    */
   private boolean launchingWorld;
   /**
    * The three pending flags default to true but loadPreferences overwrites them. Each is cleared
    * after its dialog first shows.
    */
   private boolean cataclysmDialogPending;
   private boolean tutorialPending;
   private boolean elNidoDialogPending;
   /**
    * 1-based step of whichever Gaspar dialog chain is running. The tutorial, update and regular
    * chains all share it, and each chain resets it to 1 when it ends.
    */
   private int tutorialStep;
   /**
    * -1 means no era is previewed. 0 to 6 are the showEra cases: prehistory, antiquity, middle
    * ages, present, cataclysm, future, El Nido.
    */
   private int eraIndex;
   private int screenWidth;
   /**
    * Value from DisplayUtils.isLandscape. The layout code compares it with 0 and 1.
    */
   private int layoutMode;
   private int densityDpi;
   /**
    * 0 while the sleeping animation is set and 3 for every other animation. A Gaspar tap wakes him
    * only from 0, and refreshLayout(false) applies it again after a configuration change.
    */
   private int gasparState;
   /**
    * Side in pixels of the square time gate. layoutTimeGate sets it, and showEra reuses it to size
    * the era thumbnail.
    */
   private int gateSize;
   /**
    * -1 means a page is picked at random on the next showCredits. Any other value is kept, so a
    * rotation shows the same credits page again.
    */
   private int creditsIndex;
   private float density;
   private String currentWorld;
   private String language;
   private final int initialMode;
   /**
    * Static weak reference checked by showCredits so a fragment transaction is not begun on an
    * activity that is gone or finishing.
    */
   private static WeakReference<CMTitleScreen> instanceRef;
   /**
    * Static, and replaced on every runUntilLastFrame call, so each polling step posts through a
    * new handler.
    */
   private static ActivityHandler delayHandler;

   /**
    * Defaults before onCreate. currentWorld starts as the title track key that onCreate plays.
    */
   public CMTitleScreen() {
      this.launching = false;
      this.exiting = false;
      this.eraSelected = false;
      this.openingOptions = false;
      this.fragmentShown = false;
      this.launchingWorld = false;
      this.tutorialStep = 1;
      this.eraIndex = -1;
      this.gasparState = 0;
      this.creditsIndex = -1;
      this.eraTarget = "";
      this.cataclysmDialogPending = true;
      this.tutorialPending = true;
      this.elNidoDialogPending = true;
      this.currentWorld = "ct_brink_of_time";
      this.initialMode = 1;
   }

   /**
    * Order matters here. loadPreferences must come first because refreshLayout(true) reads
    * tutorialPending to choose Gaspar's pose. setupLayout must bind the views before refreshLayout
    * sizes them, and dialogFactory must exist before checkTutorialAndVersion can show a dialog.
    */
   protected void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      instanceRef = new WeakReference<>(this);
      this.loadPreferences();
      this.setupLayout();
      this.refreshLayout(true);
      this.dialogFactory = new DialogHelper();
      this.checkTutorialAndVersion();
      SoundPlayer.playTrack(this.currentWorld, this.getApplicationContext());
   }

   /**
    * refreshOnResume reloads the prefs, so language and sound changes made in the options take
    * effect on return. Clearing launching here is what unblocks the launch buttons again.
    */
   protected void onResume() {
      super.onResume();
      this.refreshOnResume();
      MusicPlayer.resume(this);
      this.launching = false;
      this.openingOptions = false;
   }

   /**
    * A world launch finishes this activity so it does not stay behind the world view. When only
    * the options are opening, the music is left playing. Otherwise playback pauses and the song is
    * stored in the temp prefs.
    */
   protected void onPause() {
      super.onPause();
      if (this.launchingWorld) {
         this.finish();
      } else {
         if (!this.openingOptions) {
            MusicPlayer.pause();
            SoundEffects.stop(this.getApplicationContext());
            Prefs.setCurrentSong(this.currentWorld, this.tempsPrefs);
            Prefs.setCurrentSong(MusicPlayer.getCurrentSong(), this.tempsPrefs);
         }

      }
   }

   /**
    * The audio players are released only on a real exit. The view tree under the root layout is
    * always passed to ViewRecycler.
    */
   protected void onDestroy() {
      super.onDestroy();
      if (this.exiting) {
         MusicPlayer.release();
         SoundEffects.release();
      }

      ViewRecycler.recycle(this.findViewById(R.id.main_activity_layout), this);
   }

   /**
    * A child that finishes with result 1 makes this activity finish with result 1 as well. The
    * back-press exit also sets 1, so an exit passes up through each stacked screen.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == 1) {
         this.setResult(1);
         this.finish();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * setupLayout calls setContentView, so the whole view tree is rebuilt and bound again.
    * refreshLayout(false) runs before showEra so that gateSize already matches the new width when
    * the thumbnail is scaled. The credits fragment is then committed again and its container made
    * visible.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.setupLayout();
      this.refreshLayout(false);
      this.updateButtonLabels();
      if (this.eraIndex != -1) {
         this.showEra(this.eraIndex);
      }

      if (this.fragmentShown) {
         this.showCredits();
         this.setFragmentHidden(false);
      }

   }

   /**
    * Acts only when the temp prefs flag a return. Since fragmentShown is true while credits show,
    * passing it hides the container. Resetting creditsIndex makes the next opening pick a new
    * random page.
    */
   @Override
   public final void onReturn() {
      if (Prefs.isReturnCall(this.tempsPrefs)) {
         this.currentWorld = "ct_brink_of_time";
         SoundPlayer.playTrack(this.currentWorld, this.getApplicationContext());
         this.setFragmentHidden(this.fragmentShown);
         this.creditsIndex = -1;
         Prefs.setReturnCall(false, this.tempsPrefs);
      }

   }

   /**
    * With credits open, back closes them and restores the title track. Otherwise it sets exiting
    * so onDestroy releases the audio, and finishes with result 1.
    */
   public void onBackPressed() {
      SoundPlayer.playEffect(1, this.getApplicationContext());
      if (this.fragmentShown) {
         this.currentWorld = "ct_brink_of_time";
         SoundPlayer.playTrack(this.currentWorld, this.getApplicationContext());
         this.setFragmentHidden(this.fragmentShown);
      } else {
         this.exiting = true;
         this.setResult(1, new Intent());
         this.finish();
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result;
      // The menu key opens options and consumes the event.
      if (keyCode == KeyEvent.KEYCODE_MENU) {
         SoundPlayer.playEffect(1, this.getApplicationContext());
         this.openOptions();
         result = true;
      } else {
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   /**
    * The tag lets repeated calls, such as on rotation or resume, replace the fragment rather than
    * stack copies. creditsIndex is drawn only when it is -1, so an open page keeps its index.
    */
   private void showCredits() {
      if (instanceRef.get() != null && !instanceRef.get().isFinishing()) {
         FragmentTransaction transaction = instanceRef.get().getSupportFragmentManager().beginTransaction();
         if (this.creditsIndex == -1) {
            this.pickRandomCredits();
         }

         transaction.replace(R.id.cm_title_activity_fragment_container, CMCredits.newInstance(this.creditsIndex), CMCredits.class.getSimpleName());
         transaction.commit();
      }

   }

   /**
    * measureScreen must run first because the layout file, the orientation tweak and every later
    * size tier depend on screenWidth. A width of exactly 480 gets the full layout but still gets
    * the horizontal rearrangement when layoutMode is 1.
    */
   private void setupLayout() {
      this.measureScreen();
      int layout;
      if (this.screenWidth < 480) {
         layout = R.layout.cm_title_activity_320p;
      } else {
         layout = R.layout.cm_title_activity;
      }

      this.setContentView(layout);
      ButterKnife.bind(this);
      ImageView logo = this.findViewById(R.id.cm_logo);
      if (this.screenWidth <= 480) {
         LinearLayout eraLabelContainer = this.findViewById(R.id.cm_era_gate_label_container);
         LinearLayout buttonContainer = this.findViewById(R.id.cm_title_activity_button_container);
         if (this.layoutMode == 1) {
            eraLabelContainer.setOrientation(LinearLayout.HORIZONTAL);
            eraLabelContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
         }
      }

      this.bindClickListeners();
      ImageLoader.with(this).load(R.drawable.cm_logo).transform(BitmapUtils.createDecodeOptions()).into(logo);
      this.creditsBtn.setTypeface(FontManager.getChronoTriggerTypeface(this));
      this.optionBtn.setTypeface(FontManager.getChronoTriggerTypeface(this));
      this.creditsBtn.setShadowLayer(4.0F, 0.0F, 0.0F, Color.BLACK);
      this.optionBtn.setShadowLayer(4.0F, 0.0F, 0.0F, Color.BLACK);
   }

   /**
    * Widths 540 to 551 get smaller text. For example, width 545 gives English 12 and Japanese 9,
    * while width 720 gives English 15 and Japanese 12. Any language other than "Japanese" gets the
    * English labels.
    */
   private void updateButtonLabels() {
      String creditsLabel;
      String optionsLabel;
      if (this.language.equals("Japanese")) {
         creditsLabel = "クレジット";
         optionsLabel = "オプション";
         if (this.screenWidth >= 540 && this.screenWidth < 552) {
            this.creditsBtn.setTextSize(9.0F);
            this.optionBtn.setTextSize(9.0F);
         } else {
            this.creditsBtn.setTextSize(12.0F);
            this.optionBtn.setTextSize(12.0F);
         }
      } else {
         creditsLabel = "CREDITS";
         optionsLabel = "OPTIONS";
         if (this.screenWidth >= 540 && this.screenWidth < 552) {
            this.creditsBtn.setTextSize(12.0F);
            this.optionBtn.setTextSize(12.0F);
         } else {
            this.creditsBtn.setTextSize(15.0F);
            this.optionBtn.setTextSize(15.0F);
         }
      }

      this.creditsBtn.setText(creditsLabel);
      this.optionBtn.setText(optionsLabel);
   }

   /**
    * screenWidth is whichever display axis DisplayUtils.getAxis picks for layoutMode, not always
    * the physical width. Every size tier in this class compares against it.
    */
   private void measureScreen() {
      Display display = this.getWindowManager().getDefaultDisplay();
      this.density = this.getResources().getDisplayMetrics().density;
      this.densityDpi = this.getResources().getDisplayMetrics().densityDpi;
      this.layoutMode = DisplayUtils.isLandscape(this);
      this.screenWidth = DisplayUtils.getAxis(DisplayUtils.getDisplaySize(display), this.layoutMode);
   }

   // Polls every 300 ms until the animation has reached its last frame, then switches Gaspar's animation.
   private void runUntilLastFrame(final AnimationDrawable animation, final int nextState) {
      // Checks the frame every 300 ms rather than waiting a fixed time, so the switch waits for
      // the real end of the clip. A null animation jumps straight to nextState. With nextState 3,
      // setGasparAnimation falls to its default branch and shows the standing clip.
      delayHandler = new ActivityHandler(this);
      delayHandler.postDelayed(new Runnable() {
         public final void run() {
            if (animation != null && animation.getCurrent() != animation.getFrame(animation.getNumberOfFrames() - 1)) {
               CMTitleScreen.this.runUntilLastFrame(animation, nextState);
            } else {
               CMTitleScreen.this.setGasparAnimation(nextState);
            }

         }
      }, 300L);
   }

   /**
    * On the first call Gaspar stands (3) if the tutorial is about to play and sleeps (0)
    * otherwise. Later calls reuse gasparState so a rotation keeps his pose.
    */
   private void refreshLayout(boolean initialSetup) {
      if (initialSetup) {
         if (this.tutorialPending) {
            this.setGasparAnimation(3);
         } else {
            this.setGasparAnimation(0);
         }
      } else {
         this.setGasparAnimation(this.gasparState);
      }

      // isInMultiWindowMode exists only from API 24, hence the version check. In multi-window with
      // screenWidth under 1080 and layoutMode 0, the End of Time container's weight is set to zero
      // and its background is not laid out.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode()) {
         if (this.screenWidth < 1080 && this.layoutMode == 0) {
            FrameLayout eotContainer = this.findViewById(R.id.cm_end_of_time_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)eotContainer.getLayoutParams();
            params.weight = 0.0F;
            eotContainer.setLayoutParams(params);
         }
      } else {
         this.layoutEndOfTimeBackground();
      }

      this.layoutTimeGate();
      this.layoutPillars();
   }

   /**
    * Sizes are pixels. Tiers are: under 480 at 135x155; 480 to 551 at
    * 203x233; 552 to 719 at 270x310; 720 to 1079 wrapped; and 1080 up at 609x699.
    */
   private void layoutEndOfTimeBackground() {
      int width = 609;
      int height = 699;
      int verticalMargin = 64;
      if (this.screenWidth >= 480) {
         if (this.screenWidth >= 540) {
            if (this.screenWidth < 552) {
               width = 203;
               height = 233;
               verticalMargin = 64;
            } else if (this.screenWidth >= 720) {
               if (this.screenWidth < 800) {
                  height = FrameLayout.LayoutParams.WRAP_CONTENT;
                  width = FrameLayout.LayoutParams.WRAP_CONTENT;
                  // Between 720 and 799, only a density of exactly 280 dpi gets the larger margin:
                  // 128 rather than 72.
                  verticalMargin = this.densityDpi == DisplayMetrics.DENSITY_280 ? 128 : 72;
               } else if (this.screenWidth < 1080) {
                  height = FrameLayout.LayoutParams.WRAP_CONTENT;
                  width = FrameLayout.LayoutParams.WRAP_CONTENT;
                  verticalMargin = 128;
               } else if (this.screenWidth < 1504) {
                  verticalMargin = 72;
               } else {
                  verticalMargin = 128;
               }
            } else {
               width = 270;
               height = 310;
               verticalMargin = 160;
            }
         } else {
            width = 203;
            height = 233;
            verticalMargin = 72;
         }
      } else {
         width = 135;
         height = 155;
         verticalMargin = 64;
      }

      FrameLayout.LayoutParams eotParams = new FrameLayout.LayoutParams(width, height);
      eotParams.gravity = Gravity.CENTER_HORIZONTAL;
      // The margin is multiplied by density cast down to an int. At density 2.625 the factor is 2,
      // so a margin of 64 becomes 128 px.
      eotParams.setMargins(0, verticalMargin * (int)this.density, 0, 0);
      this.eotBackground.setLayoutParams(eotParams);
      this.eotBackground.setBackgroundResource(R.drawable.ct_end_of_time_floor);
      this.eotAnimation = (AnimationDrawable)this.eotBackground.getBackground();

      try {
         // start is posted to the view's message queue so it runs once the view is attached.
         // Starting an AnimationDrawable directly during onCreate may leave it stopped.
         this.eotBackground.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.eotAnimation.start();
            }
         });
      } catch (NullPointerException exception) {
         // Any NullPointerException here goes to reportAnimationError, which stops the music and
         // hands the message to RestartHelper.
         exception.printStackTrace();
         this.reportAnimationError("CMTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATIONS!");
      }

   }

   /**
    * Mode 0 shows sleeping and sets state 0. Modes 1 and 2 and every other value set state 3, and
    * any value other than 0, 1 or 2 shows standing. Sizes in pixels by width: under 480, 24x51
    * with margin 128. From 480 to 539, 36x76 with margin 144. From 540 to 551, 36x76 with margin
    * 144 at high density and 108 otherwise. From 552 to 719, 48x102 with margin 270. From 720 to
    * 1079 the size is wrapped. From 1080 up it is 108x228.
    */
   private void setGasparAnimation(int mode) {
      int gaspar;
      switch(mode) {
      case 0:
         gaspar = R.drawable.ct_gaspar_sleeping;
         this.gasparState = 0;
         break;
      case 1:
         gaspar = R.drawable.ct_gaspar_awaken;
         this.gasparState = 3;
         break;
      case 2:
         gaspar = R.drawable.ct_gaspar_introduce;
         this.gasparState = 3;
         break;
      default:
         gaspar = R.drawable.ct_gaspar_standing;
         this.gasparState = 3;
      }

      this.gasparBtn.setBackgroundResource(gaspar);
      this.gasparAnimation = (AnimationDrawable)this.gasparBtn.getBackground();
      int verticalMargin = 300;
      int width = 36;
      int height = 76;
      if (this.screenWidth < 480) {
         verticalMargin = 128;
         width = 24;
         height = 51;
      } else if (this.screenWidth >= 540) {
         if (this.screenWidth < 552) {
            verticalMargin = this.densityDpi == DisplayMetrics.DENSITY_HIGH ? 144 : 108;
         } else if (this.screenWidth < 720) {
            verticalMargin = 270;
            width = 48;
            height = 102;
         } else if (this.screenWidth < 800) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
            width = FrameLayout.LayoutParams.WRAP_CONTENT;
            // Between 720 and 799, a 280 dpi screen keeps the default margin of 300 and other
            // densities get 172. From 800 to 1079 the default 300 is kept.
            verticalMargin = this.densityDpi == DisplayMetrics.DENSITY_280 ? 300 : 172;
         } else if (this.screenWidth < 1080) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
            width = FrameLayout.LayoutParams.WRAP_CONTENT;
         } else if (this.screenWidth < 1440) {
            width = 108;
            height = 228;
            verticalMargin = 172;
         } else if (this.screenWidth < 1504) {
            width = 108;
            height = 228;
            verticalMargin = 156;
         } else if (this.screenWidth < 1504) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
            width = FrameLayout.LayoutParams.WRAP_CONTENT;
            verticalMargin = 172;
         } else {
            width = 108;
            height = 228;
            verticalMargin = 270;
         }
      } else {
         verticalMargin = 144;
      }

      FrameLayout.LayoutParams gasparParams = new FrameLayout.LayoutParams(width, height);
      // In multi-window, Gaspar is centred with no margin, so none of the margin tiers above
      // applies.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode()) {
         gasparParams.gravity = Gravity.CENTER;
         gasparParams.setMargins(0, 0, 0, 0);
      } else {
         gasparParams.gravity = Gravity.CENTER_HORIZONTAL;
         gasparParams.setMargins(0, verticalMargin * (int)this.density, 0, 0);
      }

      this.gasparBtn.setLayoutParams(gasparParams);

      try {
         this.gasparBtn.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.gasparAnimation.start();
            }
         });
      } catch (NullPointerException exception) {
         exception.printStackTrace();
         this.reportAnimationError("CMTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATIONS!");
      }

   }

   private void layoutTimeGate() {
      ImageView eraLine = this.findViewById(R.id.cm_era_line);
      int lineWidth;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode()) {
         if (this.screenWidth >= 1080) {
            if (this.screenWidth >= 1080) {
               lineWidth = 400;
               this.gateSize = 270;
            } else {
               lineWidth = 200;
            }
         } else {
            lineWidth = 300;
            this.gateSize = 200;
         }
      } else if (this.screenWidth < 480) {
         lineWidth = 150;
         this.gateSize = 100;
      } else if (this.screenWidth < 552) {
         lineWidth = 200;
         this.gateSize = this.screenWidth >= 540 && this.layoutMode == 1 ? 100 : 200;
      } else if (this.screenWidth >= 800) {
         if (this.screenWidth < 1080) {
            lineWidth = 300;
            this.gateSize = 360;
         } else if (this.screenWidth < 1440) {
            lineWidth = 400;
            this.gateSize = 360;
         } else if (this.screenWidth < 1504) {
            lineWidth = 500;
            this.gateSize = this.layoutMode == 1 ? 500 : 640;
         } else if (this.screenWidth >= 1504) {
            lineWidth = 600;
            this.gateSize = 720;
         } else {
            lineWidth = 200;
            this.gateSize = 270;
         }
      } else {
         lineWidth = 200;
         this.gateSize = 270;
      }

      // The era line is a one-pixel-high rule sized by lineWidth, and it exists only when
      // layoutMode is 0. In the other mode it is removed from layout.
      if (this.layoutMode == 0) {
         LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, 1);
         lineParams.gravity = Gravity.RIGHT;
         eraLine.setLayoutParams(lineParams);
      } else {
         eraLine.setVisibility(View.GONE);
      }

      // This view is the same cm_era_gate view whose background showEra later replaces with a
      // transparent tile. So after a configuration change the animated gate returns until showEra
      // reloads the thumbnail.
      this.timeGateBtn.setBackgroundResource(R.drawable.ct_time_gate);
      FrameLayout.LayoutParams gateParams = new FrameLayout.LayoutParams(this.gateSize, this.gateSize);
      gateParams.gravity = Gravity.CENTER;
      this.timeGateBtn.setLayoutParams(gateParams);
      this.timeGateAnimation = (AnimationDrawable)this.timeGateBtn.getBackground();

      try {
         this.timeGateBtn.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.timeGateAnimation.start();
            }
         });
      } catch (NullPointerException exception) {
         exception.printStackTrace();
         this.reportAnimationError("CMTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATIONS!");
      }

   }

   /**
    * Picks one drawable set for the two gates and five pillars; all five pillars get the same
    * pillar resource. In multi-window, the full set is used only when layoutMode is 0 and the
    * width is 1080 or more; every other multi-window case keeps the 480p set. Otherwise widths
    * from 320 to 551 keep 480p, widths under 320 and from 552 to 1079 use the full set, and widths
    * of 1080 or more use 1080p. For example, width 400 gives 480p and width 720 gives the full
    * set.
    */
   private void layoutPillars() {
      int plant = R.drawable.ct_plant_gate_480p;
      int pillar = R.drawable.ct_pillar_of_light_480p;
      int bucket = R.drawable.ct_bucket_gate_480p;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode() && this.layoutMode == 0) {
         if (this.screenWidth >= 1080) {
            plant = R.drawable.ct_plant_gate;
            bucket = R.drawable.ct_bucket_gate;
            pillar = R.drawable.ct_pillar_of_light;
         }
      } else if (this.screenWidth < 320 || this.screenWidth >= 552) {
         if (this.screenWidth >= 1080) {
            bucket = R.drawable.ct_bucket_gate_1080p;
            pillar = R.drawable.ct_pillar_of_light_1080p;
            plant = R.drawable.ct_plant_gate_1080p;
         } else {
            plant = R.drawable.ct_plant_gate;
            bucket = R.drawable.ct_bucket_gate;
            pillar = R.drawable.ct_pillar_of_light;
         }
      }

      this.antiquityPillar.setBackgroundResource(pillar);
      this.cataclysmGate.setBackgroundResource(bucket);
      this.elNidoGate.setBackgroundResource(plant);
      this.futurePillar.setBackgroundResource(pillar);
      this.middleAgesPillar.setBackgroundResource(pillar);
      this.prehistoryPillar.setBackgroundResource(pillar);
      this.presentPillar.setBackgroundResource(pillar);
      this.cataclysmAnimation = (AnimationDrawable)this.cataclysmGate.getBackground();
      this.elNidoAnimation = (AnimationDrawable)this.elNidoGate.getBackground();
      this.antiquityAnimation = (AnimationDrawable)this.antiquityPillar.getBackground();
      this.futureAnimation = (AnimationDrawable)this.futurePillar.getBackground();
      this.middleAgesAnimation = (AnimationDrawable)this.middleAgesPillar.getBackground();
      this.prehistoryAnimation = (AnimationDrawable)this.prehistoryPillar.getBackground();
      this.presentAnimation = (AnimationDrawable)this.presentPillar.getBackground();

      // One try covers all seven posts, so a NullPointerException in any of them skips the posts
      // after it and goes to reportAnimationError.
      try {
         this.antiquityPillar.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.antiquityAnimation.start();
            }
         });
         this.cataclysmGate.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.cataclysmAnimation.start();
            }
         });
         this.elNidoGate.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.elNidoAnimation.start();
            }
         });
         this.futurePillar.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.futureAnimation.start();
            }
         });
         this.middleAgesPillar.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.middleAgesAnimation.start();
            }
         });
         this.prehistoryPillar.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.prehistoryAnimation.start();
            }
         });
         this.presentPillar.post(new Runnable() {
            public final void run() {
               CMTitleScreen.this.presentAnimation.start();
            }
         });
      } catch (NullPointerException exception) {
         exception.printStackTrace();
         this.reportAnimationError("CMTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATIONS!");
      }

   }

   /**
    * The dialog is pinned to the top, with the y offset set by width: 25 under 480, 50 from 480 to
    * 539, 25 from 540 to 551, and 100 from 552 up. Only cancelling, by touching outside or
    * pressing back, moves a chain forward. The buttons call dismiss, which does not fire the
    * cancel listener, so they never advance the step twice.
    */
   private void showGasparDialog(String dialogType, boolean isTutorial, boolean oneTimeNote, boolean updateDialog) {
      final Dialog gasparDialog = this.dialogFactory.createMessageDialog(this, dialogType, this.language, this.layoutMode);
      gasparDialog.setCanceledOnTouchOutside(true);
      Window dialogWindow = gasparDialog.getWindow();
      WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
      windowParams.gravity = Gravity.TOP;
      Button slowDialogBtn = gasparDialog.findViewById(R.id.dialog_button_1);
      Button cancelTutorialBtn = gasparDialog.findViewById(R.id.dialog_button_2);
      LinearLayout buttonBox = gasparDialog.findViewById(R.id.cm_dialog_button_row);
      if (this.screenWidth < 480) {
         windowParams.y = 25;
      } else if (this.screenWidth < 540) {
         windowParams.y = 50;
      } else if (this.screenWidth < 552) {
         windowParams.y = 25;
      } else {
         windowParams.y = 100;
      }

      // Clears the dim-behind flag.
      windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      dialogWindow.setAttributes(windowParams);
      // Tutorial chain, steps 1 to 7. At step 7 two buttons appear. The first goes back to step 4
      // and shows that dialog again, and the second ends the tutorial with the step reset to 1.
      if (isTutorial) {
         if (this.tutorialStep == 7) {
            buttonBox.setVisibility(View.VISIBLE);
            slowDialogBtn.setOnClickListener(new android.view.View.OnClickListener() {
               public final void onClick(View v) {
                  SoundPlayer.playEffect(1, CMTitleScreen.this.getApplicationContext());
                  CMTitleScreen.this.tutorialStep = 4;
                  CMTitleScreen.this.showGasparDialog("GASPAR_TUTORIAL_DIALOG_" + CMTitleScreen.this.tutorialStep, true, false, false);
                  gasparDialog.dismiss();
               }
            });
            cancelTutorialBtn.setOnClickListener(new android.view.View.OnClickListener() {
               public final void onClick(View v) {
                  CMTitleScreen.this.tutorialStep = 1;
                  SoundPlayer.playEffect(1, CMTitleScreen.this.getApplicationContext());
                  gasparDialog.dismiss();
               }
            });
         }

         // Cancelling step 1 opens step 2 and also plays the introduce clip. After the clip's last
         // frame Gaspar switches to standing. Cancelling step 7 resets the step to 1 and shows
         // nothing more.
         gasparDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
               if (CMTitleScreen.this.tutorialStep < 7) {
                  ++CMTitleScreen.this.tutorialStep;
                  CMTitleScreen.this.showGasparDialog("GASPAR_TUTORIAL_DIALOG_" + CMTitleScreen.this.tutorialStep, true, false, false);
                  if (CMTitleScreen.this.tutorialStep == 2) {
                     CMTitleScreen.this.setGasparAnimation(2);
                     CMTitleScreen.this.runUntilLastFrame(CMTitleScreen.this.gasparAnimation, 3);
                  }
               } else {
                  CMTitleScreen.this.tutorialStep = 1;
               }

            }
         });
      } else if (updateDialog) {
         // Update chain: cancelling step 1 shows update dialog 2, and cancelling step 2 resets to
         // 1.
         gasparDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
               if (CMTitleScreen.this.tutorialStep < 2) {
                  ++CMTitleScreen.this.tutorialStep;
                  CMTitleScreen.this.showGasparDialog("GASPAR_UPDATE_DIALOG_" + CMTitleScreen.this.tutorialStep, false, false, true);
               } else {
                  CMTitleScreen.this.tutorialStep = 1;
               }

            }
         });
      } else if (!oneTimeNote) {
         // The regular chain has two steps. On step 2 the buttons appear, and the first one jumps
         // into the tutorial chain at step 4.
         if (this.tutorialStep == 2) {
            buttonBox.setVisibility(View.VISIBLE);
            slowDialogBtn.setOnClickListener(new android.view.View.OnClickListener() {
               public final void onClick(View v) {
                  SoundPlayer.playEffect(1, CMTitleScreen.this.getApplicationContext());
                  CMTitleScreen.this.tutorialStep = 4;
                  CMTitleScreen.this.showGasparDialog("GASPAR_TUTORIAL_DIALOG_" + CMTitleScreen.this.tutorialStep, true, false, false);
                  gasparDialog.dismiss();
               }
            });
            cancelTutorialBtn.setOnClickListener(new android.view.View.OnClickListener() {
               public final void onClick(View v) {
                  CMTitleScreen.this.tutorialStep = 1;
                  SoundPlayer.playEffect(1, CMTitleScreen.this.getApplicationContext());
                  gasparDialog.dismiss();
               }
            });
         }

         gasparDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialogInterface) {
               if (CMTitleScreen.this.tutorialStep < 2) {
                  ++CMTitleScreen.this.tutorialStep;
                  CMTitleScreen.this.showGasparDialog("GASPAR_REGULAR_DIALOG_" + CMTitleScreen.this.tutorialStep, false, false, false);
               } else {
                  CMTitleScreen.this.tutorialStep = 1;
               }

            }
         });
      }

      gasparDialog.show();
   }

   /**
    * The credits container and the bottom bar always get opposite visibility. INVISIBLE keeps
    * their layout space. Callers pass fragmentShown itself, which toggles: true hides the credits
    * and false shows them.
    */
   private void setFragmentHidden(boolean hide) {
      if (hide) {
         this.fragmentDisplay.setVisibility(View.INVISIBLE);
         this.fragmentShown = false;
         this.mainActivityBottom.setVisibility(View.VISIBLE);
      } else {
         this.fragmentDisplay.setVisibility(View.VISIBLE);
         this.fragmentShown = true;
         this.mainActivityBottom.setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Every handler ignores taps while credits show. A pillar or gate tap plays an effect. If its
    * era isn't the one being previewed, the tap previews it; if it is, the tap launches that era's
    * world. For example, tapping prehistory twice calls showEra(0) and then
    * enterWorld("ct_prehistory").
    */
   private void bindClickListeners() {
      final ImageButton timeGate = this.findViewById(R.id.cm_era_gate);
      timeGate.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            // The time gate does nothing until some era has been previewed, because eraTarget is
            // "" before that.
            if (!CMTitleScreen.this.fragmentShown && CMTitleScreen.this.eraSelected) {
               CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
            }

         }
      });
      this.gasparBtn.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               // A sleeping Gaspar wakes first: the awaken clip plays until its last frame and
               // then he stands. The regular dialog always follows, at the current tutorialStep.
               if (CMTitleScreen.this.gasparState == 0) {
                  SoundPlayer.playEffect(3, CMTitleScreen.this.getApplicationContext());
                  SoundPlayer.playEffect(4, CMTitleScreen.this.getApplicationContext());
                  CMTitleScreen.this.setGasparAnimation(1);
                  CMTitleScreen.this.runUntilLastFrame(CMTitleScreen.this.gasparAnimation, 3);
               }

               CMTitleScreen.this.showGasparDialog("GASPAR_REGULAR_DIALOG_" + CMTitleScreen.this.tutorialStep, false, false, false);
            }

         }
      });
      this.prehistoryPillar.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 0) {
                  CMTitleScreen.this.showEra(0);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.antiquityPillar.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 1) {
                  CMTitleScreen.this.showEra(1);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.cataclysmGate.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 4) {
                  // The cataclysm and El Nido gates show their one-time note before the preview.
                  // Later taps skip the note because its flag is cleared.
                  CMTitleScreen.this.showCataclysmDialogOnce();
                  CMTitleScreen.this.showEra(4);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.elNidoGate.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 6) {
                  CMTitleScreen.this.showElNidoDialogOnce();
                  CMTitleScreen.this.showEra(6);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.middleAgesPillar.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 2) {
                  CMTitleScreen.this.showEra(2);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.presentPillar.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 3) {
                  CMTitleScreen.this.showEra(3);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.futurePillar.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               SoundPlayer.playEffect(2, CMTitleScreen.this.getApplicationContext());
               if (CMTitleScreen.this.eraIndex != 5) {
                  CMTitleScreen.this.showEra(5);
               } else {
                  CMTitleScreen.this.enterWorld(CMTitleScreen.this.eraTarget);
               }
            }

         }
      });
      this.creditsBtn.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               CMTitleScreen.this.openCredits();
            }

         }
      });
      this.optionBtn.setOnClickListener(new android.view.View.OnClickListener() {
         public final void onClick(View v) {
            if (!CMTitleScreen.this.fragmentShown) {
               CMTitleScreen.this.openOptions();
            }

         }
      });
   }

   /**
    * The name and year text follow the language setting: "Japanese" gets the Japanese strings and
    * any other value gets the English ones. The label gets the Trigger typeface only for
    * "English", while the year always gets it. Each case sets eraIndex and the world key that
    * enterWorld will use.
    */
   private void showEra(int era) {
      TextView eraLabel = this.findViewById(R.id.cm_era_name);
      TextView eraYear = this.findViewById(R.id.cm_era_year);
      TextView eraSpacer = this.findViewById(R.id.cm_era_text_spacer);
      ImageView eraLine = this.findViewById(R.id.cm_era_line);
      String name = "";
      String year = "";
      if (this.layoutMode == 1) {
         eraSpacer.setVisibility(View.VISIBLE);
      } else {
         eraSpacer.setVisibility(View.GONE);
      }

      int imageId;
      switch(era) {
      case 0:
         if (this.language.equals("Japanese")) {
            year = "B.C. 65,000,000";
            name = "原始";
         } else {
            year = "65,000,000 B.C.";
            name = "Prehistory";
         }

         imageId = R.drawable.ct_prehistory_gate;
         this.eraIndex = 0;
         this.eraTarget = "ct_prehistory";
         break;
      case 1:
         if (this.language.equals("Japanese")) {
            year = "B.C. 12,000";
            name = "古代";
         } else {
            year = "12,000 B.C.";
            name = "Antiquity";
         }

         imageId = R.drawable.ct_antiquity_gate;
         this.eraIndex = 1;
         this.eraTarget = "ct_antiquity";
         break;
      case 2:
         if (this.language.equals("Japanese")) {
            year = "A.D. 600";
            name = "中世";
         } else {
            year = "600 A.D.";
            name = "Middle Ages";
         }

         imageId = R.drawable.ct_middle_ages_gate;
         this.eraIndex = 2;
         this.eraTarget = "ct_middle_ages";
         break;
      case 3:
         if (this.language.equals("Japanese")) {
            year = "A.D. 1000";
            name = "現代";
         } else {
            year = "1000 A.D.";
            name = "Present";
         }

         imageId = R.drawable.ct_present_gate;
         this.eraIndex = 3;
         this.eraTarget = "ct_present";
         break;
      case 4:
         if (this.language.equals("Japanese")) {
            year = "A.D. 1999";
            name = "世界崩壊";
         } else {
            year = "1999 A.D.";
            name = "Cataclysm";
         }

         imageId = R.drawable.ct_cataclysm_gate;
         this.eraIndex = 4;
         this.eraTarget = "ct_cataclysm";
         break;
      case 5:
         if (this.language.equals("Japanese")) {
            year = "A.D. 2300";
            name = "未来";
         } else {
            year = "2300 A.D.";
            name = "Future";
         }

         imageId = R.drawable.ct_future_gate;
         this.eraIndex = 5;
         this.eraTarget = "ct_future";
         break;
      case 6:
         if (this.language.equals("Japanese")) {
            year = "A.D. 1020";
            // The short El Nido name is used when screenWidth is under 552 and layoutMode is 0.
            if (this.screenWidth < 552 && this.layoutMode == 0) {
               name = "エルニド";
            } else {
               name = "エルニド諸島";
            }
         } else {
            year = "1020 A.D.";
            if (this.screenWidth < 552 && this.layoutMode == 0) {
               name = "El Nido";
            } else {
               name = "El Nido Archipelago";
            }
         }

         imageId = R.drawable.cc_el_nido_gate;
         this.eraIndex = 6;
         this.eraTarget = "cc_home_world";
         break;
      // Any index outside 0 to 6 loads the transparent tile with blank text, leaves eraIndex and
      // eraTarget unchanged, and still sets eraSelected.
      default:
         imageId = R.drawable.cm_transparent_tile;
      }

      if (this.language.equals("English")) {
         eraLabel.setTypeface(FontManager.getTriggerTypeface(this));
      }

      eraYear.setTypeface(FontManager.getTriggerTypeface(this));
      eraLabel.setText(name);
      eraYear.setText(year);
      eraLine.setVisibility(View.VISIBLE);
      final ImageView gate = this.findViewById(R.id.cm_era_gate);
      // The load finishes later, and gateSize is read at that moment. The bitmap is scaled to a
      // gateSize square and drawn through a circular drawable at that size. Replacing the
      // background with the transparent tile removes the animated gate behind the thumbnail.
      ImageLoader.Target gateLoader = new ImageLoader.Target() {
         public final void onBitmapLoaded(Bitmap bitmap) {
            Bitmap scaled = BitmapUtils.scaleThumbnail(bitmap, CMTitleScreen.this.gateSize, CMTitleScreen.this.gateSize);
            Bitmap thumbnail = BitmapUtils.renderDrawable(BitmapUtils.createCircularDrawable(scaled), CMTitleScreen.this.gateSize, CMTitleScreen.this.gateSize);
            gate.setImageBitmap(thumbnail);
            gate.setBackgroundResource(R.drawable.cm_transparent_tile);
         }
      };
      ImageLoader.with(this).load(imageId).into(gateLoader);
      this.eraSelected = true;
   }

   private void pickRandomCredits() {
      // nextInt(6) yields 0 to 5, and every value is a valid page index for CMCredits.newInstance
      // here.
      this.creditsIndex = (new Random()).nextInt(6);
   }

   /**
    * The in-memory flag stops a repeat while this activity lives. Clearing the stored flag stops
    * it after loadPreferences runs again on the next resume or launch.
    */
   private void showCataclysmDialogOnce() {
      if (this.cataclysmDialogPending) {
         this.showGasparDialog("GASPAR_CATACLYSM_DIALOG", false, true, false);
         this.cataclysmDialogPending = false;
         Prefs.clearInitialBucket(this.optionsPrefs);
      }

   }

   /**
    * On a first launch the tutorial starts at step 1 and the update note is skipped. On later
    * launches the update chain shows only when the stored version differs from R.string.version.
    * The current version is always saved afterwards, so a given version shows its note once. For
    * example, a stored "a" with a current "b" shows the note and then stores "b".
    */
   private void checkTutorialAndVersion() {
      if (this.tutorialPending) {
         this.showGasparDialog("GASPAR_TUTORIAL_DIALOG_" + this.tutorialStep, true, false, false);
         this.tutorialPending = false;
         Prefs.clearInitialLaunch(this.optionsPrefs);
      } else if (!this.savedVersion.equals(this.getString(R.string.version))) {
         this.showUpdateDialog();
      }

      this.savedVersion = this.getString(R.string.version);
      Prefs.setVersion(this.savedVersion, this.optionsPrefs);
   }

   private void showElNidoDialogOnce() {
      if (this.elNidoDialogPending) {
         this.showGasparDialog("GASPAR_EL_NIDO_DIALOG", false, true, false);
         this.elNidoDialogPending = false;
         Prefs.clearInitialPlant(this.optionsPrefs);
      }

   }

   /**
    * fragmentShown is false here because the credits button ignores taps otherwise. So
    * setFragmentHidden(false) makes the container visible after the fragment is committed.
    */
   private void openCredits() {
      SoundPlayer.playEffect(1, this.getApplicationContext());
      this.currentWorld = "ct_delightful_spekkio";
      SoundPlayer.playTrack(this.currentWorld, this.getApplicationContext());
      this.showCredits();
      this.setFragmentHidden(this.fragmentShown);
   }

   private void openOptions() {
      SoundPlayer.playEffect(1, this.getApplicationContext());
      // openingOptions tells onPause to keep the music running. onResume clears it again.
      if (!this.launching) {
         this.openingOptions = true;
         // These temp values tell the options screen which caller opened it and which song is
         // playing.
         Prefs.setSelectedGame("cm_options", this.tempsPrefs);
         Prefs.setCurrentSong(this.currentWorld, this.tempsPrefs);
         this.launching = true;
         this.startActivityForResult(new Intent(this, CMOptions.class), 0);
      }

   }

   private void showUpdateDialog() {
      // tutorialStep is 1 at launch from the constructor, so the update chain begins at its first
      // dialog.
      this.showGasparDialog("GASPAR_UPDATE_DIALOG_" + this.tutorialStep, false, false, true);
   }

   /**
    * Runs in onCreate and again on every resume through refreshOnResume. The language, the sound
    * switches and the one-time flags therefore pick up anything stored since, for example by the
    * options screen.
    */
   private void loadPreferences() {
      this.optionsPrefs = Prefs.getPrefs("cm_options", this);
      this.tempsPrefs = Prefs.getPrefs("cm_temps", this);
      this.savedVersion = Prefs.getVersion(this.optionsPrefs);
      this.cataclysmDialogPending = Prefs.isInitialBucket(this.optionsPrefs);
      this.tutorialPending = Prefs.isInitialLaunch(this.optionsPrefs);
      this.elNidoDialogPending = Prefs.isInitialPlant(this.optionsPrefs);
      this.language = Prefs.getLanguage(this.optionsPrefs);
      MusicPlayer.setMusicOn(Prefs.isMusicOn(this.optionsPrefs));
      SoundEffects.setSoundOn(Prefs.isSoundOn(this.optionsPrefs));
   }

   /**
    * The effect plays even when the launch is blocked. Before CMWorldView starts, the temp prefs
    * are reset to a fresh state: an empty map, world 0, every reload and warp flag false, song
    * position 0 and song "STOPPED". launchingWorld then makes onPause finish this activity.
    */
   private void enterWorld(String world) {
      SoundPlayer.playEffect(2, this.getApplicationContext());
      if (!this.launching) {
         this.launchingWorld = true;
         Prefs.setSelectedGame(world, this.tempsPrefs);
         Prefs.setCurrentMap("", this.tempsPrefs);
         Prefs.setCurrentWorld(0, this.tempsPrefs);
         Prefs.setEpochWarp(false, this.tempsPrefs);
         Prefs.setMapReload(false, this.tempsPrefs);
         Prefs.setMapAnimeReload(false, this.tempsPrefs);
         Prefs.setMatrixRecalculate(false, this.tempsPrefs);
         Prefs.setReturnCall(false, this.tempsPrefs);
         Prefs.setSongPosition(0, this.tempsPrefs);
         Prefs.setCurrentSong("STOPPED", this.tempsPrefs);
         this.launching = true;
         this.startActivityForResult(new Intent(this, CMWorldView.class), 0);
      }

   }

   /**
    * Runs after loadPreferences so that era text and button labels use the possibly changed
    * language. Credits are committed again if they were open.
    */
   private void refreshOnResume() {
      this.loadPreferences();
      if (this.eraSelected) {
         this.showEra(this.eraIndex);
      }

      this.updateButtonLabels();
      if (this.fragmentShown) {
         this.showCredits();
      }

   }

   /**
    * Stops the music, plays effect 11, and passes the message to RestartHelper.resetAndRestart
    * with this activity.
    */
   private void reportAnimationError(String message) {
      MusicPlayer.stop();
      SoundPlayer.playEffect(11, this.getApplicationContext());
      RestartHelper.resetAndRestart(message, this);
   }
}
