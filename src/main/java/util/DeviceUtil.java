package util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Facts about this device and its load, for the RTC engines' reports.
 */
public final class DeviceUtil {
    private static volatile int systemCpuUsage;
    private static long lastCpuTimeMs = -1;
    private static long lastUptimeMs;

    private DeviceUtil() {
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest maximum frequency of the cores, in kHz; 0 when the system does not say. */
    public static int getCpuFrequency() {
        int max = 0;
        for (int core = 0; core < getCoreCount(); core++) {
            File file = new File("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq");
            try {
                max = Math.max(max, Integer.parseInt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim()));
            } catch (IOException | NumberFormatException | SecurityException e) {
                // no frequency for this core
            }
        }
        return max;
    }

    /** A rough score from 0 to 100: cores, frequency and memory, each up to a third. */
    public static int getDeviceScore(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        int cores = Math.min(getCoreCount(), 8) * 33 / 8;
        int frequency = Math.min(getCpuFrequency(), 2_400_000) * 33 / 2_400_000;
        int memory = (int) (Math.min(memoryInfo.totalMem >> 20, 8192) * 34 / 8192);
        return cores + frequency + memory;
    }

    /** Samples this process's CPU use since the last sample; the engines call it every 2 s. */
    public static synchronized void sample() {
        long cpuTimeMs = Process.getElapsedCpuTime();
        long uptimeMs = SystemClock.elapsedRealtime();
        if (lastCpuTimeMs >= 0 && uptimeMs > lastUptimeMs) {
            long percent = 100 * (cpuTimeMs - lastCpuTimeMs) / ((uptimeMs - lastUptimeMs) * getCoreCount());
            systemCpuUsage = (int) Math.max(0, Math.min(100, percent));
        }
        lastCpuTimeMs = cpuTimeMs;
        lastUptimeMs = uptimeMs;
    }

    /** The CPU use in percent at the last sample. */
    public static int getSystemCpuUsage() {
        return systemCpuUsage;
    }

    /** This process's memory in use, in MB. */
    public static long getMemoryUsage(Context context) {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) >> 20;
    }
}
