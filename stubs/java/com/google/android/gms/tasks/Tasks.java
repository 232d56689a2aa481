package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Tasks (com.google.android.gms.tasks): makes the completed
 * Tasks that the other Play services stand-ins return.
 */
public final class Tasks {
    private Tasks() {}

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<T>(null, e);
    }
}
