/*
 * Four independent checks for signs of an emulator: no Bluetooth adapter or one with no name, no
 * light sensor, a CPU description mentioning intel or amd, and Build fields matching emulator
 * images. Each check returns true when its sign is found, and none of them calls the others.
 */
package com.CytaVio.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Signs of an emulator that the init request reports to the server.
 */
public class EmulatorCheckUtil {

    public static boolean notHasBlueTooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter and an adapter with an empty name both count as no Bluetooth.
        return adapter == null || TextUtils.isEmpty(adapter.getName());
    }

    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only the light sensor is checked; other sensor types play no part.
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * True when the CPU is a desktop one (intel or amd), as on a PC emulator.
     */
    public static boolean checkIsNotRealPhone() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            StringBuilder cpuInfo = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are lowercased before matching, so "Intel" and "AMD" also match. They are
                // joined without separators, so a word split across two lines could also match.
                cpuInfo.append(line.toLowerCase());
            }
            reader.close();
            return cpuInfo.indexOf("intel") >= 0 || cpuInfo.indexOf("amd") >= 0;
        } catch (Exception e) {
            // Any read failure, such as an unreadable file, reports false, the same as a real
            // phone.
            return false;
        }
    }

    public static boolean isEmulator() {
        // One match is enough. For example, a PRODUCT of "sdk_gphone_x86" contains "sdk" and
        // returns true even if every other field looks like a phone.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
    }
}
