/*
 * Callback type that receives a result together with a tag telling which request produced it.
 */
package com.obvanex.appcloud.http;

public interface HttpCallbacks {
    interface ResultListener {
        void onResult(Object result, Object what);
    }
}
