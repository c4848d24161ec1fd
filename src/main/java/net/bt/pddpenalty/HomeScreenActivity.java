/*
 * Main menu screen. onCreate loads settings, records install data, applies the saved language and
 * registers the launch with the rating prompt. It then wires each button to do one of three
 * things: store a mode and open MainActivity, open another activity, or open an external page. The
 * static settings field set in onCreate is read again by onResume for the keep-screen-on flag and
 * by the language dialog. The dialog saves the chosen language and then rebuilds the screen.
 * Support and Info buttons are hidden on locales other than Russian and Ukrainian, checked on
 * create and on every resume.
 */
package net.bt.pddpenalty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tordelin.flurryapi.FlurryUtils;

import java.util.Locale;

import net.bt.pddpenalty.utils.Settings;

import org.codechimp.apprater.AppRater;

public class HomeScreenActivity extends Activity  {
	/**
	 * Static and assigned in each onCreate. onResume and the language dialog's listener read it,
	 * so it must be set before they run; the activity lifecycle ensures that for onResume.
	 */
	public static Settings     settings           = null;
    
	
	public Button             btnTrain           = null;
	public Button             btnPenalties       = null;
	public Button             btnRate            = null;
	public Button             btnInfo            = null;
	public Button             btnRecommended     = null;
	public Button             btnRemoveAds		  = null;
	public Button             btnSupport		  = null;
	public Button             btnAbout		  	  = null;
	public Button             btnLanguage		  = null;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		
		
		settings = new Settings(this);
		settings.setInstallDateAndVersion();
		settings.applyLanguage(settings.getLanguage());

		// Reports the launch to the rating library. The listener below only logs which choice the
		// user made in its prompt.
		AppRater.app_launched(this);

		/*
		 * This event listener is optional and can be used as a way to see which
		 * choice the user made
		 */
		AppRater.setOnAppRaterEvents(new AppRater.OnAppRater() {
			@Override
			public void show() {
				// Do something when prompt is shown
				FlurryUtils.logEvent("appRaterShow");
			}

			@Override
			public void remindLater() {
				// Do something when "Remind me later" is clicked
				FlurryUtils.logEvent("appRaterEvent", "remindLater");
			}

			@Override
			public void rateNow() {
				// Do something when "Rate Now" is clicked
				FlurryUtils.logEvent("appRaterEvent", "rateNow");
			}

			@Override
			public void dontReminder() {
				// Do something when "Don't remind" is clicked
				FlurryUtils.logEvent("appRaterEvent", "dontReminder");
			}

			@Override
			public void cancel() {
				// Do something when "Cancel" is clicked

				FlurryUtils.logEvent("appRaterEvent", "cancel");
			}

		});
		
		// train test
		btnTrain = (Button)findViewById(R.id.btnTrain);
		btnTrain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("StartTrain");
				
				// The mode is stored before MainActivity starts.
				Settings.setMode(self(), SceneView.MODE_TEST);
				
