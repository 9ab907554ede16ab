/*
 * Single-method callback for handing back a result of any type.
 */
package com.quanerix.photocompressor.utility;

public interface ResultCallback {

    void onResult(Object result);
}
