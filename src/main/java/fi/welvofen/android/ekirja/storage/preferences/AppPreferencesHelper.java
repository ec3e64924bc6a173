/*
 * Stores and reads app-wide settings in the "AppPrefs" SharedPreferences file through one lazily
 * created instance, using getSharedPreferences, getEditor, setProperty and removeProperty from the
 * parent class. Most settings are plain getter/setter pairs whose getter supplies a fallback when
 * the key is absent. Enum settings are saved as ordinals and turned back into constants with each
 * enum's getByValue. The domain and basic-auth flag are write-once, and the same instance also
 * serves as backend URL provider, basic-auth intention and audio playback speed store. Most
 * accessors are synchronized on the instance, so read-then-write steps in synchronized methods do
 * not interleave.
 */
package fi.welvofen.android.ekirja.storage.preferences;

import android.content.Context;
import android.text.TextUtils;

import fi.welvofen.android.ekirja.network.BackendAccess;
import fi.welvofen.android.ekirja.network.BasicAuth;
import fi.welvofen.android.ekirja.readium.model.ColorMode;
import fi.welvofen.android.ekirja.readium.model.PageTransitionMode;
import fi.welvofen.android.ekirja.readium.model.ViewerSettings;
import fi.welvofen.android.ekirja.storage.model.Constraint;
import fi.welvofen.android.ekirja.utils.KirjaLog;
import fi.welvofen.kirja.appinterfaces.player.AudioPlaybackSpeedPrefHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Class handling access to general settings preferences.
 */
public final class AppPreferencesHelper extends AbstractPreferencesHelperKotlin implements BackendAccess.PersistentUrlProvider, BasicAuth.Intention, AudioPlaybackSpeedPrefHelper {
  /**
   * Name of the preferences file passed to every lookup and editor call here; it is
   * package-visible, so other classes in this package can open the same file.
   */
  static final String PREFS_NAME = "AppPrefs";

  /**
   * Set by the first getInstance call; every later call returns this object and ignores the
   * context it is given.
   */
  private static AppPreferencesHelper sInstance;

  // Keys for preferences' fields stored in app settings.
  // Must be always unique across whole app, never duplicated.
  private static final String UID = "profileuid";
  private static final String DOMAIN = "domain";
  private static final String EBOOK_ENCRYPTION_KEY = "enckey";
  private static final String BASIC_AUTH = "basicAuth";

  private static final String SNOOZE_VIBRATION = "snoozeVibration";
  private static final String SYNC = "synchronization";
  private static final String FONT_SIZE = "fontSizeInt";
  private static final String SCREEN_BRIGHTNESS = "screenBrightness";
  private static final String PAGE_ANIMATION = "pageAnim";
  private static final String COLOR_MODE = "colorMode";
  private static final String LAST_LOGIN_USERNAME = "lastLoginUsername";
  private static final String SORTING_ALL_BOOKS = "sortingAllBooks";
  private static final String FILTER_ALL_BOOKS = "filterAllBooks";
  private static final String FILTER_LOCATION = "filterLocation";
  private static final String FILTER_CATEGORY = "filterCategory";
  private static final String FILTER_LANGUAGE = "filterLanguage";
  private static final String FILTER_READ_STATUS = "filterReadStatus";
  private static final String FILTER_BY_KEYWORD = "filterByKeyword";
  private static final String FEEDBACK_APP_VERSION = "feedbackAppVersion";
  private static final String APP_RATING_ACTION = "appRatingAction";
  private static final String APP_RATING_DIALOG_SHOWN = "appRatingDialogShown";
  private static final String DEVICE_LOW_SPACE_WARNING = "deviceLowSpaceWarning";
  private static final String DEVICE_STORAGE_PERMISSION = "deviceStoragePermission";
  private static final String DEVICE_NAME_LONG = "deviceNameLong";
  private static final String NEWS_VISIBILITY_OFF = "newsVisibilityOff";
  private static final String CURRENT_FILTER_VERSION = "currentFilterVersion";
  private static final String DEVICE_SYNCING_TIMESTAMP = "deviceSyncingTimestamp";
  private static final String HAVE_SHOWN_LOW_STORAGE_DIALOG = "haveShownLowStorageDialog";
  private static final String SUBSCRIPTION_CACHE = "subscriptionCache";
  private static final String AUTOMATIC_DOWNLOAD_DONE_BOOKS = "autoDownloadDoneBooks";
  private static final String FONT_SELECTION = "fontSelection";
  private static final String AUDIO_PLAYBACK_SPEED = "audioPlaybackSpeed";

