// Stand-in for UMeng's vendor push channel (huawei): registers nothing.
package org.android.agoo.huawei;

public class HuaWeiRegister {
    public static void register(android.app.Application app) {}
}
