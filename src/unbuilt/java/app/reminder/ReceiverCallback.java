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

    public ReceiverCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        VoidResult voidResult = VoidResult.INSTANCE;
        switch (this.kind) {
            case 0:
                AtomicInteger atomicInteger = (AtomicInteger) this.first;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.second;
                int i11 = XdripBroadcastReceiver.defaultValue;
                // Only the call that takes the counter from 1 to 0 finishes the broadcast, so with
                // a counter of 2 the second invoke finishes it; a null pending result skips
                // finishing.
                if (atomicInteger.decrementAndGet() == 0 && pendingResult != null) {
                    pendingResult.finish();
                }
                return voidResult;
            default:
                ScatterSet scatterSet = (ScatterSet) this.first;
                ElementVisitor visitor = (ElementVisitor) this.second;
                Object[] elements = scatterSet.elements;
                long[] metadata = scatterSet.metadata;
                // Each long holds eight one-byte slot markers, and the scan stops at index
                // metadata.length - 2.
                int lastWord = metadata.length - 2;
                if (lastWord >= 0) {
                    int wordIndex = 0;
                    while (true) {
                        long word = metadata[wordIndex];
                        // A word whose mask test equals the full mask has no filled slot and is
                        // skipped whole.
                        if ((((~word) << 7) & word & (-9187201950435737472L)) != -9187201950435737472L) {
                            // This yields 7 on the final word, where wordIndex == lastWord gives ~0
                            // and a shifted value of 1, and 8 on every earlier word.
                            int slotCount = 8 - ((~(wordIndex - lastWord)) >>> 31);
                            for (int slot = 0; slot < slotCount; slot++) {
                                // A marker byte below 128 marks a filled slot, and its element
                                // sits at the word index times eight plus the byte position.
                                if ((255 & word) < 128) {
                                    visitor.visit(elements[(wordIndex << 3) + slot]);
                                }
                                word >>= 8;
                            }
                            if (slotCount != 8) {
                                break;
                            }
                        }
                        if (wordIndex == lastWord) {
                            break;
                        }
                        wordIndex++;
                    }
                }
                return voidResult;
        }
    }
}
