// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    INTERNAL_ERROR
}
