package com.prirelin.chronomaps.Activities;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.image.loader.core.api.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.media.player.SoundEffects;
import com.crashlytics.android.Crashlytics;
import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.dialog.DialogHelper;
import com.prirelin.chronomaps.dialog.FontManager;
import com.prirelin.chronomaps.map.ConsentChecker;
import com.prirelin.chronomaps.map.Prefs;
import com.prirelin.chronomaps.map.ViewRecycler;
import com.prirelin.chronomaps.render.BitmapUtils;
import com.prirelin.chronomaps.render.DisplayUtils;
import com.prirelin.chronomaps.sound.SoundPlayer;

import java.util.Locale;

/**
 * Launcher activity. It reads preferences, checks the screen width and shows the splash for
 * splashDelay ms on a background thread. It then goes through the consent check or straight to
 * CMTitleScreen. In error mode (incompatibleDevice) it shows an error image instead and loads no
 * sounds.
 */
public class CMSplash extends Activity {

    //Layout variables
    private int layoutMode;
    private int screenWidth;
    private SharedPreferences preferences;

    //App variables
    private int splashDelay = 1500;
    private boolean analyticsEnabled = true, autoLanguage, crashlyticsEnabled = false;
    private boolean exitRequested = false;
    private boolean incompatibleDevice = false;
    private String language, errorMessage;

    @BindView(R.id.cm_splash_layout_center) LinearLayout splashContainer;
    @BindView(R.id.version_text) TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadPreferences sets the flags read below, and measureScreen must run
        // before checkScreenSize and setupLayout, which read screenWidth and layoutMode.
        super.onCreate(savedInstanceState);

        //Load user preferences
        loadPreferences();

        //Attach the crashlytics kit if the user hasn't opted out and it's enabled
        if (!incompatibleDevice && analyticsEnabled) {
            // Crashlytics starts here only outside error mode, with reporting on and
            // crashlyticsEnabled set (loadPreferences takes it from Prefs.isGdprConsentRequest).
            if (crashlyticsEnabled) Fabric.with(getApplicationContext(), new Crashlytics());
        }

        //End this activity if the app is already running
        if (!isTaskRoot() && !getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // A relaunch into a task that already has activities below this one, from an intent
            // without the launcher category, ends here before any layout is set.
            finish();
            return;
        }

        //Assess screen size and orientation
        measureScreen();

        //Create  splash view
        setContentView(R.layout.cm_splash_activity);

        //Initiate bindings
        ButterKnife.bind(this);

        //Load sound pool
        if (!incompatibleDevice) SoundEffects.load(SoundPlayer.getEffectIds(), this);

        //Perform screen size checks
        checkScreenSize();

        //Setup splash layout
        setupLayout(incompatibleDevice);

