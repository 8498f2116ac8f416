/*
 * Builds the game's menu as Android views laid over the engine's background scene, and wires the
 * activity to billing, Facebook, Tapjoy, Flurry and the ad server. onCreate sets up the services,
 * then adds the views from creerMenu: the buttons and the banner start hidden and the credit
 * counter is visible. With intent type 1 an interstitial is requested, and the menu waits for it.
 * With any other type, initialiser runs at once to show the menu and load the banner. Credits,
 * best distance and level come from the 'ListeVariables' preferences, which onResume and both
 * posting buttons read.
 */
package com.dorrinex.paflechienrugby;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

import com.dorrinex.lib.billing.DorrinexBilling;
import com.dorrinex.lib.facebook.DorrinexFacebook;
import com.dorrinex.lib.twitter.DorrinexTwitter;
import com.flurry.android.FlurryAgent;
import com.smartadserver.library.SmartAdServerAd;
import com.smartadserver.library.SmartAdServerAdBannerView;
import com.smartadserver.library.SmartAdServerAdInterstitialView;
import com.tapjoy.TapjoyConnect;

/**
 * Menu screen over the engine's view: with type 1 the interstitials come first, then initialiser
 * brings up the menu, the credits and the banner.
 */
public class Game extends LoadingGameActivity {
	// ===========================================================
	// Constants
	// ===========================================================
	public static boolean DEBUG = false;

	/** The app's store key is not in the project: purchases stay unverified without it. */
	private static final String BASE64_PUBLIC_KEY = "";
	/**
	 * Passed with the secret below to TapjoyConnect.requestTapjoyConnect in onCreate.
	 */
	private static final String TAPJOY_APP_ID = "";
	private static final String TAPJOY_SECRET_KEY = "";

	/**
	 * Site, page and format identifiers for the ad server: the interstitial request in onCreate
	 * sends the first three, and the banner request in initialiser sends the last three.
	 */
	public static final String SITE_IDInterstitial = "1";
	public static final String PAGE_IDInterstitial = "1";
	public static final String FORMAT_IDInterstitial = "12";
	public static final String SITE_IDBanner = "1";
	public static final String PAGE_IDBanner = "2";
	public static final String FORMAT_IDBanner = "11";

	// ===========================================================
	// Fields
	// ===========================================================
	public static DorrinexBilling aBilling;
	/**
	 * Kept so onDestroy can remove the same instance that onCreate added. aBilling is static and
	 * replaced on each onCreate, so other code reaches the current billing object through
	 * Game.aBilling.
	 */
	private BillingListener billingListener;
	public DorrinexFacebook facebook;
	/**
	 * Set on the first Facebook click of this instance; a recreated Game starts at false and reads
	 * the profile again.
	 */
	private boolean profilLu = false;
	private TapJoyListener tapjoyListener;
	/**
	 * Opened in onCreate and handed to TapJoyListener. The 'credits', 'myDistance' and 'level'
	 * ints read here all come from it.
	 */
	private SharedPreferences prefs;

	/**
	 * The interstitial objects are created only when the intent's type is 1; otherwise they stay
	 * null.
	 */
	public SmartAdServerAdInterstitialView mAdInterstitialView;
	public SmartAdServerAd mAdInterstitial;
	public SmartAdInterstitialViewDelegate sAdInterstitialViewDelegate;
	/**
	 * Built hidden by creerMenu during onCreate, so setBannerVisible and setBannerInvisible may
	 * only be called after onCreate has run.
	 */
	public SmartAdServerAdBannerView mAdBannerView;
	public SmartAdServerAd mAdBanner;
	public SmartAdBannerDelegate sAdBannerDelegate;
	/**
	 * Tracks the banner view's visibility; in this class only setBannerVisible and
	 * setBannerInvisible change it.
	 */
	public boolean bannerVisible = false;

	/**
	 * Both are assigned in creerMenu. onResume rewrites creditText each time the activity returns
	 * to the front, so credits changed on another screen show on return.
	 */
	public View menu;
	public TextView creditText;
	/**
	 * Set in assetsToLoad and read in onAssetsLoaded, which therefore must run after it.
	 */
	private TextureRegion fondTexture;

	// ===========================================================
	// Game life cycle
	// ===========================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be opened before TapJoyListener is built, because that listener is given this
		// object.
		prefs = getSharedPreferences("ListeVariables", MODE_PRIVATE);

