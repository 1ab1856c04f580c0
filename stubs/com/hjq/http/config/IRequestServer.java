// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.config;

/** The server that EasyConfig sends every request to. */
public interface IRequestServer extends IRequestHost {
}
