// Stand-in for UMeng push's register callback (see PushAgent).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);
    void onFailure(String s, String s1);
}