		// The listener is attached right away, so it is in place before onStart calls
		// aBilling.onStart.
		aBilling = new DorrinexBilling(this, BASE64_PUBLIC_KEY);
		billingListener = new BillingListener(this);
		aBilling.addListener(billingListener);

		facebook = new DorrinexFacebook(this, getString(R.string.IDFacebook), new String[] {"publish_stream"});

		tapjoyListener = new TapJoyListener(this, prefs);
		// Connect is requested before getTapjoyConnectInstance is used, both on the next line and
		// in onResume.
		TapjoyConnect.requestTapjoyConnect(this, TAPJOY_APP_ID, TAPJOY_SECRET_KEY);
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(tapjoyListener);

		// Runs in onCreate, before onResume writes into creditText, which creerMenu creates.
		addContentView(creerMenu(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// A missing extra reads as 0, which goes straight to initialiser; BillingTest starts Game
		// with type 0 so that the menu shows at once.
		if (getIntent().getIntExtra("type", 0) == 1) {
			// Interstitial first; its delegates call initialiser once it has ended or failed.
			mAdInterstitialView = new SmartAdServerAdInterstitialView(this, R.drawable.default_fullscreen);
			mAdInterstitialView.setInterstitialDelegate(new SmartAdInterstitialDelegate(this));
			sAdInterstitialViewDelegate = new SmartAdInterstitialViewDelegate(this);
			mAdInterstitialView.setDelegate(sAdInterstitialViewDelegate);
			mAdInterstitial = new SmartAdServerAd();
			// The last argument is null, so no fallback ad is given here, unlike the banner's
			// defaultBanner in initialiser.
			mAdInterstitial.init(mAdInterstitialView, this, SITE_IDInterstitial, PAGE_IDInterstitial, FORMAT_IDInterstitial, "M", "null", null);
		} else {
			initialiser();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again after every stop, so aBilling.onStart is called on each return to the
		// front.
		aBilling.onStart();
		// The analytics key depends on the versionSansCredits resource: the value "o" selects the
		// first key and anything else the second.
		if (getString(R.string.versionSansCredits).equals("o"))
			FlurryAgent.onStartSession(this, "QTC9E22XU9LDE237FJSR");
		else
			FlurryAgent.onStartSession(this, "LH5R9JRY2AVZHG3XJYKE");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing 'credits' entry shows 0. getTapPoints then asks for the current point balance,
		// with tapjoyListener receiving it.
		creditText.setText("" + prefs.getInt("credits", 0));
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapjoyListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes onCreate in reverse order: the listener is removed before the billing object is
		// closed.
		aBilling.removeListener(billingListener);
		aBilling.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to facebook, so that a login started from this activity can
		// complete.
		facebook.onActivityResult(requestCode, resultCode, data);
	}

	// ===========================================================
	// Loading
	// ===========================================================
	@Override
	protected void assetsToLoad() {
		// A 1024 by 1024 texture holds fond.png at its top-left corner (0, 0), so the image must
		// fit inside that size.
		Texture texture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		fondTexture = TextureRegionFactory.createFromAsset(texture, this, "fond.png", 0, 0);
		engine.getTextureManager().loadTexture(texture);
	}

	@Override
	protected Scene onAssetsLoaded() {
		// A scene with a single layer, reached through getLastChild. The background sprite is
		// stretched to the camera size, so it fills the screen whatever the image's size.
		Scene scene = new Scene(1);
		Sprite fond = new Sprite(0, 0, fondTexture);
		fond.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		scene.getLastChild().attachChild(fond);
		return scene;
	}

	// ===========================================================
	// Menu and banner
	// ===========================================================
	/**
	 * Shows the menu and the banner once the interstitial part is over.
	 */
	public void initialiser() {
		// Called once the interstitial part is over, or directly from onCreate. The menu and
		// banner view must already exist, which creerMenu ensures. The bundled landscape image
		// serves as the fallback banner in both orientations.
		menu.setVisibility(View.VISIBLE);
		setBannerVisible();
		SmartAdServerAd defaultBanner = new SmartAdServerAd();
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.default_landscape_banner_hd);
		defaultBanner.setPortraitImage(image);
		defaultBanner.setLandscapeImage(image);
		mAdBanner = new SmartAdServerAd();
		mAdBanner.init(mAdBannerView, this, SITE_IDBanner, PAGE_IDBanner, FORMAT_IDBanner, "M", "null", defaultBanner);
	}

	/**
	 * The flag and the view's visibility change together; GONE also frees the banner's space in
	 * the layout.
	 */
	public void setBannerVisible() {
		bannerVisible = true;
		mAdBannerView.setVisibility(View.VISIBLE);
	}

	public void setBannerInvisible() {
		bannerVisible = false;
		mAdBannerView.setVisibility(View.GONE);
	}

	/**
	 * Stacks three layers in a FrameLayout: the centred button column (hidden until initialiser),
	 * the credit counter at top-right, and the banner at the bottom (also hidden). Later views
	 * draw above earlier ones where they overlap.
	 */
	private View creerMenu() {
		FrameLayout racine = new FrameLayout(this);

		LinearLayout boutons = new LinearLayout(this);
		boutons.setOrientation(LinearLayout.VERTICAL);
		boutons.setGravity(Gravity.CENTER);
		// Four buttons open their screens with a plain intent; the Facebook and Twitter buttons
		// publish the score instead.
		bouton(boutons, R.drawable.defis, "Défis", ouvrir(EcranDefis.class));
		bouton(boutons, R.drawable.piece_menu_items, "Items", ouvrir(EcranItems.class));
		bouton(boutons, R.drawable.boutonclassement, "Classement", ouvrir(EcranClassement.class));
		bouton(boutons, R.drawable.credits, "Crédits", ouvrir(EcranCredits.class));
		bouton(boutons, R.drawable.boutontfacebook1, "Facebook", new View.OnClickListener() {
			public void onClick(View v) {
				publierSurFacebook();
			}
		});
		bouton(boutons, R.drawable.boutontwit1, "Twitter", new View.OnClickListener() {
			public void onClick(View v) {
				// The tweet joins score and level with " - ". For example, myDistance 120 and
				// level 4 give the publieBestScore text, " 120 m - ", the publieLevel text and "
				// 4". A new Game intent is the way back once the tweet is done.
				DorrinexTwitter.sendTweet(Game.this, getString(R.string.ConsumerKeyTwitter), getString(R.string.SecretKeyTwitter),
						texteScore() + " - " + texteNiveau(), new Intent(Game.this, Game.class));
			}
		});
		menu = boutons;
		// Hidden here; initialiser is what makes it visible.
		menu.setVisibility(View.GONE);
		racine.addView(boutons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		creditText = new TextView(this);
		creditText.setTextColor(Color.WHITE);
		creditText.setTextSize(20);
		racine.addView(creditText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		mAdBannerView = new SmartAdServerAdBannerView(this);
		sAdBannerDelegate = new SmartAdBannerDelegate(this);
		mAdBannerView.setDelegate(sAdBannerDelegate);
		mAdBannerView.setVisibility(View.GONE);
		racine.addView(mAdBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return racine;
	}

	/**
	 * Each button is a TextView with an image background and a white centred label, 240 by 56
	 * pixels with 4-pixel margins above and below. Tests find buttons by their label text.
	 */
	private void bouton(LinearLayout parent, int image, String mot, View.OnClickListener action) {
		TextView bouton = new TextView(this);
		bouton.setBackgroundResource(image);
		bouton.setText(mot);
		bouton.setTextColor(Color.WHITE);
		bouton.setGravity(Gravity.CENTER);
		bouton.setOnClickListener(action);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(240, 56);
		params.setMargins(0, 4, 0, 4);
		parent.addView(bouton, params);
	}

	/**
	 * The screen class is captured in the returned listener, so each button opens its own screen.
	 */
	private View.OnClickListener ouvrir(final Class<?> ecran) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Game.this, ecran));
			}
		};
	}

	// ===========================================================
	// Facebook and Twitter
	// ===========================================================
	private String texteScore() {
		// For example, myDistance 350 gives the publieBestScore text, a space, then "350 m"; a
		// missing value gives "0 m".
		return getString(R.string.publieBestScore) + " " + prefs.getInt("myDistance", 0) + " m";
	}

	private String texteNiveau() {
		return getString(R.string.publieLevel) + " " + prefs.getInt("level", 0);
	}

	private void publierSurFacebook() {
		// The player's profile is read once, before the first post.
		if (!profilLu) {
			profilLu = true;
			facebook.request("me", new FBGetCallListener());
		}
		// Both the profile request and the post are issued on the first click, one after the
		// other, without waiting for the profile to arrive. The score becomes the post's name and
		// the level its caption.
		facebook.postOnWall(texteScore(), texteNiveau(), getString(R.string.publieDescr), "", getString(R.string.publieLink),
				new FBPostCallListener(this));
	}
}
