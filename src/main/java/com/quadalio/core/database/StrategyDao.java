/*
 * Turns the stored JSON arrays into entity objects by reflection over their public fields, then
 * lowers the daily limits by the counts kept in the usage row. Each getter reads its list through
 * list, and the limited getters replace the configured number with what left returns. count and
 * exposed are the writers: each loads usage, changes one part and saves it back, and the getters
 * see the change on their next read.
 */
package com.quadalio.core.database;

import com.quadalio.core.database.entitys.AdSequence;
import com.quadalio.core.database.entitys.AdSpace;
import com.quadalio.core.database.entitys.Behavior;
import com.quadalio.core.database.entitys.Behavior2;
import com.quadalio.core.database.entitys.GroupInfo;
import com.quadalio.core.database.entitys.SdkBehaviorActive;
import com.quadalio.core.database.entitys.SdkBehaviorActive2;
import com.quadalio.core.database.entitys.ShieldTime;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads the stored lists into entities, with today's usage applied to the daily numbers. */
public class StrategyDao {
    private final AggregateDatabase db;

    StrategyDao(AggregateDatabase db) {
        this.db = db;
    }

    /**
     * Builds one object per array element with the no-argument constructor and copies each public
     * field whose name is a key in the element. int, long and float fields are read as numbers;
     * any other field is read as a string or null. A missing key leaves the field at its default.
     * Any failure, such as a non-number or an element that is not an object, aborts the whole list
     * with IllegalStateException naming the list.
     */
    private <T> List<T> list(String name, Class<T> type) {
        List<T> rows = new ArrayList<>();
        try {
            String json = db.read(name);
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                T row = type.newInstance();
                for (Field f : type.getFields()) {
                    if (!o.has(f.getName())) continue;
                    Class<?> t = f.getType();
                    if (t == int.class) f.setInt(row, o.getInt(f.getName()));
                    else if (t == long.class) f.setLong(row, o.getLong(f.getName()));
                    else if (t == float.class) f.setFloat(row, (float) o.getDouble(f.getName()));
                    else f.set(row, o.isNull(f.getName()) ? null : o.getString(f.getName()));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException("strategy list " + name, e);
        }
        return rows;
    }

    /** Counts used today under key (0 when none). */
    private int used(String key) {
        // Counts are not checked against the stored day here; they are cleared only when count
        // sees a new day.
        JSONObject counts = db.usage().optJSONObject("counts");
        return counts == null ? 0 : counts.optInt(key);
    }

    /** A limited number (not -1) less today's uses, never below 0. */
    private int left(int configured, String key) {
        // Example: configured 5 with 3 uses gives 2, and with 7 uses gives 0. -1 stays -1 whatever
        // the count.
        return configured == -1 ? -1 : Math.max(0, configured - used(key));
    }

    public List<AdSpace> getAdSpaceAll() {
        List<AdSpace> rows = list("adSpace", AdSpace.class);
        JSONObject exposure = db.usage().optJSONObject("exposure");
        // exposure maps the spaceId, as text, to the time passed to exposed. A slot never exposed
        // gets 0 from optLong.
        for (AdSpace s : rows) if (exposure != null) s.lastExposureDate = exposure.optLong("" + s.spaceId);
        return rows;
    }

    public List<AdSequence> getAdSequenceAll() {
        List<AdSequence> rows = list("adSequence", AdSequence.class);
        for (AdSequence s : rows) {
            // originalFrequency keeps the configured number before frequency becomes what is left
            // today. The counter is looked up under seq:spaceId:groupId:sn, so count must get the
            // same text for a use to lower this number.
            s.originalFrequency = s.frequency;
            s.frequency = left(s.frequency, "seq:" + s.spaceId + ":" + s.groupId + ":" + s.sn);
        }
        return rows;
    }

    public List<Behavior> getBehaviorAll() {
        return list("behavior", Behavior.class);
    }

    public List<Behavior2> getBehavior2All() {
        List<Behavior2> rows = list("behavior2", Behavior2.class);
        // The counter key is full:spaceId:behaviorId; -1 stays unlimited.
        for (Behavior2 b : rows) b.fullShowValidNum = left(b.fullShowValidNum, "full:" + b.spaceId + ":" + b.behaviorId);
        return rows;
    }

    public List<SdkBehaviorActive> getSdkBehaviorActiveAll() {
        List<SdkBehaviorActive> rows = list("sdkBehaviorActive", SdkBehaviorActive.class);
        // The sba and sba2 prefixes keep the two lists' counters apart even when their ids are
        // equal.
        for (SdkBehaviorActive s : rows) s.num = left(s.num, "sba:" + s.spaceId + ":" + s.behaviorId + ":" + s.sdkCode);
        return rows;
    }

    public List<SdkBehaviorActive2> getSdkBehaviorActive2All() {
        List<SdkBehaviorActive2> rows = list("sdkBehaviorActive2", SdkBehaviorActive2.class);
        for (SdkBehaviorActive2 s : rows) s.num = left(s.num, "sba2:" + s.spaceId + ":" + s.behaviorId + ":" + s.sdkCode);
        return rows;
    }

    public List<ShieldTime> getAllShieldTime() {
        return list("shieldTime", ShieldTime.class);
    }

    public List<GroupInfo> getAllGroupInfo() {
        return list("groupInfo", GroupInfo.class);
    }

    /** Adds one use of key today; a new day starts the counters afresh. Returns false when the day changed. */
    public synchronized boolean count(String key, String today) {
        JSONObject usage = db.usage();
        boolean sameDay = today.equals(usage.optString("day"));
        try {
            JSONObject counts = sameDay && usage.has("counts") ? usage.getJSONObject("counts") : new JSONObject();
            if (key != null) counts.put(key, counts.optInt(key) + 1);
            usage.put("day", today).put("counts", counts);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        db.saveUsage(usage);
        return sameDay;
    }

    /**
     * Records when spaceId was last exposed, overwriting the earlier time. A new day does not
     * clear it. Being synchronized on this DAO, like count, keeps the two from overwriting each
     * other's read-modify-write.
     */
    public synchronized void exposed(int spaceId, long when) {
        JSONObject usage = db.usage();
        try {
            JSONObject exposure = usage.optJSONObject("exposure");
            usage.put("exposure", (exposure == null ? new JSONObject() : exposure).put("" + spaceId, when));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        db.saveUsage(usage);
    }
}
