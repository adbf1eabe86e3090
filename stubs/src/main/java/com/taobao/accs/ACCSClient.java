// Stand-in for Alibaba ACCS client (UMeng push channel): does nothing.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {
    public static void init(Context context, AccsClientConfig config) {}
}
