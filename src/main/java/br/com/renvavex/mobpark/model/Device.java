/*
 * Describes the current Android device from Build fields, with a derived id and a hash supplied by
 * the caller.
 */
package br.com.renvavex.mobpark.model;

import android.os.Build;

import java.util.UUID;

public final class Device {

    private enum Type {
        ANDROID(1), IOS(2), WINDOWS_PHONE(3);

        private int type;

        Type(final int type) {
            this.type = type;
        }

    }

    private static final int MOD = 10;
    private static final String SEED = "6661";
    private final String id;
    private final String hash;
    private final String version = Build.VERSION.RELEASE;
    private final Type type = Type.ANDROID;
    private final String model = Build.MANUFACTURER + " " + Build.MODEL;

    public Device(String hash) {
        // SEED is a String, so the two remainders are appended as digits, not added. A MODEL of 7
        // characters and a MANUFACTURER of 12 give "6661"+7+2 = "666172". Its hashCode and that of
        // Build.SERIAL become the two halves of the UUID, so the id repeats for the same device
        // values.
        String devId = SEED + Build.MODEL.length() % MOD + Build.MANUFACTURER.length() % MOD;
        id = new UUID(devId.hashCode(), Build.SERIAL.hashCode()).toString();
        this.hash = hash;
    }

    public String getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public String getVersion() {
        return version;
    }

    public Type getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

}
