/*
 * Pairs a ta6 with a video ad so that a no-argument callback can later ask a ta6 helper, picked by
 * mode, for a value about that ad. The ad is fixed at construction, so each ad needs its own
 * instance.
 */
package app.dispatch;

import com.yandex.mobile.ads.video.playback.model.VideoAd;

import yads.ta6;

/**
 * i9.a_2 callback that returns the result of a ta6 helper, chosen by mode, for the stored video ad.
 */
public final class VideoAdSupplier implements i9.a_2 {

    public final int mode;
    public final ta6 delegate;
    public final VideoAd extra;

    public VideoAdSupplier(ta6 delegate, VideoAd extra, int mode) {
        this.mode = mode;
        this.delegate = delegate;
        this.extra = extra;
    }

    @Override
    public Object invoke() {
        // Modes 0 to 8 name nine helpers; any other mode, such as 9 or -1, calls ta6.d.
        switch (mode) {
            case 0:
                return ta6.b(delegate, extra);
            case 1:
                return ta6.a(delegate, extra);
            case 2:
                return ta6.i(delegate, extra);
            case 3:
                return ta6.j(delegate, extra);
            case 4:
                return ta6.c(delegate, extra);
            case 5:
                return ta6.e(delegate, extra);
            case 6:
                return ta6.h(delegate, extra);
            case 7:
                return ta6.g(delegate, extra);
            case 8:
                return ta6.f(delegate, extra);
            default:
                return ta6.d(delegate, extra);
        }
    }
}
