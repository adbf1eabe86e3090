// Stand-in for Alibaba agoo registration (UMeng push channel): does nothing.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void setAccsConfigTag(Context context, String tag) {}
}
