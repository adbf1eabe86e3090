// Stand-in for UMeng's vendor push channel (oppo): registers nothing.
package org.android.agoo.oppo;

public class OppoRegister {
    public static void register(android.content.Context c, String key, String secret) {}
}
