package com.quadalio.core.api.group;

import android.app.Activity;

import com.quadalio.core.api.AggregateAD;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Cache groups: which slots may be preloaded and with which activity. No slot is preloaded here
 * (every slot loads on demand), so it keeps the flags and the backup activity for that decision.
 */
public class GroupManager {
    private static final GroupManager INSTANCE = new GroupManager();
    private final Set<Integer> disabled = new HashSet<>();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    /** The slots Config.setCloseGroupCache names are never cached. */
    public void initCacheBlockList() {
        disabled.clear();
        for (int spaceId : AggregateAD.getConfig().getCloseGroupCache()) disabled.add(spaceId);
    }

    public void update() {
    }

    public void setBackupActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void rebinding(Activity activity) {
        setBackupActivity(activity);
    }

    public void setEnable(int spaceId, boolean enable) {
        if (enable) disabled.remove(spaceId);
        else disabled.add(spaceId);
    }

    public boolean isEnable(int spaceId) {
        return !disabled.contains(spaceId);
    }
}
