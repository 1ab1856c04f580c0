package com.seltarel.oa.http.server;

import com.hjq.http.config.IRequestServer;
import com.seltarel.oa.R;
import com.seltarel.oa.common.HaoYaoApplication;

/**
 * The API server: the string resource api_server, or the system property oa.api.server when set.
 */
public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        String host = System.getProperty("oa.api.server");
        return host != null && !host.isEmpty() ? host : HaoYaoApplication.getInstance().getString(R.string.api_server);
    }

    /** The prefix of the server's relative file and head-image addresses (the code named it under several hosts). */
    public static String office() {
        return new ReleaseServer().getHost() + "office";
    }
}
