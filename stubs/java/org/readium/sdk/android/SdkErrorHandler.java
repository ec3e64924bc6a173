// Stand-in for the Readium SDK's SdkErrorHandler (native library, not served).
package org.readium.sdk.android;

public interface SdkErrorHandler {
    boolean handleSdkError(String message, boolean isSevere);
}
