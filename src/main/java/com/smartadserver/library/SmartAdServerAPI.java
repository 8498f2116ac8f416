/*
 * Fetches ads from an ad server over HTTP and hands the results to SmartAdServerAd objects. One
 * shared instance, built from an activity, gathers device data once: user agent, device id,
 * display metrics and connectivity. Each ad request then sends that data in its URL path and in a
 * JSON form field. downloadAd runs a worker thread that posts the request, picks density-specific
 * creative and click URLs, reads styling, timing, expand and skip settings, and calls the ad's
 * complete or failed callback; downloadAdImage fetches one creative bitmap the same way.
 * Count-click URLs are queued in a list mirrored to a private file, so any not answered with HTTP
 * 200 are resent when the instance is next created.
 */
package com.smartadserver.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide settings live in static fields (site id, base URL, location). Their setters may
 * change them at any time, and each later request reads them; the instance fields are filled once
 * by the private constructor.
 */
public class SmartAdServerAPI {
	/**
	 * Gates logging only: URLs, JSON payloads, status codes and stack traces are written to the
	 * log when true.
	 */
	private static final boolean DEBUG = true;
	/**
	 * Sent as the version field in the JSON body of every ad request.
	 */
	private static final String VERSION = "1.0"; 
	/**
	 * First part of each ad request URL; setBaseUrl changes it for requests built after the call.
	 */
	private static String mBaseUrl = "http://mobile.smartadserver.com/call2/pubmj";
	private static SmartAdServerAPI mInstance = null;
	/**
	 * When non-null, this site id takes precedence over the one passed to downloadAd.
	 */
	private static String mSiteId = null;
	/**
	 * Read when each request is built; when non-null, its latitude and longitude go into the JSON
	 * body as strings.
	 */
	private static Location mLocation = null;
	private Context mContext;
	private DisplayMetrics mDisplayMetrics;
	private WebView mWebView;
	private ConnectivityManager mConnectivityManager;
	private String mDeviceId;
	/**
	 * Stored already URL-encoded with %20 for spaces, ready to drop into the request path.
	 */
	private String mUserAgent;
	/**
	 * Count-click URLs not yet answered with HTTP 200, mirrored one per line in
	 * pendingrequests.txt; the synchronized methods and the sender threads lock this instance
	 * around changes to it.
	 */
	private ArrayList<String> mPendingCountClickRequests;
	
	/**
	 * Callbacks for the two download steps; the image callbacks carry the orientation so one
	 * receiver can tell the portrait and landscape downloads apart.
	 */
	public interface SmartAdServerAPIDelegate {
		public void onAdDownloadComplete();
		public void onAdDownloadFailed(SmartAdServerAd defaultAd);
		public void onAdImageDownloadComplete(Bitmap image, boolean isPortrait);
		public void onAdImageDownloadFailed(boolean isPortrait);
	}
	
	/**
	 * Takes an Activity rather than any Context because the display metrics come from its window
	 * manager; the system services are looked up once here and reused by every request.
	 */
	private SmartAdServerAPI(Activity activity) {
		mContext = activity.getApplicationContext();
		// The application context, so the singleton does not keep the first activity alive.
		mWebView = new WebView(mContext);
		// URLEncoder turns spaces into plus signs, which are replaced because the value goes into
		// a URL path: "Mozilla/5.0 (Linux" becomes "Mozilla%2F5.0%20%28Linux".
		mUserAgent = URLEncoder.encode(mWebView.getSettings().getUserAgentString()).replace("+", "%20");
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Sent as a path segment of every ad request.
		mDeviceId = telephonyManager.getDeviceId();
		mConnectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		mDisplayMetrics = new DisplayMetrics();
		// Filled once; the density selection in the download thread reads these metrics later.
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		mPendingCountClickRequests = new ArrayList<String>();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		try {
			// The file holds one URL per line, as written by storePendingCountClickRequests; if it
			// does not exist, the exception is swallowed and the list stays empty.
			fis = activity.openFileInput("pendingrequests.txt");
			isr = new InputStreamReader(fis);
			BufferedReader bufferedReader = new BufferedReader(isr);
			String request = "";
			while ((request = bufferedReader.readLine()) != null) {
				if (DEBUG)
					Log.i("SmartAdServer", "Adding a pending request");
				mPendingCountClickRequests.add(request);
			}
		} catch (Exception e) {			
		} finally {
			try {
				fis.close();
				isr.close();
			} catch (Exception e) {
				
			}
			fis = null;
			isr = null;
		}
		
		// Resending happens only after the whole list is loaded, because each sender removes its
		// own URL and then rewrites the file from the list.
		if (!mPendingCountClickRequests.isEmpty())
			sendPendingCountClickRequests();
	}
	
