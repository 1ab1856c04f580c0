// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.config;

/** The scheme, host and base path that request paths are joined to, e.g. "http://127.0.0.1:8080/". */
public interface IRequestHost {

    String getHost();
}
