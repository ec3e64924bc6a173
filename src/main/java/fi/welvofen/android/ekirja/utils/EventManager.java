package fi.welvofen.android.ekirja.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class to manage application events
 */

public class EventManager
{
  /**
   * Application is offline
   */
  public static final int APPLICATION_OFFLINE = 100;

  /**
   * Network error
   */
  public static final int NETWORK_ERROR = 101;

  /**
   * Data migration has started
   */
  public static final int DATA_MIGRATION_2_X_TO_3 = 102;

  /**
   * Data migration has completed
   */
  public static final int DATA_MIGRATION_2_X_TO_3_COMPLETE = 103;

  /**
   * User login status changed
   */
  public static final int LOGIN_STATUS_CHANGED = 105;

  /**
   * User feedback pop up triggering
   */
  public static final int USER_FEEDBACK_POP_UP_REQUEST = 107;
  /**
   * About to trigger user feedback pop up
   */
  public static final int USER_FEEDBACK_POP_UP_FIRE = 108;


  /**
   * Load app info
   */
  public static final int LOAD_APP_INFO = 110;
  /**
   * User registration result is received
   */
  public static final int USER_REGISTRATION_RESULT = 111;
  /**
   * User login result
   */
  public static final int USER_LOGIN = 112;
  /**
   * User logged out
   */
  public static final int USER_LOGOUT = 113;
  /**
   * User logged out from the profile
   */
  public static final int USER_LOGOUT_FROM_PROFILE = 114;
  /*
   * Low Device Storage
   */
  public static final int DEVICE_STORAGE_LOW = 115;

  /*
   * Device Storage Ok
   */
  public static final int DEVICE_STORAGE_OK = 116;

  /**
   * Splash page loading tasks done
   */
  public static final int SPLASH_TASK = 117;
  /**
   * Refresh shopping main page
   */
  public static final int REFRESH_SHOP_MAIN_PAGE = 118;

  /**
   * Refresh shopping page with new session.
   */
  public static final int REFRESH_SHOP_SESSION = 119;
  
  /**
   * Import user books
   */
  public static final int USER_BOOK_IMPORT = 120;
  
  /**
   * User password reset
   */
  public static final int USER_RESET_PASSWORD = 121;
  
  /**
   * Open main page in shopping tab
   */
  public static final int OPEN_SHOP_MAIN_PAGE_AT = 122;
  /**
   * Reading metadata updated
   */
  public static final int READING_METADATA_UPDATE = 123;
  /**
   * Consent is updated
   */
  public static final int CONSENT_READY = 124;

  /**
   * Open shop tab
   */
  public static final int OPEN_SHOP_TAB = 125;
  
  /**
   * News bell count was cleared
   */
  public static final int NEWS_BELL_COUNT_CLEAR = 126;
  
  /**
   * Automatic logout
   */
  public static final int AUTOMATIC_LOGOUT = 127;

  /**
   * Outbound page message
   */
  public static final int OUTBOUND_PAGE_MESSAGE = 400;

  /**
   * Inbound page message
   */
  public static final int INBOUND_PAGE_MESSAGE = 401;

  /**
   * Reading data sync
   */
  public static final int READING_DATA_SYNC = 402;


  /**
   * Embedded image site url
   */
  public static final int EMBEDDED_IMAGE_URL = 404;

  /**
   * Embedded image closed
   */
  public static final int EMBEDDED_IMAGE_CLOSED = 405;

  /**
   * Reading-view ids continue the 4xx range; every id must stay unique because handlers branch on
   * msg.what.
   */
  public static final int READING_VIEW_CONFIGURATION_UPDATE = 409;

  public static final int READING_VIEW_SELECTION_MENU_VALUE = 410;

  public static final int READING_VIEW_SELECTION_MENU_CLOSED = 411;

  public static final int SELECTION_CHANGE = 412;

  public static final int READING_VIEW_SELECTION_MENU_CLOSE = 413;

  public static final int ANNOTATION_EDITING_COMPLETE = 414;

  public static final int READING_VIEW_NAVIGATE_TO = 415;

  public static final int INBOUND_CHAPTER_CFIS = 416;


  /**
   * Audio book back to bookshelf
   */
  public static final int AUDIO_BOOK_BACK_TO_BOOKSHELF = 303;

  /**
   * Audio book UI update
   */
  public static final int AUDIO_BOOK_UI_UPDATE = 304;

  /**
   * Reset shaking check
   */
  public static final int AUDIO_SHAKING_RESET = 305;