	/**
	 * The first call creates the instance; later calls ignore the activity and return the same
	 * one.
	 */
	public static SmartAdServerAPI getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new SmartAdServerAPI(activity);
		}
		return mInstance;
	}
	
	/**
	 * Returns null until getInstance(Activity) has run once.
	 */
	public static SmartAdServerAPI getInstance() {
		return mInstance;
	}
	
	public static void setSiteId(String siteId) {
		mSiteId = siteId;
	}
	
	public static void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}
	
	public static void setLocation(Location location) {
		mLocation = location;
	}
	
	/**
	 * A site id set through setSiteId wins: with mSiteId "100" and siteId "200" the thread gets
	 * "100", and with mSiteId null it gets "200". The method returns at once; the outcome reaches
	 * the ad through its callbacks, called on the worker thread.
	 */
	public void downloadAd(SmartAdServerAd ad, String siteId, String pageId, String formatId, String master, String target, SmartAdServerAd defaultAd) {
		new DownloadAdThread(ad, (mSiteId != null ? mSiteId : siteId), pageId, formatId, master, target, defaultAd).start();
	}
	
	private class DownloadAdThread extends Thread {
		private SmartAdServerAd mAd;
		private String mSiteId;
		private String mPageId;
		private String mFormatId;
		private String mMaster;
		private String mTarget;
		private SmartAdServerAd mDefaultAd;
		
		public DownloadAdThread(SmartAdServerAd ad, String siteId, String pageId, String formatId, String master, String target, SmartAdServerAd defaultAd) {
			// Falls back to the static site id when the given one is null.
			mSiteId = (siteId != null ? siteId : SmartAdServerAPI.mSiteId);
			mPageId = pageId;
			mFormatId = formatId;
			mMaster = master;
			mTarget = target;
			mAd = ad;
			mDefaultAd = defaultAd;
		}
		
		/**
		 * Picks one density block from the android object and copies its creative and click URLs
		 * into the ad. hdpi is tried when the screen is at least DENSITY_HIGH, and mdpi when it is
		 * at least DENSITY_DEFAULT; a block only counts if both creative URLs are non-empty.
		 * Otherwise ldpi is required, and its absence throws a JSONException, which makes run
		 * report a failed download.
		 */
		void setImagesClickAndCountUrlsForAndroidJSON(JSONObject jsonAndroid) throws JSONException {
			JSONObject jsonResolution = null;
			
			// Get device density (ldpi, mdpi or hdpi)
			int dpi = DisplayMetrics.DENSITY_DEFAULT;
			try {
				// densityDpi is read by reflection; if the field cannot be read, dpi keeps the
				// default density and hdpi is never tried.
				Field field = DisplayMetrics.class.getField("densityDpi");
				dpi = (Integer)field.get(mDisplayMetrics);
			} catch (Exception e) {
				
			}
			
			// Get the hdpi tag if screen high density
			boolean jsonResolutionFound = false;
			// Example: a 320 dpi screen whose hdpi block lacks creativelandscapeurl is not
			// accepted here, and dpi drops to the default so the mdpi check below runs.
			if (DisplayMetrics.DENSITY_HIGH <= dpi) {
				jsonResolution = jsonAndroid.optJSONObject("hdpi");
				if (jsonResolution != null) {		
					String testCreativeUrl = jsonResolution.optString("creativeurl", null);
					String testCreativeLandscapeUrl = jsonResolution.optString("creativelandscapeurl", null);
					if (testCreativeUrl != null && testCreativeUrl.length() > 0 && testCreativeLandscapeUrl != null && testCreativeLandscapeUrl.length() > 0)						
						jsonResolutionFound = true;
				}
				if (!jsonResolutionFound) {
					// Resetting dpi is what lets a high-density screen fall through to the mdpi
					// test.
					dpi = DisplayMetrics.DENSITY_DEFAULT;
				}
			}
			
			// If hdpi tag not found, get the mdpi tag if screen medium or high density
			if (!jsonResolutionFound && DisplayMetrics.DENSITY_DEFAULT <= dpi) {
				jsonResolution = jsonAndroid.optJSONObject("mdpi");
				if (jsonResolution != null) {
					String testCreativeUrl = jsonResolution.optString("creativeurl", null);
					String testCreativeLandscapeUrl = jsonResolution.optString("creativelandscapeurl", null);
					if (testCreativeUrl != null && testCreativeUrl.length() > 0 && testCreativeLandscapeUrl != null && testCreativeLandscapeUrl.length() > 0)						
						jsonResolutionFound = true;
				}
			}
			
			// Finally get ldpi tag; without one the download fails
			if (!jsonResolutionFound)
				jsonResolution = jsonAndroid.getJSONObject("ldpi");
						
			// Fill the SmartAd object with all the found value
			mAd.setCreativePortraitUrl(jsonResolution.optString("creativeurl", null));
			// Keys ending in _l hold the landscape click URLs; any missing key sets null on the
			// ad.
			mAd.setCreativeLandscapeUrl(jsonResolution.optString("creativelandscapeurl", null));
			mAd.setPortraitClickUrl(jsonResolution.optString("clickurl", null));
			mAd.setPortraitCountClickUrl(jsonResolution.optString("countclickurl", null));
			mAd.setLandscapeClickUrl(jsonResolution.optString("clickurl_l", null));
			mAd.setLandscapeCountClickUrl(jsonResolution.optString("countclickurl_l", null));
		}
		
		@Override
		public void run() {
			String url = null;
			// Path segments in order: base, site, page, format, master, current time in
			// milliseconds, encoded target (empty when null), device id, user agent. The timestamp
			// makes each request URL distinct.
			try {
				// Preparing the request
				url = mBaseUrl + "/" + mSiteId + "/" + mPageId + "/" + mFormatId + "/" + mMaster + "/" + Long.toString(System.currentTimeMillis()) + "/" + (mTarget != null ? URLEncoder.encode(mTarget).replace("+", "%20") : "") + "/" + mDeviceId + "/" + mUserAgent + "/";
				if (DEBUG) 
					Log.i("DownloadAdThread", url);
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				
				// Preparing the datas
				JSONObject jsonData = new JSONObject();
				
				// Location data (latitude / longitude)
				if (mLocation != null) {
					// Coordinates are sent as decimal strings, not JSON numbers.
					jsonData.put("latitude", Double.toString(mLocation.getLatitude()));
					jsonData.put("longitude", Double.toString(mLocation.getLongitude()));
				}
				
				// Type of connexion
				NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (networkInfo != null) {
					// Network types other than wifi and mobile leave the connexion key out.
					int connexionType = networkInfo.getType();
					if (connexionType == ConnectivityManager.TYPE_WIFI)
						jsonData.put("connexion", "wifi");
					else if (connexionType == ConnectivityManager.TYPE_MOBILE)
						jsonData.put("connexion", "cell");
				}
				
				// Language
				jsonData.put("language", Locale.getDefault().getLanguage());
				
				// API version of the request object
				jsonData.put("version", VERSION);
				
				// Setup the request parameters
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The whole JSON body travels as one URL-encoded form field named jsonMessage.
				nameValuePairs.add(new BasicNameValuePair("jsonMessage", jsonData.toString()));
				if (DEBUG) 
					Log.i("DownloadAdThread", jsonData.toString());
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				// Execute the request
				HttpResponse httpResponse = client.execute(post);
				
				// Reading the response
				if (httpResponse != null) {
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					// Any status other than 200 reports a failure with the default ad.
					if (statusCode == HttpURLConnection.HTTP_OK) {
						String htmlResponse = EntityUtils.toString(httpResponse.getEntity());
						
						// Parse the response JSON object
						JSONObject jsonResponse = new JSONObject(htmlResponse);
						if (DEBUG)
							Log.i("DownloadAdThread", jsonResponse.toString());
						
						// Tag noAdAvailable present
						if (jsonResponse.has("noAdAvailable")) {
							jsonResponse = jsonResponse.optJSONObject("noAdAvailable");
							String message = jsonResponse.optString("message");
							if (DEBUG) {
								if (message != null) {
									Log.i("DownloadAdThread", message);
								}
							}
							
							// The default ad is handed to the failure callback so the receiver can
							// show it instead.
							mAd.onAdDownloadFailed(mDefaultAd);
						} else {
							// Default dpi, used to calculate size of skip rects
							int dpi = DisplayMetrics.DENSITY_DEFAULT;
							
							// Filling the ad data
							jsonResponse = jsonResponse.optJSONObject("ad");
							// A 200 reply that has neither noAdAvailable nor an ad object also
							// fails.
							if (jsonResponse != null) {
								// Creative type
								try {			
									// A missing key parses as 0; a non-numeric value leaves the
									// ad's type unchanged.
									int creativeType = Integer.parseInt(jsonResponse.optString("creativetype", "0"));
									mAd.setCreativeType(creativeType);
								} catch (NumberFormatException nfe) {
									
								}
								
								// If there are  images clickurl and countclickurl given in android tag , use them in priority
								JSONObject jsonAndroid = jsonResponse.optJSONObject("android");
								// Only the portrait click and count-click URLs come from the top
								// level when there is no android object; the landscape URLs and
								// creative URLs are not set on this path.
								if (jsonAndroid != null) {
									setImagesClickAndCountUrlsForAndroidJSON(jsonAndroid);
								} else {
									// Click url
									// (clickurl_l not set)
									mAd.setPortraitClickUrl(jsonResponse.optString("clickurl", null));
									// Count click url
									// (countclickurl_l not set)
									mAd.setPortraitCountClickUrl(jsonResponse.optString("countclickurl", null));
								}
								
								// If video, audio or html, get creative height and script
								if (mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.AUDIO.getValue() || mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.VIDEO.getValue() || mAd.getCreativeType() == SmartAdServerAd.SmartAdServerAdType.HTML5.getValue()) {
									// Creative height
									try {			
										int creativeHeight = Integer.parseInt(jsonResponse.optString("creativeheight", "0"));
										// dpi stays at DENSITY_DEFAULT (160) in this method, so
										// the factor is 1: a creativeheight of 50 stays 50.
										creativeHeight = (int)(creativeHeight * (dpi  / 160.0f));									
										mAd.setCreativeHeight(creativeHeight);
									} catch (NumberFormatException nfe) {
										
									}
									
									// Creative script
									mAd.setCreativeScript(jsonResponse.optString("creativescript"));
								}
								
								// Duration
								try {
									// Missing duration means 0.0; an unparsable one leaves the
									// ad's duration unchanged.
									float duration = Float.parseFloat(jsonResponse.optString("duration", "0.0"));
									mAd.setDuration(duration);
								} catch (NumberFormatException nfe) {
									
								}
								
								// Text
								mAd.setText(jsonResponse.optString("text"));
								
								// Text color
								String textColor = jsonResponse.optString("textcolor", null);
								if (textColor != null && textColor.length() > 0) {
									// Color.parseColor needs the leading #, so "FF0000" is sent as
									// "#FF0000"; an invalid color leaves the ad's color unset.
									if (!textColor.startsWith("#"))
										textColor = "#" + textColor;
									try {
										mAd.setTextColor(Color.parseColor(textColor));
									} catch (IllegalArgumentException iae) {
										
									}
								}
								
								// Background color
								String backgroundColor = jsonResponse.optString("bgcolor", null);
								if (backgroundColor != null && backgroundColor.length() > 0) {
									if (!backgroundColor.startsWith("#"))
										backgroundColor = "#" + backgroundColor;
									try {
										mAd.setBackgroundColor(Color.parseColor(backgroundColor));
									} catch (IllegalArgumentException iae) {
										
									}
								}
								
								// ExpandableType
								mAd.setExpandable(jsonResponse.optString("expand", "No").equals("Yes"));
								// Only the exact string Yes gives true; "yes" or an absent key
								// give false.
								mAd.setExpandableFromTop(jsonResponse.optString("fromtop", "No").equals("Yes"));
								mAd.setExpanded(jsonResponse.optString("expanded", "No").equals("Yes"));
								
								// Skip Parameters (if any)
								mAd.setSkip(jsonResponse.optString("skip", "No").equals("Yes"));
								// Skip rectangles are read only when skip is exactly Yes; each
								// rectangle is optional.
								if (mAd.hasSkip()) {
									JSONObject jsonRect = jsonResponse.optJSONObject("skiprect");
									if (jsonRect != null) {
										/*
										 * Skip rectangle for the portrait ad image,
										 * scaled by the screen density.
										 */
										int skipPortraitRectX = 0;
										int skipPortraitRectY = 0;
										int skipPortraitRectWidth = 0;
										int skipPortraitRectHeight = 0;
										
										try {
											skipPortraitRectX = Integer.parseInt(jsonRect.optString("x", "0"));
											skipPortraitRectX = (int)(skipPortraitRectX * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										try {
											skipPortraitRectY = Integer.parseInt(jsonRect.optString("y", "0"));
											skipPortraitRectY = (int)(skipPortraitRectY * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										try {
											skipPortraitRectWidth = Integer.parseInt(jsonRect.optString("width", "0"));
											// The JSON gives a width, but Rect wants a right edge,
											// so x is added: x 10 and width 40 give a right edge
											// of 50.
											skipPortraitRectWidth = skipPortraitRectX + (int)(skipPortraitRectWidth * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										try {
											skipPortraitRectHeight = Integer.parseInt(jsonRect.optString("height", "0"));
											// Likewise the bottom edge is y plus height: y 5 and
											// height 20 give 25.
											skipPortraitRectHeight = skipPortraitRectY + (int)(skipPortraitRectHeight * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										// Rect takes left, top, right, bottom; a field that fails
										// to parse stays 0.
										mAd.setSkipPortraitRect(new Rect(skipPortraitRectX,
												skipPortraitRectY,
												skipPortraitRectWidth,
												skipPortraitRectHeight));									
									}
									
									// The landscape rectangle follows the same parsing and edge
									// rules as the portrait one.
									jsonRect = jsonResponse.optJSONObject("skiprectlandscape");
									if (jsonRect != null) {
										/*
										 * Skip rectangle for the landscape ad image,
										 * scaled by the screen density.
										 */
										int skipLandscapeRectX = 0;
										int skipLandscapeRectY = 0;
										int skipLandscapeRectWidth = 0;
										int skipLandscapeRectHeight = 0;
										
										try {
											skipLandscapeRectX = Integer.parseInt(jsonRect.optString("x", "0"));
											skipLandscapeRectX = (int)(skipLandscapeRectX * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										try {
											skipLandscapeRectY = Integer.parseInt(jsonRect.optString("y", "0"));
											skipLandscapeRectY = (int)(skipLandscapeRectY * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										try {
											skipLandscapeRectWidth = Integer.parseInt(jsonRect.optString("width", "0"));
											skipLandscapeRectWidth = skipLandscapeRectX + (int)(skipLandscapeRectWidth * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										try {
											skipLandscapeRectHeight = Integer.parseInt(jsonRect.optString("height", "0"));
											skipLandscapeRectHeight = skipLandscapeRectY + (int)(skipLandscapeRectHeight * (dpi  / 160.0f));
										} catch (NumberFormatException nfe) {
											
										}
										
										mAd.setSkipLandscapeRect(new Rect(skipLandscapeRectX,
												skipLandscapeRectY,
												skipLandscapeRectWidth,
												skipLandscapeRectHeight));										
									}
								}
								
								// Transition
								try {
									// A transition value that fails to parse leaves the ad's
									// transition type unchanged; downloadAd's caller still gets
									// the complete callback.
									mAd.setTransitionType(Integer.parseInt(jsonResponse.optString("transitiontype", SmartAdServerAdView.SmartAdServerAdViewTransition.NONE.toString())));
								} catch (NumberFormatException nfe) {
									
								}
								
								// Everything has been parsed sucessfully
								mAd.onAdDownloadComplete();
							} else {
								mAd.onAdDownloadFailed(mDefaultAd);
							}
						}
					} else {
						if (DEBUG) {
							Log.i("DownloadAdThread", Integer.toString(statusCode));
						}
						
						mAd.onAdDownloadFailed(mDefaultAd);
					}
				}
			} catch (JSONException jsone) {
				if (DEBUG) {
					jsone.printStackTrace();
				}
				
				// Malformed response JSON and a missing ldpi block both end here as a failed
				// download.
				mAd.onAdDownloadFailed(mDefaultAd);
			} catch (UnsupportedEncodingException encodingException) {
				if (DEBUG) {
					encodingException.printStackTrace();
				}
				
				mAd.onAdDownloadFailed(mDefaultAd);
			} catch (ClientProtocolException cpe) {
				if (DEBUG) {
					cpe.printStackTrace();
				}
				
				mAd.onAdDownloadFailed(mDefaultAd);
			} catch (IOException ioe) {
				if (DEBUG) {
					ioe.printStackTrace();
				}
				
				// Network and stream errors are reported the same way as a missing ad, with the
				// default ad.
				mAd.onAdDownloadFailed(mDefaultAd);
			}
		}
	}
	
	/**
	 * A null or empty URL fails at once on the caller's thread, without starting a worker thread.
	 */
	public void downloadAdImage(SmartAdServerAd ad, String imageUrl, boolean isPortrait) {
		if (imageUrl != null && imageUrl.length() > 0)
			new DownloadAdImageThread(ad, imageUrl, isPortrait).start();
		else
			ad.onAdImageDownloadFailed(isPortrait);
	}
	
	/**
	 * Downloads and decodes one creative image, then reports success with the bitmap or failure,
	 * on this worker thread.
	 */
	private class DownloadAdImageThread extends Thread {
		private SmartAdServerAd mAd;
		private String mUrl;
		private boolean mPortrait;
		
		public DownloadAdImageThread(SmartAdServerAd ad, String httpUrl, boolean isPortrait) {
			mAd = ad;
			mUrl = httpUrl;
			mPortrait = isPortrait;
		}
		
		@Override
		public void run() {
			try {
				if (DEBUG)
					Log.i("DownloadAdImageThread", mUrl);
				URL url = new URL(mUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				InputStream in = connection.getInputStream();
				Bitmap bitmap = null;
				try {
					// An OutOfMemoryError while decoding is swallowed and leaves bitmap null,
					// which is then reported as a failure.
					bitmap = BitmapFactory.decodeStream(in);
				} catch (OutOfMemoryError ome) {
					
				}
				// The stream is closed before either callback runs.
				in.close();
				if (bitmap != null)
					mAd.onAdImageDownloadComplete(bitmap, mPortrait);
				else
					mAd.onAdImageDownloadFailed(mPortrait);
			} catch (MalformedURLException e) {
				if (DEBUG) {
					e.printStackTrace();
				}
				mAd.onAdImageDownloadFailed(mPortrait);
			} catch (IOException e) {
				if (DEBUG) {
					e.printStackTrace();
				}
				mAd.onAdImageDownloadFailed(mPortrait);
			}
		}
	}
	
	// The pending list and its file are shared by the UI thread and the count-click threads.
	private synchronized void sendPendingCountClickRequests() {
		// Starts one sender per queued URL without removing any; each sender drops its own URL
		// only on success.
		int numberOfRequests = mPendingCountClickRequests.size();
		for (int i = 0 ; i < numberOfRequests ; i++) {
			new SendCountClickRequestThread(mPendingCountClickRequests.get(i)).start();
		}
	}
	
	/**
	 * Holding this instance's lock stops the list from changing while it is written out.
	 */
	private synchronized void storePendingCountClickRequests() {
		// An empty list deletes the file instead of leaving an empty one, so the constructor finds
		// nothing to resend.
		if (!mPendingCountClickRequests.isEmpty()) {
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			try {
				// MODE_PRIVATE replaces any earlier content, so the file always matches the
				// current list.
				fos = mContext.openFileOutput("pendingrequests.txt", Context.MODE_PRIVATE);
				osw = new OutputStreamWriter(fos);
				int size = mPendingCountClickRequests.size();
				for (int i = 0 ; i < size ; i++) {
					osw.write(mPendingCountClickRequests.get(i) + "\n");
				}
				osw.flush();
			} catch (Exception e) {
				
			} finally {
				try {
					fos.close();
					osw.close();
				} catch (Exception e) {
					
				}
				fos = null;
				osw = null;
			}
		} else
			mContext.deleteFile("pendingrequests.txt");
	}
	
	/**
	 * Sends one count-click URL and keeps the pending list and its file in step with the result.
	 */
	private class SendCountClickRequestThread extends Thread {
		private String mUrl;
		
		public SendCountClickRequestThread(String httpUrl) {
			mUrl = httpUrl;
		}
		
		@Override
		public void run() {
			try {
				if (DEBUG)
					Log.i("SendCountClickRequestThread", mUrl);
				URL url = new URL(mUrl);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				connection.connect();
				// remove drops only the first equal entry, so a URL queued twice needs two
				// successful sends to leave the list.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					synchronized (SmartAdServerAPI.this) {
						mPendingCountClickRequests.remove(mUrl);
					}
				// Rewritten after a success too, so a request sent is not sent again at the next start.
				storePendingCountClickRequests();
				if (DEBUG)
					Log.i("SendCountClickRequestThread", Integer.toString(connection.getResponseCode()));
			} catch (IOException e) {
				// On a network error the URL stays queued and the file is rewritten, so the URL is
				// sent again at the next start.
				storePendingCountClickRequests();
				if (DEBUG)
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * The URL is queued before its sender starts, so the sender's remove finds the entry; null or
	 * empty URLs are ignored.
	 */
	public synchronized void sendCountClickRequest(String httpUrl) {
		if (httpUrl != null && httpUrl.length() > 0) {
			mPendingCountClickRequests.add(httpUrl);
			new SendCountClickRequestThread(httpUrl).start();
		}
	}
}