				Intent startTestIntent = new Intent(self(), MainActivity.class);
				startActivity(startTestIntent);
			}
		});

		// penalties only
		btnPenalties = (Button)findViewById(R.id.btnPenalties);
		btnPenalties.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("StartShowPenalties");
				
				// As with the test button, the mode is stored first so MainActivity can read it
				// when it starts.
				Settings.setMode(self(), SceneView.MODE_PENALTIES);
				
				Intent startTestIntent = new Intent(self(), MainActivity.class);
				startActivity(startTestIntent);
			}
		});
		
		//Rate + share
		btnRate = (Button)findViewById(R.id.btnRate);
		btnRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("rateNow");
				// Opens the rating library's store page for this app right away, without its
				// prompt.
				AppRater.rateNow(self());
			}
		});
		

		//Info
		btnInfo = (Button)findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("openPDD");

				Intent startPDDActivityIntent = new Intent(self(), PDDActivity.class);
				startActivity(startPDDActivityIntent);
			}
		});
		
		btnRecommended = (Button)findViewById(R.id.btnRecommended);
		btnRecommended.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("OpenRecommended");

				Intent startRecommendedIntent = new Intent(self(), RecommendedActivity.class);
				startActivity(startRecommendedIntent);
			}
		});
		
		btnRemoveAds = (Button)findViewById(R.id.btnRemoveAds);
		btnRemoveAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("RemoveAds");
				
				// переходим на страницу покупки
		    	try {
		    		Intent i = new Intent(Intent.ACTION_VIEW);
		    	 	String market_uri = null;
		
		    	 	// Points to a separate package named after this one with ".full" appended. The
		    	 	// store's own scheme is tried first.
		    	 	market_uri = "market://details?id=" + getPackageName() + ".full";
		
		    	 	if(market_uri != null && market_uri.length() > 0) {
		    	 	 i.setData(Uri.parse(market_uri));
		    	 	 startActivity(i);
		    	 	}
		    	} catch (ActivityNotFoundException anfe) {
		    	 	// Used only when no app can handle the store scheme. It opens the same
		    	 	// package's page in a browser instead.
		    	 	startActivity(new Intent(Intent.ACTION_VIEW,
		    	 	 	  Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName() + ".full")));
		    	 	
		    	} 				
			}
		});
		
		btnSupport = (Button)findViewById(R.id.btnSupport);
		btnSupport.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                
                 // Opens an external web page. The event is logged after the launch request.
                 startActivity(new Intent(Intent.ACTION_VIEW, 
                     Uri.parse("https://support-page.example/440586752")));
                
                 FlurryUtils.logEvent("optionSupport");
            }			
		});
		
		btnAbout = (Button)findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryUtils.logEvent("OpenAbout");

				Intent startAboutIntent = new Intent(self(), AboutActivity.class);
				startActivity(startAboutIntent);
			}
		});
		

		// для языков, кроме русского и украинского, скрываем русскоязычные кнопки
		checkLang();		
	}

	/**
	 * Only hides the two buttons and never shows them again. A view hidden here stays gone until
	 * the activity is rebuilt, as the language dialog does.
	 */
	private void checkLang()
	{
		Locale     current            = getResources().getConfiguration().locale;
        String     lang               = current.getLanguage();
        
        if (!(lang.equals("ru") || lang.equals("uk")))
        {
        	btnSupport.setVisibility(View.GONE);
        	btnInfo.setVisibility(View.GONE);
        }
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View onCreateView(View parent, String name,
            Context context, AttributeSet attrs) {
        // API 11 and later pass the parent view to the four-argument overload; older versions use
        // the three-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	return super.onCreateView(parent, name, context, attrs);
        } else {
        	return super.onCreateView(name, context, attrs);
        }
    }

	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryUtils.onStartSession(this);
	    FlurryUtils.logEvent("HomeScreenActivity onStart");
	}
	  
	@Override
	protected void onResume() {
	    super.onResume();
	    // читаем FLAG_KEEP_SCREEN_ON из настроек
	    boolean        keepScreenOn = settings.isKeepScreenOn();
	    setKeepScreenFlags(keepScreenOn);
	    
	    checkLang();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryUtils.logEvent("HomeScreenActivity onStop");
	    FlurryUtils.onEndSession(this);
	}

	/**
	 * Adds or clears the window flag that keeps the display on while this activity is visible.
	 */
	public void setKeepScreenFlags(boolean keepScreenOn)
	{
	    if (keepScreenOn)
	    {
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else {
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }   	
	}
	
	
	// диалог со статистикой ответов
	public void showStatDialog()
	{
        AlertDialog.Builder     builder            = new AlertDialog.Builder(this);
        
        // показываем: сколько раз всего, сколько правильно, сколько ошибок, сколько процентов
        int                     question_answered_count = Settings.getQuestionAnsweredCount(self());
        int                     question_answered_right = Settings.getQuestionAnsweredRight(self());

        // воспользуемся простым MessageBox
        int                     percent            = 0;
        
        if (question_answered_count != 0)
        {
        	percent = (int)(question_answered_right / (1.0 * question_answered_count) * 100);
        }
        builder.setMessage(": " + question_answered_count +
			               "\n: " + question_answered_right +
			               "\n: " + (question_answered_count - question_answered_right) +
			               "\n: " + percent + "%"
			               );
        builder.setCancelable(true);
        builder.setNegativeButton(android.R.string.ok, null);
        
        AlertDialog      alertDialog            = builder.create();
        
        alertDialog.show();
	}
	
	/**
	 * Offers English and Russian. The current locale preselects its row, and any other locale
	 * preselects English. Picking a row saves the language, applies it and rebuilds the screen so
	 * its views reload in the new language. Cancel changes nothing.
	 */
	public void showLanguageDialog()
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.choose_language);

        String   lang_en            = getResources().getString(R.string.lang_en);
        String   lang_ru            = getResources().getString(R.string.lang_ru);
        
        String[] langValues         = { lang_en, lang_ru };

        int langIdx = 0; 
        
        Locale    current            = getResources().getConfiguration().locale;
        String    curlang            = current.getLanguage();
                
        if (curlang.equals("en"))
        {
        	langIdx                    = 0;
        } else if (curlang.equals("ru"))
        {
        	langIdx                    = 1;
        }
        
        final HomeScreenActivity hsa = HomeScreenActivity.this;

        builder.setSingleChoiceItems(langValues, langIdx, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(DialogInterface dialog, int item) {
            	String              lang     = null;
            	
            	switch (item)
            	{
            	case 0:
            		lang = "en";
            		break;
            	case 1:
            		lang = "ru";
            		break;
            	}
            	
            	// lang stays null only for an index outside 0 and 1. The two-row list never
            	// produces one, so the dialog still closes below in that case.
            	if (lang != null)
            	{
            		FlurryUtils.logEvent("ChangeLanguage", lang);

            		HomeScreenActivity.settings.setLanguage(lang);
            		HomeScreenActivity.settings.applyLanguage(lang);
            		
            		
                     // recreate exists from API 11. Older versions start a fresh copy of this
                     // activity and finish the current one.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                         // recreate your activity here
                    	 hsa.recreate();
                     } else {
                         Intent  i = new Intent(hsa, HomeScreenActivity.class);
                         hsa.startActivity(i);
                         hsa.finish();
                     }
            	}
                dialog.dismiss();    //dismiss the alertbox after chose option
            }
        });

        builder.setCancelable(true);
        builder.setNegativeButton(android.R.string.cancel, null);
        
        AlertDialog         alertDialog = builder.create();
        
        alertDialog.show();		
	}

    /**
     * Returns this activity as a Context. Inside the anonymous listeners above, "this" would mean
     * the listener, not the activity.
     */
    private Context self()
    {
        return this;
    }
    
}
