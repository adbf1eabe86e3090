// Stand-in for UMeng's vendor push channel (xiaomi): registers nothing.
package org.android.agoo.xiaomi;

public class MiPushRegistar {
    public static void register(android.content.Context c, String id, String key) {}
}
