/*
 * Receives download progress as an amount done against a total.
 */
package com.rentevan.midfingerl1;

public interface ProgressEvent {
    public void DownLoadProgress(double downloadedValue, double totalValue);
}
