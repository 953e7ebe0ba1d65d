package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown when the stored file of a task is already complete; carries that file's name.
 */
public class ResumeConflictException extends Exception {
    private final String conflictName;

    public ResumeConflictException(String conflictName) {
        super(conflictName);
        this.conflictName = conflictName;
    }

    public String getConflictName() {
        return conflictName;
    }
}
