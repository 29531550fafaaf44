// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

public interface IBannerEvent {
    void loadAndShow(Context context, int width, int height);

    void destroy();
}
