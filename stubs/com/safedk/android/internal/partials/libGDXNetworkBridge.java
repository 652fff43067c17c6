// Stand-in for the ad SDK's network monitor, which wraps a connection's read: here it just reads.
package com.safedk.android.internal.partials;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class libGDXNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection conn) throws IOException {
        return conn.getInputStream();
    }
}
