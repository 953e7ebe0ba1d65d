package com.vivo.unionsdk.finger.client.feature.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The running processes read from /proc (each numbered folder's status file gives the real user
 * id); processes that end while being read are left out.
 */
public class ProcessListProvider {
    public static List<AndroidAppProcess> getProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, "status")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Uid:")) {
                        int uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                        processes.add(new AndroidAppProcess(uid));
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the process ended or its status is not readable
            }
        }
        return processes;
    }
}