  /**
   * These keys are package-visible rather than private, so code elsewhere in this package can read
   * or write the same entries.
   */
  static final String UUID = "profileuuid";
  static final String PROFILE_CACHE = "profileCache";
  static final String PROFILE_CACHE_TIME = "profileCacheTime";
  static final String FEEDBACK_POPUP_SENT = "feedbackPopupSent";
  static final String FEEDBACK_POPUP_COUNT = "feedbackPopupCount";
  static final String LAST_FEEDBACK_POPUP_TIME = "lastFeedbackPopupTime";

  /**
   * Private so the only way to get an instance is getInstance.
   */
  private AppPreferencesHelper(Context context) {
    super(context);
  }

  /**
   * The first caller's context builds the instance; later contexts are unused.
   */
  public static AppPreferencesHelper getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new AppPreferencesHelper(context);
    }
    return sInstance;
  }

  @Override
  String getClassName() {
    return AppPreferencesHelper.class.getSimpleName();
  }

  public synchronized void remove(String keyName) {
    // apply updates the in-memory preferences at once and writes to disk in the background, unlike
    // the commit calls used by the write-once setters.
    getEditor(PREFS_NAME).remove(keyName).apply();
  }

  public synchronized final String getDomain() {
    return getSharedPreferences(PREFS_NAME).getString(DOMAIN, null);
  }

  /**
   * Write-once: a value is stored only while no domain exists, and commit writes it synchronously.
   * Example: setDomain("a") then setDomain("b") keeps "a" and only logs a warning.
   */
  public synchronized void setDomain(String domain) {
    boolean currentValueSet = getDomain() != null;
    if (!currentValueSet) {
      getEditor(PREFS_NAME).putString(DOMAIN, domain).commit();
    } else {
      KirjaLog.w(AppPreferencesHelper.class.getSimpleName(), "Domain was already defined.");
    }
  }

  @Override
  public String getBackendUrl() {
    // Returns an empty string instead of null when no domain is stored, unlike getDomain, and is
    // not synchronized.
    return getSharedPreferences(PREFS_NAME).getString(DOMAIN, "");
  }

  public synchronized final Boolean getBasicAuth() {
    return getSharedPreferences(PREFS_NAME).getBoolean(BASIC_AUTH, false);
  }

  public synchronized void setBasicAuth(boolean useBasicAuth) {
    // Uses contains instead of reading the value because false is a real stored choice; once
    // either true or false is saved, later calls only log.
    boolean currentValueSet = getSharedPreferences(PREFS_NAME).contains(BASIC_AUTH);

    if (!currentValueSet) {
      getEditor(PREFS_NAME).putBoolean(BASIC_AUTH, useBasicAuth).commit();
    } else {
      KirjaLog.w(AppPreferencesHelper.class.getSimpleName(), "Basic auth was already defined.");
    }
  }

  @Override
  public boolean isBasicAuthWanted() {
    // Falls back to false when setBasicAuth has never stored a value.
    return getBasicAuth();
  }

  public synchronized void setEBookEncryptionKey(String encryptionKey) {
    setProperty(PREFS_NAME, EBOOK_ENCRYPTION_KEY, encryptionKey);
  }

  public synchronized final String getEBookEncryptionKey() {
    return getSharedPreferences(PREFS_NAME).getString(EBOOK_ENCRYPTION_KEY, null);
  }

  public synchronized void setUid(String uid) {
      setProperty(PREFS_NAME, UID, uid);
  }

  public synchronized final String getUid() {
      return getSharedPreferences(PREFS_NAME).getString(UID, null);
  }

  /**
   * Kept only in memory on this instance, not in preferences; it starts at 0 and is lost when the
   * process ends.
   */
  private Integer mGivenNPSScore = 0;
  public Integer getGivenNPSScore() {
    return mGivenNPSScore;
  }

  public void setGivenNPSScore(Integer nps) {
    mGivenNPSScore = nps;
  }

  public synchronized void setSnoozeTimerVibration(boolean enabled) {
    setProperty(PREFS_NAME, SNOOZE_VIBRATION, enabled);
  }

  public synchronized boolean isSnoozeTimerVibrationEnabled() {
    return getSharedPreferences(PREFS_NAME).getBoolean(SNOOZE_VIBRATION, true);
  }

  public synchronized void setReadingServiceSynchronization(boolean enabled) {
    setProperty(PREFS_NAME, SYNC, enabled);
  }

  public synchronized boolean isReadingServiceSynchronizationEnabled() {
    return getSharedPreferences(PREFS_NAME).getBoolean(SYNC, false);
  }

  public synchronized int getDefaultFontSize() {
    // Integer.MIN_VALUE marks "never stored", so any saved size, including 0 or a negative number,
    // is returned as-is; only an absent key yields ViewerSettings.DEFAULT_FONT_SIZE.
    int calSize = getSharedPreferences(PREFS_NAME).getInt(FONT_SIZE, Integer.MIN_VALUE);
    return calSize == Integer.MIN_VALUE ? ViewerSettings.DEFAULT_FONT_SIZE : calSize;
  }

  public synchronized void setFontSelection(int value) {
    setProperty(PREFS_NAME, FONT_SELECTION, value);
  }

  public synchronized int getFontSelection() {
    // Same sentinel as the font size: an absent key gives selection 0.
    int fontSelect = getSharedPreferences(PREFS_NAME).getInt(FONT_SELECTION, Integer.MIN_VALUE);
    return fontSelect == Integer.MIN_VALUE ? 0 : fontSelect;
  }

  public synchronized void setDefaultFontSize(int progress) {
    setProperty(PREFS_NAME, FONT_SIZE, progress);
  }

  public synchronized float getScreenBrightness() {
    // Returns -1f when no brightness has been stored.
    return getSharedPreferences(PREFS_NAME).getFloat(SCREEN_BRIGHTNESS, -1f);
  }

  public synchronized void setScreenBrightness(float screenBrightness) {
    setProperty(PREFS_NAME, SCREEN_BRIGHTNESS, screenBrightness);
  }

  public synchronized PageTransitionMode getPageAnimationType() {
    // Stored as an ordinal, so reordering PageTransitionMode constants changes what saved values
    // mean; an absent key gives CURL.
    return PageTransitionMode.getByValue(getSharedPreferences(PREFS_NAME).getInt(PAGE_ANIMATION, PageTransitionMode.CURL.ordinal()));
  }

  public synchronized void setPageAnimationType(PageTransitionMode pageAnim) {
    setProperty(PREFS_NAME, PAGE_ANIMATION, pageAnim.ordinal());
  }

  public synchronized void setColorMode(ColorMode mode) {
    setProperty(PREFS_NAME, COLOR_MODE, mode.ordinal());
  }

  public synchronized ColorMode getColorMode() {
    // Stored as an ordinal like the page animation; an absent key gives ColorMode.DEFAULT.
    return ColorMode.getByValue(getSharedPreferences(PREFS_NAME).getInt(COLOR_MODE, ColorMode.DEFAULT.ordinal()));
  }

  public synchronized void setLastLoginUsername(final String username) {
    setProperty(PREFS_NAME, LAST_LOGIN_USERNAME, username);
  }

  public synchronized String getLastLoginUsername() {
    // Both a missing key and an empty stored string lead to null below.
    String username = getSharedPreferences(PREFS_NAME).getString(LAST_LOGIN_USERNAME, null);
    // Return lower-case username only.
    return !TextUtils.isEmpty(username) ? username.toLowerCase(Locale.ENGLISH) : null;
  }

  public synchronized void setSortingAllBooks(Constraint.BookSortingOption option) {
    setProperty(PREFS_NAME, SORTING_ALL_BOOKS, option.ordinal());
  }

  /**
   * Removing the key makes the next getSortingAllBooks fall back to DATE_ADDED.
   */
  public synchronized void unsetSortingAllBooks() {
    remove(SORTING_ALL_BOOKS);
  }

  public synchronized Constraint.BookSortingOption getSortingAllBooks() {
    return Constraint.BookSortingOption.getByValue(getSharedPreferences(PREFS_NAME).getInt(SORTING_ALL_BOOKS, Constraint.BookSortingOption.DATE_ADDED.ordinal()));
  }

  public synchronized void setFilterBookType(Constraint.BookFilteringTypeOption option) {
    setProperty(PREFS_NAME, FILTER_ALL_BOOKS, option.ordinal());
  }

  public synchronized Constraint.BookFilteringTypeOption getFilterBookType() {
    return Constraint.BookFilteringTypeOption.getByValue(getSharedPreferences(PREFS_NAME).getInt(FILTER_ALL_BOOKS, Constraint.BookFilteringTypeOption.ALL.ordinal()));
  }

  public synchronized void setFilterLocation(Constraint.BookFilteringLocationOption option) {
    setProperty(PREFS_NAME, FILTER_LOCATION, option.ordinal());
  }

  public synchronized Constraint.BookFilteringLocationOption getFilterLocation() {
    return Constraint.BookFilteringLocationOption.getByValue(getSharedPreferences(PREFS_NAME).getInt(FILTER_LOCATION, Constraint.BookFilteringLocationOption.ALL.ordinal()));
  }

  public synchronized void setFilterCategory(int categoryNodeId) {
    // The value -1 means no category filter; getFilterCategory returns it when nothing is stored,
    // and getAmountOfFiltersSet treats it as inactive.
    setProperty(PREFS_NAME, FILTER_CATEGORY, categoryNodeId);
  }

  public synchronized int getFilterCategory() {
    return getSharedPreferences(PREFS_NAME).getInt(FILTER_CATEGORY, -1);
  }

  public synchronized void setFilterLanguage(Constraint.BookFilteringLanguageOption option) {
    setProperty(PREFS_NAME, FILTER_LANGUAGE, option.ordinal());
  }

  public synchronized Constraint.BookFilteringLanguageOption getFilterLanguage() {
    return Constraint.BookFilteringLanguageOption.getByValue(getSharedPreferences(PREFS_NAME).getInt(FILTER_LANGUAGE, Constraint.BookFilteringLanguageOption.ALL.ordinal()));
  }

  public synchronized void setFilterReadStatus(Constraint.BookFilteringReadStatusOption option) {
    setProperty(PREFS_NAME, FILTER_READ_STATUS, option.ordinal());
  }

  public synchronized Constraint.BookFilteringReadStatusOption getFilterReadStatus() {
    return Constraint.BookFilteringReadStatusOption.getByValue(getSharedPreferences(PREFS_NAME).getInt(FILTER_READ_STATUS, Constraint.BookFilteringLanguageOption.ALL.ordinal()));
  }

  /**
   * Adds one for each of six filters that differs from its inactive value, so the result is 0 to
   * 6. Example: book type not ALL, category 5 and keyword "tove" with the rest at defaults gives
   * 3.
   */
  public synchronized int getAmountOfFiltersSet() {
    int amount = 0;
    if (getFilterBookType() != Constraint.BookFilteringTypeOption.ALL) {
      amount++;
    }
    if (getFilterReadStatus() != Constraint.BookFilteringReadStatusOption.ALL) {
      amount++;
    }
    if (getFilterLocation() != Constraint.BookFilteringLocationOption.ALL) {
      amount++;
    }
    if (getFilterCategory() != -1) {
      amount++;
    }
    if (getFilterLanguage() != Constraint.BookFilteringLanguageOption.ALL) {
      amount++;
    }
    if (!TextUtils.isEmpty(getFilterByKeyword())) {
      amount++;
    }
    return amount;
  }

  public synchronized void setFilterByKeyword(String query) {
    // Null or empty input removes the key, so getFilterByKeyword then returns null and the keyword
    // is not counted as an active filter.
    if (TextUtils.isEmpty(query)) {
      removeProperty(PREFS_NAME, FILTER_BY_KEYWORD);
    } else {
      setProperty(PREFS_NAME, FILTER_BY_KEYWORD, query);
    }
  }

  public synchronized String getFilterByKeyword() {
    return getSharedPreferences(PREFS_NAME).getString(FILTER_BY_KEYWORD, null);
  }

  /**
   * Sets each filter to the value getAmountOfFiltersSet treats as inactive, so the count is 0
   * right after this call.
   */
  public synchronized void clearFilters() {
    setFilterBookType(Constraint.BookFilteringTypeOption.ALL);
    setFilterLanguage(Constraint.BookFilteringLanguageOption.ALL);
    setFilterLocation(Constraint.BookFilteringLocationOption.ALL);
    setFilterReadStatus(Constraint.BookFilteringReadStatusOption.ALL);
    setFilterCategory(-1);
    setFilterByKeyword(null);
  }

  public synchronized int getLatestFeedbackAppVersion() {
    return getSharedPreferences(PREFS_NAME).getInt(FEEDBACK_APP_VERSION, 0);
  }

  public synchronized void setLatestFeedbackAppVersion(int latestVersionCode) {
    setProperty(PREFS_NAME, FEEDBACK_APP_VERSION, latestVersionCode);
    // Reset feedback popup settings.
    setFeedbackPopupCount(0);
    // Date(-1) is one millisecond before the epoch.
    setLastFeedbackPopupTime(new Date(-1));
  }

  public synchronized long getLastAppRatingActionTimestamp() {
    // Returns 0 when no rating action time has been stored.
    return getSharedPreferences(PREFS_NAME).getLong(APP_RATING_ACTION, 0L);
  }

  public synchronized void resetAppRatingActionTimestamp() {
    // Despite the name, this stores the current time in milliseconds rather than clearing the
    // value.
    setProperty(PREFS_NAME, APP_RATING_ACTION, System.currentTimeMillis());
  }

  public synchronized long getLastAppRatingDialogShownTimestamp() {
    return getSharedPreferences(PREFS_NAME).getLong(APP_RATING_DIALOG_SHOWN, 0L);
  }

  public synchronized void resetAppRatingDialogShownTimestamp() {
    // Stores the current time in milliseconds, like resetAppRatingActionTimestamp.
    setProperty(PREFS_NAME, APP_RATING_DIALOG_SHOWN, System.currentTimeMillis());
  }

  public synchronized boolean isDeviceLowSpace() {
    return getSharedPreferences(PREFS_NAME).getBoolean(DEVICE_LOW_SPACE_WARNING, false);
  }

  public synchronized void setDeviceLowSpace(boolean deviceLowSpace) {
    setProperty(PREFS_NAME, DEVICE_LOW_SPACE_WARNING, deviceLowSpace);
  }

  public synchronized boolean isWritingDeviceStoragePermissionAsked() {
    return getSharedPreferences(PREFS_NAME).getBoolean(DEVICE_STORAGE_PERMISSION, false);
  }

  public synchronized void setWritingDeviceStoragePermissionAsked() {
    // One-way flag: this class only ever stores true here.
    setProperty(PREFS_NAME, DEVICE_STORAGE_PERMISSION, true);
  }

  /**
   * Provides unique ID for this device (stored in AppPrefs SharedPreferences).
   * In case no ID was stored yet (app opened first time), this will generate a new ID
   * based on the current timestamp.
   */
  public synchronized final long getDeviceNameAsLong() {
    long id = getSharedPreferences(PREFS_NAME).getLong(DEVICE_NAME_LONG, -1);
    // Any stored value of zero or below counts as missing, so it is replaced by the current time
    // in milliseconds, which is then saved and returned on later calls.
    if (id <= 0) {
      id = System.currentTimeMillis();
      setDeviceNameLong(id);
    }
    return id;
  }

  private synchronized void setDeviceNameLong(long deviceId) {
    setProperty(PREFS_NAME, DEVICE_NAME_LONG, deviceId);
  }

  public synchronized final long getDeviceSyncingTimestamp() {
    // Returns -1 when no syncing timestamp has been stored.
    return getSharedPreferences(PREFS_NAME).getLong(DEVICE_SYNCING_TIMESTAMP, -1L);
  }

  public synchronized void setDeviceSyncingTimestamp(long deviceSyncingTimestamp) {
    setProperty(PREFS_NAME, DEVICE_SYNCING_TIMESTAMP, deviceSyncingTimestamp);
  }

  public synchronized void setLatestNewsVisibilityOff(long timestamp) {
    setProperty(PREFS_NAME, NEWS_VISIBILITY_OFF, timestamp);
  }

  public synchronized long getLatestNewsVisibilityOff() {
    // Returns -1 when no timestamp has been stored.
    return getSharedPreferences(PREFS_NAME).getLong(NEWS_VISIBILITY_OFF, -1L);
  }

  public synchronized void setAutoDownloaded(Long id) {
    // Ids are kept as decimal strings in a string set; a null id throws here before anything is
    // written.
    String idString = id.toString();
    Set<String> ids = getAutoDownloaded();
    // The set from getStringSet must not be changed in place, so a copy is made before adding;
    // adding an id already present leaves the set unchanged.
    ids = ids == null ? new HashSet<>() : new HashSet<>(ids);
    ids.add(idString);

    setProperty(PREFS_NAME, AUTOMATIC_DOWNLOAD_DONE_BOOKS, ids);
  }

  /**
   * Not synchronized; matches by string form, so Long 42 is found as "42".
   */
  public boolean hasAutoDownloaded(Long id) {
    Set<String> ids = getAutoDownloaded();

    if (ids == null) return false;

    return ids.contains(id.toString());
  }

  /**
   * Returns null when no id has been stored yet; callers handle that case.
   */
  private synchronized Set<String> getAutoDownloaded() {
    return getSharedPreferences(PREFS_NAME).getStringSet(AUTOMATIC_DOWNLOAD_DONE_BOOKS, null);
  }

  /**
   * Not synchronized, unlike most setters here.
   */
  public void setCurrentFilterVersion(int currentFilterVersion) {
    setProperty(PREFS_NAME, CURRENT_FILTER_VERSION, currentFilterVersion);
  }

  public int getCurrentFilterVersion() {
    // Returns 0 when no filter version has been stored.
    return getSharedPreferences(PREFS_NAME).getInt(CURRENT_FILTER_VERSION, 0);
  }

  /**
   * Not synchronized; returns false when nothing has been stored.
   */
  public boolean haveShownLowStorageDialog() {
    return getSharedPreferences(PREFS_NAME).getBoolean(HAVE_SHOWN_LOW_STORAGE_DIALOG, false);
  }

  public synchronized void setHaveShownLowStorageDialog(boolean have) {
    setProperty(PREFS_NAME, HAVE_SHOWN_LOW_STORAGE_DIALOG, have);
  }

  public synchronized final String getSubscriptionCache() {
    // Returns null when no cache string is stored; clearSubscriptionCache removes the key to get
    // back to that state.
    return getSharedPreferences(PREFS_NAME).getString(SUBSCRIPTION_CACHE, null);
  }

  public synchronized void setSubscriptionCache(String subscriptionCache) {
    setProperty(PREFS_NAME, SUBSCRIPTION_CACHE, subscriptionCache);
  }

  public synchronized void clearSubscriptionCache() {
    removeProperty(PREFS_NAME, SUBSCRIPTION_CACHE);
  }

  /**
   * Removes keys of an older settings layout by their literal names. "fontSize" differs from the
   * current "fontSizeInt" key, so the saved default font size is kept.
   */
  public synchronized void removeVersion2Items() {
    removeProperty(PREFS_NAME, "pageMargin");
    removeProperty(PREFS_NAME, "sortingThisDevice");
    removeProperty(PREFS_NAME, "filterReadingStatusThisDevice");
    removeProperty(PREFS_NAME, "filterReadingStatusAllBooks");
    removeProperty(PREFS_NAME, "filterBookTypeAllBooks");
    removeProperty(PREFS_NAME, "storeLink");
    removeProperty(PREFS_NAME, "newsBanner");
    removeProperty(PREFS_NAME, "firstLaunch");
    removeProperty(PREFS_NAME, "visitShopFromBookLastPage");
    removeProperty(PREFS_NAME, "fontSize");
    // "domain" equals the current DOMAIN key, so this also clears the domain and lets setDomain
    // store a new one.
    removeProperty(PREFS_NAME, "domain");
  }

  @Override
  public float getPlaybackSpeed() {
    // Returns normal speed 1.0f when no speed has been stored.
    return getSharedPreferences(PREFS_NAME).getFloat(AUDIO_PLAYBACK_SPEED, 1.0f);
  }

  @Override
  public void setPlaybackSpeed(float speed) {
    setProperty(PREFS_NAME, AUDIO_PLAYBACK_SPEED, speed);
  }
}
