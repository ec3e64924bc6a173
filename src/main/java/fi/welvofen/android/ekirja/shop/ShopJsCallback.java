/*
 * Contract between shop page scripts and the app. ShopJsInterface forwards page calls to these
 * methods, and the constants name shop event keywords and the url data key.
 */
package fi.welvofen.android.ekirja.shop;

public interface ShopJsCallback {
    String SHOP_LINK_KEYWORD_BOOK_PURCHASED = "BOOK_PURCHASED";
    String SHOP_LINK_KEYWORD_SUBSCRIPTION_PURCHASED = "SUBSCRIPTION_PURCHASED";
    String SHOP_LINK_KEYWORD_PAGE_LOADED = "PAGE_LOADED";
    String SHOP_LINK_KEYWORD_PAGE_LOADING = "PAGE_LOADING";
    String SHOP_LINK_KEYWORD_GOTO_BOOKCASE = "GOTO_BOOKSHELF";
    String SHOP_LINK_KEYWORD_BOOK_ADDED = "BOOKSHELF_BOOK_ADDED";
    String SHOP_LINK_KEYWORD_BOOK_DELETED = "BOOKSHELF_BOOK_DELETED";
    String SHOP_LINK_KEYWORD_SHOW_LOGIN = "SHOW_LOGIN";
    String SHOP_LINK_KEYWORD_GOTO_BOOK = "SHOP_LINK_KEYWORD_GOTO_BOOK";
    String SHOP_LINK_PAYMENT_STARTED = "PAYMENT_STARTED";

    String SHOP_PAGE_URL = "url";

    /**
     * Called on the main thread; ShopJsInterface.dispatchEvent posts it there.
     */
    void onJsEvent(String eventId, String data);

    void onConnectionProblem(String data);

    /**
     * The returned string goes straight back to page JavaScript.
     */
    String onClientLanguage();
}
