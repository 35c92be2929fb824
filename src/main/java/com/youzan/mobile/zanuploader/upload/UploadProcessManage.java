/*
 * Keeps a static list of registered upload processes so a finished job can be dropped by its
 * jobId. register builds and stores a process; create builds one without storing it, so remove
 * finds nothing for it.
 */
package com.youzan.mobile.zanuploader.upload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UploadProcessManage {

    private static List<UploadProcess> processes = new ArrayList<>();

    private UploadProcessManage() {
    }

    static UploadProcess register(UploadJob job) {
        UploadProcess process = new UploadProcess(job);
        processes.add(process);
        return process;
    }

    static UploadProcess create(UploadJob job) {
        return new UploadProcess(job);
    }

    static void remove(UploadJob job) {
        UploadProcess process = find(job);
        if (process != null) {
            processes.remove(process);
        }
    }

    /**
     * Returns null for an empty jobId; if several processes share a jobId, the first in list order
     * wins.
     */
    private static UploadProcess find(UploadJob job) {
        String id = job.getJobId();
        if (StringUtils.isEmpty(job.getJobId())) {
            return null;
        }

        Iterator<UploadProcess> iterator = processes.iterator();
        while (iterator.hasNext()) {
            UploadProcess process = iterator.next();
            if (!StringUtils.isEmpty(process.getJobId()) && process.getJobId().equals(id)) {
                return process;
            }
        }

        return null;
    }
}