        //Start opening delay
        new Thread() {
            @Override
            public final void run() {
                try {
                    // splashDelay is read only here, after setupLayout may have raised it to 5000
                    // for error mode.
                    sleep(splashDelay);
                } catch (InterruptedException e) { e.printStackTrace(); }
                   finally {
                    // Inside finally, the hand-off runs even if the sleep is interrupted.
                    // exitRequested (screen narrower than 320) ends the splash without opening the
                    // title screen.
                    if (exitRequested) finish();
                    else {
                        // The dialog, visibility changes and startActivity must run on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // A splash left during the delay (onPause finishes it) opens
                                // nothing. A false result runs the consent check; true goes
                                // straight to the title screen.
                                if (isFinishing()) return;
                                if (!Prefs.isGdprConsentRequest(preferences)) {
                                    checkConsentAndProceed();
                                } else openTitleScreen();
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Back does nothing, so the splash can't be dismissed during the delay.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the splash, including the one caused by opening the title screen.
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the sound pool loaded in onCreate.
        SoundEffects.stop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Recycle views and clear lists
        ViewRecycler.recycle(findViewById(R.id.cm_splash_layout), this);
    }

    //Setup splash screen
    private void setupLayout(boolean errorMakingDevice) {

        //Load views to be edited
        LinearLayout copyrightNotice = findViewById(R.id.cm_copyright_notice_container);
        // This local shadows the String field errorMessage; the error text uses this.errorMessage.
        LinearLayout errorMessage = findViewById(R.id.cm_error_notice_container);
        ImageView splashContent = findViewById(R.id.cm_splash_image);
        TextView generalNotice = findViewById(R.id.cm_copyright_notice);

        //Set typefaces
        versionText.setTypeface(FontManager.getInstance().getTriggerTypeface(this));

        //Set the visible screen content as need be
        int resource;
        if (errorMakingDevice) {
            splashDelay = 5000;
            copyrightNotice.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            resource = R.drawable.ct_nu_error;
            final TextView errorCode = findViewById(R.id.cm_error_code),
                    errorString1 = findViewById(R.id.cm_error_notice_1),
                    errorString2 = findViewById(R.id.cm_error_notice_2);

            //Set unique typefaces for the message
            errorCode.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(this));
            errorString1.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(this));
            errorString2.setTypeface(FontManager.getInstance().getChronoTriggerTypeface(this));

            errorCode.setShadowLayer(4, 0, 0, Color.BLACK);
            errorString1.setShadowLayer(4, 0, 0, Color.BLACK);
            errorString2.setShadowLayer(4, 0, 0, Color.BLACK);

            errorCode.setText(this.errorMessage);

        } else {
            generalNotice.setShadowLayer(8, 0, 0, Color.BLACK);
            resource = R.drawable.cm_splash_image;
        }

        //Resize text as need be
        if (screenWidth <= 320 && layoutMode == 1) {
            // Only widths of 320 or less in landscape (layoutMode 1) get the smaller 10sp notice.
            generalNotice.setTextSize(10);
        }

        //Set splash graphic according to resolution
        if (screenWidth >= 1080 && screenWidth < 1440) {
            // Width bands: 1080–1439 decodes at 400x400, 1440 and up at 800x800, and anything
            // narrower loads without resizing. For example, 1200 wide gives 400x400.
            ImageLoader.with(this).load(resource).resize(400, 400).centerCrop().transform(BitmapUtils.createDecodeOptions()).into(splashContent);
        } else if (screenWidth >= 1440) {
            ImageLoader.with(this).load(resource).resize(800, 800).centerCrop().transform(BitmapUtils.createDecodeOptions()).into(splashContent);
        } else ImageLoader.with(this).load(resource).transform(BitmapUtils.createDecodeOptions()).into(splashContent);
    }

    //Display GDPR consent form
    private void showGdprDialog() {

        //Setup dialog and its contents
        Dialog dialog = new DialogHelper().createMessageDialog(this, "GDPR_NOTICE", language, layoutMode);
        // Only the two buttons can close this dialog. Both store the choice and open the title
        // screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final Button option1 = dialog.findViewById(R.id.dialog_button_1), option2 = dialog.findViewById(R.id.dialog_button_2);
        final LinearLayout buttonLayout = dialog.findViewById(R.id.cm_dialog_button_row);
        buttonLayout.setVisibility(View.VISIBLE);

        //Define allow button behavior
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playEffect(1, CMSplash.this);
                // Allow turns reporting and consent on, records the request and starts
                // Crashlytics.
                Prefs.setReportOn(true, preferences);
                Prefs.setGdprConsent(true, preferences);
                Prefs.requestGdprConsent(preferences);

                Fabric.with(getApplicationContext(), new Crashlytics());

                openTitleScreen();
            }
        });

        //Define reject button behavior
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playEffect(1, CMSplash.this);
                // Reject turns both off and never starts Crashlytics.
                Prefs.setReportOn(false, preferences);
                Prefs.setGdprConsent(false, preferences);
                Prefs.requestGdprConsent(preferences);

                openTitleScreen();
            }
        });

        //Show dialog
        dialog.show();
    }

    //Load and initialize user preferences
    private void loadPreferences() {

        //Initialize defaults if needed and load main preference file
        Prefs.initDefaults("cm_options", false, this);
        // Defaults for cm_options are set before reading. The cm_temps error values are read first
        // and reinitialised only afterwards.
        preferences = Prefs.getPrefs("cm_options", this);

        //Load user options
        analyticsEnabled = Prefs.isReportOn(preferences);
        // The language is taken from the locale only when this flag is set.
        autoLanguage = Prefs.isInitialLaunch(preferences);

        //CHECK IF GDPR IS REQUESTED (indicates if user needs to see consent notice)
        crashlyticsEnabled = Prefs.isGdprConsentRequest(preferences);

        //Get language setting
        this.language = Prefs.getLanguage(preferences);

        //Load temporary variables
        SharedPreferences temps = Prefs.getPrefs("cm_temps", this);

        //Load in the error code if applicable
        errorMessage = Prefs.getError(temps);

        //Load error mode status
        incompatibleDevice = Prefs.isErrorMode(temps);

        //Initialize temporary variables and save
        Prefs.initDefaults("cm_temps", true, this);
    }

    //Ask for consent where required, otherwise proceed to the title screen
    private void checkConsentAndProceed() {
        // When consent is required, the splash and version text are hidden behind the dialog.
        // Otherwise consent is assumed and recorded, and Crashlytics starts.
        if (ConsentChecker.isConsentRequired(this)) {

            //Hide splash layout
            splashContainer.setVisibility(View.GONE);

            //Hide version notice
            versionText.setVisibility(View.GONE);

            //Display the notice
            showGdprDialog();
        } else {

            //Assume consent and begin crash reporting
            Prefs.setGdprConsent(true, preferences);
            Prefs.requestGdprConsent(preferences);

            Fabric.with(getApplicationContext(), new Crashlytics());

            openTitleScreen();
        }
    }

    //Check for minimum screen size
    private void checkScreenSize() {

        //End app if less than 320p, otherwise continue with checks
        if (screenWidth < 320) {
            // Runs before setupLayout, so this text and the flags reach the error layout.
            // exitRequested makes the delay thread finish without opening the title screen.
            errorMessage = "CHRONO MAPS\nTHIS APPLICATION IS NOT COMPATIBLE WITH YOUR ANDROID DEVICE. " +
                    "A SCREEN SIZE OF 320P OR LARGER IS REQUIRED.";
            exitRequested = true;
            incompatibleDevice = true;
        }

        //Check initial launch options
        if (autoLanguage) {
            setLanguageFromLocale();
        }
    }

    //Retrieve system language if configured to do so
    private void setLanguageFromLocale() {
        String systemLanguage = Locale.getDefault().getLanguage();

        // A Japanese system language becomes "Japanese" and anything else "English". The choice is
        // saved to preferences.
        if (systemLanguage.equals("Japanese") || systemLanguage.equals("ja") || systemLanguage.equals("日本語")) {
            language = "Japanese";
        } else language = "English";

        Prefs.setLanguage(language, preferences);
    }

    //Evaluate the screen size and orientation
    private void measureScreen() {
        //Measure display size to receive width from its point
        Display screen = getWindowManager().getDefaultDisplay();
        // getAxis uses the isLandscape result to pick screenWidth from the size point.
        layoutMode = DisplayUtils.isLandscape(this);
        Point size = DisplayUtils.getDisplaySize(screen);
        screenWidth = DisplayUtils.getAxis(size, layoutMode);
    }

    //Open the title screen
    private void openTitleScreen() {
        // Finishing after startActivity keeps the splash out of the back stack.
        final Intent intent = new Intent(this, CMTitleScreen.class);
        this.startActivity(intent);
        this.finish();
    }

}