  /**
   * Book download has been failed
   */
  public static final int BOOK_DOWNLOAD_FAILED = 201;
  /**
   * Reading status change update
   */
  public static final int BOOK_READING_STATUS = 203;
  /**
   * Keyboard dismiss request
   */
  public static final int SOFT_KEYBOARD_DISMISS = 202;
  /**
   * bookshelf filter closed
   */
  public static final int BOOKSHELF_FILTER_CLOSED = 204;
  /**
   * Move the scrollable book list to top
   */
  public static final int BOOK_SHELF_LIST_TO_TOP = 205;

  /**
   * Book searching and sorting status update
   */
  public static final int BOOK_SORTING_AND_FILTERING_UPDATE = 206;

  /**
   * Turn off book sync
   */
  public static final int BOOK_SHELF_SYNC_OFF = 207;

  /**
   * Book is downloaded from Book shop
   */
  public static final int BOOK_SHOP_TO_BOOKCASE = 208;

  /**
   * Filter applied/Search is performed
   */
  public static final int BOOKSHELF_FILTER = 209;

  /**
   * Sort order changed
   */
  public static final int BOOKSHELF_SORT = 210;
  /**
   * number of books currently available in bookshelf or number you can get by
   * applying the filters
   */
  public static final int BOOKSHELF_BOOK_COUNT_UPDATE = 211;
  /**
   * Filter option applied
   */
  public static final int BOOKSHELF_FILTER_OPTION = 212;

  /**
   * Book download progress
   */
  public static final int BOOK_DOWNLOADING_PROGRESS = 213;
  /**
   * Book download complete
   */
  public static final int BOOK_DOWNLOADING_COMPLETE = 214;
  /**
   * Book download chapter complete
   */
  public static final int BOOK_DOWNLOADING_CHAPTER_COMPLETE = 215;
  /**
   * Book removal confirmation
   */
  public static final int BOOK_REMOVAL_CONFIRMATION = 216;
  /**
   * Book download cancel confirmed
   */
  public static final int BOOK_DOWNLOADING_CANCELED = 217;
  /**
   * BookShelf sync is started
   */
  public static final int BOOK_SHELF_SYNC_STARTED = 218;
  /**
   * BookShelf sync is cancelled
   */
  public static final int BOOK_SHELF_SYNC_CANCELLED = 219;

  /**
   * Scroll the home view lists to beginning
   */
  public static final int HOME_SCROLL_LISTS_TO_BEGINNING = 600;

  /**
   * Navigated to home view
   */
  public static final int NAVIGATED_TO_HOME = 601;

  /**
   * Book shop suggestions update
   */
  public static final int SHOP_BOOK_SUGGESTIONS_UPDATE = 500;
  /**
   * URL to main page
   */
  public static final int SHOP_URL_TO_MAIN_PAGE = 501;

  /**
   * Created on first call to getInstance.
   */
  private static EventManager sInstance;
  /**
   * Guarded by synchronizing on the collection itself.
   */
  private final Collection<Handler> mHandlers = new ArrayList<>();

  private EventManager()
  {
  }

  public static EventManager getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new EventManager();
    }

    return sInstance;
  }

  /**
   * The Handler binds to the calling thread's Looper, so callbacks run on that thread and the
   * caller needs a Looper. Keep the returned handler to unregister it later.
   */
  public Handler addCallback(Handler.Callback callback)
  {
    synchronized (mHandlers)
    {
      Handler handler = new Handler(callback);
      mHandlers.add(handler);
      return handler;
    }
  }

  /**
   * Handler does not override equals, so this removes by identity; an unknown handler is a no-op.
   */
  public void removeHandler(Handler handler)
  {
    synchronized (mHandlers)
    {
      mHandlers.remove(handler);
    }
  }

  /**
   * Each handler gets its own Message because a Message can be queued only once. The bundle and
   * msgObj instances are shared by all receivers. Delivery is asynchronous on each handler's
   * thread; holding the lock keeps the list from changing while it is iterated.
   */
  public void dispatchEvent(int eventId, Bundle bundle, Object msgObj)
  {
    synchronized (mHandlers)
    {
      for (Handler handler : mHandlers)
      {
        Message msg = Message.obtain();
        // Without a bundle the message data stays empty.
        if (bundle != null)
        {
          msg.setData(bundle);
        }
        msg.what = eventId;
        msg.obj = msgObj;
        handler.sendMessage(msg);
      }
    }
  }

  /**
   * Same as the three-argument form with no message object.
   */
  public void dispatchEvent(int eventId, Bundle bundle)
  {
    dispatchEvent(eventId, bundle, null);
  }

  /**
   * Same as dispatching with neither bundle nor message object.
   */
  public void dispatchEvent(int eventId)
  {
    dispatchEvent(eventId, null);
  }
}
