/*
 * Wraps SleepSessionRecord.Stage construction: each stage spans startTime to endTime and carries
 * an int stage type.
 */
package app.health;

import android.health.connect.datatypes.SleepSessionRecord;

import java.time.Instant;

public abstract class SleepStageFactory {
    public static void registerSleepStageType() {
    }

    public static SleepSessionRecord.Stage newSleepStage(Instant startTime, Instant endTime, int stageType) {
        return new SleepSessionRecord.Stage(startTime, endTime, stageType);
    }
}
