/*
 * Exposes Android Health Connect constructors for power, speed and resting heart rate records as
 * static methods. For interval records, callers create samples first, gather them in an ArrayList,
 * then pass it with metadata and start and end instants to the builder, which still needs build().
 */
package app.health;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.PowerRecord;
import android.health.connect.datatypes.RestingHeartRateRecord;
import android.health.connect.datatypes.SpeedRecord;
import android.health.connect.datatypes.units.Power;
import android.health.connect.datatypes.units.Velocity;

import java.time.Instant;
import java.util.ArrayList;

public abstract class HealthRecordFactory {
    public static void registerMassType() {
    }

    public static void registerPowerType() {
    }

    public static void registerRestingHeartRateType() {
    }

    public static void registerSleepSessionType() {
    }

    public static void registerSpeedType() {
    }

    /**
     * The raw samples list is passed as-is; its elements should be PowerRecordSample objects from
     * newPowerRecordSample.
     */
    public static PowerRecord.Builder newPowerRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, ArrayList samples) {
        return new PowerRecord.Builder(metadata, startTime, endTime, samples);
    }

    public static PowerRecord.PowerRecordSample newPowerRecordSample(Power power, Instant time) {
        return new PowerRecord.PowerRecordSample(power, time);
    }

    /**
     * Single-instant record: one time and a long beats-per-minute value, with no sample list.
     */
    public static RestingHeartRateRecord.Builder newRestingHeartRateBuilder(Metadata metadata, Instant time, long beatsPerMinute) {
        return new RestingHeartRateRecord.Builder(metadata, time, beatsPerMinute);
    }

    /**
     * Same shape as newPowerRecordBuilder, but the list holds SpeedRecordSample objects from
     * newSpeedRecordSample.
     */
    public static SpeedRecord.Builder newSpeedRecordBuilder(Metadata metadata, Instant startTime, Instant endTime, ArrayList samples) {
        return new SpeedRecord.Builder(metadata, startTime, endTime, samples);
    }

    public static SpeedRecord.SpeedRecordSample newSpeedRecordSample(Velocity speed, Instant time) {
        return new SpeedRecord.SpeedRecordSample(speed, time);
    }
}
