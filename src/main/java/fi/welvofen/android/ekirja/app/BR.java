/*
 * Gives each data-binding variable name a fixed int id, which layouts and observables use to name
 * the property being set or changed.
 */
package fi.welvofen.android.ekirja.app;

public class BR {
  /**
   * Id 0 is reserved for _all, which in data binding means every property at once, as in
   * notifyPropertyChanged(BR._all).
   */
  public static final int _all = 0;
  /**
   * After _all the names run in character-code order with consecutive ids 1 to 35, which is why
   * this capitalised name comes before the lowercase ones. Ids must stay unique, since bindings
   * tell properties apart only by these numbers.
   */
  public static final int UserOwnsMultipleBookTypes = 1;
  public static final int book = 2;
  public static final int bookAuthor = 3;
  public static final int bookCoverImagePath = 4;
  public static final int bookDownloadingProgress = 5;
  public static final int bookHasMetadata = 6;
  public static final int bookInfoViewModel = 7;
  public static final int bookIsAudioBook = 8;
  public static final int bookIsInProgress = 9;
  public static final int bookIsLoadedPartly = 10;
  public static final int bookIsLocal = 11;
  public static final int bookIsSample = 12;
  public static final int bookIsSideLoad = 13;
  public static final int bookIsSyncGet = 14;
  public static final int bookIsWebReadAvailable = 15;
  public static final int bookReadingProgress = 16;
  public static final int bookTitle = 17;
  public static final int consentTemplate = 18;
  public static final int consents = 19;
  public static final int isOwnedBook = 20;
  public static final int isSubscriptionBook = 21;
  public static final int newsItem = 22;
  public static final int permissionDescription = 23;
  public static final int permissionGroup = 24;
  public static final int playLogicVariable = 25;
  public static final int presenter = 26;
  public static final int readingStatus = 27;
  public static final int showNewsList = 28;
  public static final int title = 29;
  public static final int triangle = 30;
  public static final int triangleVisibilityOverride = 31;
  public static final int urlVariable = 32;
  public static final int userDetails = 33;
  public static final int value = 34;
  public static final int vm = 35;
}
