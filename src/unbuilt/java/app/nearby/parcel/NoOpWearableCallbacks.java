/*
 * Overrides onComplete to do nothing, so completion transactions (code 11) return normally and get
 * a success reply.
 */
package app.nearby.parcel;

public final class NoOpWearableCallbacks extends WearableCallbacksStub {
    @Override
    public final void onComplete() {
    }
}
