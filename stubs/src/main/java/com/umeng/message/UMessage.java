// Stand-in for UMeng push's message (see PushAgent): custom holds the message's own JSON.
package com.umeng.message;

public class UMessage {
    public String custom;
    public UMessage(String custom) { this.custom = custom; }
    @Override public String toString() { return "UMessage(" + custom + ")"; }
}
