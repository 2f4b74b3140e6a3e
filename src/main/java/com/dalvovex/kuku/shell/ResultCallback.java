/*
 * Single-method callback that receives a string result, as ContextActionHelper does with its
 * device report.
 */
package com.dalvovex.kuku.shell;

public interface ResultCallback {
    void onResult(String data);
}
