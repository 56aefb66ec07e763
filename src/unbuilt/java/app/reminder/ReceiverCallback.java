/*
 * Packs two actions into one callback class, chosen by kind. Kind 0 counts down a shared counter
 * and finishes a broadcast's pending result at zero. Any other kind walks a ScatterSet's slot
 * markers and passes each stored element to a visitor. Both return VoidResult.INSTANCE.
 */
package app.reminder;

import android.content.BroadcastReceiver;

import com.lorvobex.lorvobex_flutter.XdripBroadcastReceiver;

import core.VoidResult;

import functions.Action;

import traversal.ElementVisitor;

import util.collections.ScatterSet;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReceiverCallback implements Action {

    public final int kind;
    public final Object first;
    public final Object second;

    public ReceiverCallback(Object obj, Object obj2, int i10) {
        this.kind = i10;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        int i10 = this.kind;
        VoidResult voidResult = VoidResult.INSTANCE;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i10) {
            case 0:
                AtomicInteger atomicInteger = (AtomicInteger) obj2;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) obj;
                int i11 = XdripBroadcastReceiver.defaultValue;
                // Only the call that takes the counter from 1 to 0 finishes the broadcast, so with
                // a counter of 2 the second invoke finishes it; a null pending result skips
                // finishing.
                if (atomicInteger.decrementAndGet() == 0 && pendingResult != null) {
                    pendingResult.finish();
                }
                return voidResult;
            default:
                ScatterSet scatterSet = (ScatterSet) obj2;
                ElementVisitor visitor = (ElementVisitor) obj;
                Object[] objArr = scatterSet.elements;
                long[] jArr = scatterSet.metadata;
                // Each long holds eight one-byte slot markers, and the scan stops at index
                // metadata.length - 2.
                int length = jArr.length - 2;
                if (length >= 0) {
                    int i12 = 0;
                    loop0: while (true) {
                        long j10 = jArr[i12];
                        // A word whose mask test equals the full mask has no filled slot and is
                        // skipped whole.
                        if ((((~j10) << 7) & j10 & (-9187201950435737472L)) != -9187201950435737472L) {
                            // This yields 7 on the final word, where i12 == length gives ~0 and a
                            // shifted value of 1, and 8 on every earlier word.
                            int i13 = 8 - ((~(i12 - length)) >>> 31);
                            for (int i14 = 0; i14 < i13; i14++) {
                                // A marker byte below 128 marks a filled slot, and its element
                                // sits at the word index times eight plus the byte position.
                                if ((255 & j10) < 128) {
                                    visitor.visit(objArr[(i12 << 3) + i14]);
                                }
                                j10 >>= 8;
                            }
                            if (i13 != 8) {
                                break;
                            }
                        }
                        if (i12 == length) {
                            break;
                        }
                        i12++;
                    }
                }
                return voidResult;
        }
    }
}
