// Stand-in for the device's DRM module (android.media.MediaDrm, native on a device, absent under Robolectric): it opens
// sessions and makes a key request from the content's init data; it takes no licence and decrypts nothing.
package fi.welvofen.android.ekirja.start;

import android.media.DeniedByServerException;
import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(MediaDrm.class)
public class DeviceDrm {
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    @Implementation
    protected byte[] openSessionNative(int securityLevel) {
        return ("session-" + SESSIONS.incrementAndGet()).getBytes();
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
            HashMap<String, String> optionalParameters) {
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", init);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
        throw new DeniedByServerException("this host's DRM module holds no keys");
    }
}
