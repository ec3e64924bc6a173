/*
 * Abstract receiver base that holds the ghost action prefix and the shop-session refresh action
 * built from it; subclasses supply a caller name.
 */
package fi.welvofen.android.ekirja.network;

import android.content.BroadcastReceiver;

public abstract class GhostBroadcastReceiver extends BroadcastReceiver {
    public static final String GHOST_ACTION = "kirja.ghost.action";
    public static final String ACTION_REFRESH_SHOP_SESSION = GHOST_ACTION + ".refresh.shop.session";

    protected abstract String getCallerName();
}
