// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.config;

/** A request: the path of its API under the server's host. Its instance fields are the request's parameters. */
public interface IRequestApi {

    String getApi();
}
