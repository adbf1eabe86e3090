// Stand-in for UMeng push (com.umeng.umsdk:push): register answers with a device token made here; a test can
// hand a message to the click handler through click(), as a tapped notification would.
package com.umeng.message;

import android.content.Context;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private String resourcePackageName;
    private Function2<Context, UMessage, Unit> notificationClickHandler;
    private final TagManager tagManager = new TagManager();

    private PushAgent(Context context) { this.context = context; }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    public void setResourcePackageName(String name) { resourcePackageName = name; }
    public String getResourcePackageName() { return resourcePackageName; }
    public void setNotificationClickHandler(Function2<Context, UMessage, Unit> handler) { notificationClickHandler = handler; }
    public Function2<Context, UMessage, Unit> getNotificationClickHandler() { return notificationClickHandler; }
    public TagManager getTagManager() { return tagManager; }

    public void register(IUmengRegisterCallback callback) { callback.onSuccess("stand-in-" + context.getPackageName()); }

    /** What a tap on a push notification carrying [custom] does. */
    public void click(String custom) { if (notificationClickHandler != null) notificationClickHandler.invoke(context, new UMessage(custom)); }

    public static class TagManager {
        public void addTags(Function2<Boolean, Object, Unit> callback, String... tags) { callback.invoke(true, null); }
    }
}
