// Stand-in for UMeng's vendor push channel (vivo): registers nothing.
package org.android.agoo.vivo;

public class VivoRegister {
    public static void register(android.content.Context c) {}
}
