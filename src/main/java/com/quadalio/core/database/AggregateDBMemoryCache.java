/*
 * Keeps ad strategy data in static concurrent maps keyed by space id and answers lookups on it
 * without touching the database. updateCache clears every map and refills it from eight lists,
 * which the one-argument overload reads from the database DAO, and then asks GroupManager to
 * update; queries return null or empty results until it has run. Sequences are nested by space,
 * then group, then sn, and most helpers without a group argument read group 0 only. Duration
 * lookups turn milliseconds into whole minutes for behaviors and whole seconds for shield times,
 * and take the first matching entry in list order.
 */
package com.quadalio.core.database;

import com.quadalio.common.utils.LogUtils;
import com.quadalio.core.api.AggregateAD;
import com.quadalio.core.api.group.GroupManager;
import com.quadalio.core.database.entitys.AdSequence;
import com.quadalio.core.database.entitys.AdSpace;
import com.quadalio.core.database.entitys.Behavior;
import com.quadalio.core.database.entitys.Behavior2;
import com.quadalio.core.database.entitys.GroupInfo;
import com.quadalio.core.database.entitys.SdkBehaviorActive;
import com.quadalio.core.database.entitys.SdkBehaviorActive2;
import com.quadalio.core.database.entitys.ShieldTime;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AggregateDBMemoryCache {

    /**
     * Maps space id to space; insert and update change it one entry at a time, while updateCache
     * replaces it wholesale with the objects it is given.
     */
    private static final Map<Integer, AdSpace> adSpaceMap = new ConcurrentHashMap<>();
    /**
     * Maps space id to group id to sn to sequence, so an sn is unique only within one group of one
     * space.
     */
    private static final Map<Integer, Map<Integer, Map<Integer, AdSequence>>> adSequenceMap = new ConcurrentHashMap<>();

    /**
     * Holds lists per space id; the inner lists are plain ArrayList objects built by updateCache
     * and kept in load order, which decides which entry a range lookup finds first.
     */
    private static final Map<Integer, List<Behavior>> behaviorMap = new ConcurrentHashMap<>();
    private static final Map<Integer, List<Behavior2>> behavior2Map = new ConcurrentHashMap<>();
    private static final Map<Integer, List<SdkBehaviorActive>> sdkBehaviorActiveMap = new ConcurrentHashMap<>();
    private static final Map<Integer, List<SdkBehaviorActive2>> sdkBehaviorActive2Map = new ConcurrentHashMap<>();
    private static final Map<Integer, List<ShieldTime>> shieldTimeMap = new ConcurrentHashMap<>();
    private static final Map<Integer, List<GroupInfo>> groupInfoMap = new ConcurrentHashMap<>();

    /**
     * Empties all eight maps; nothing refills them until updateCache or the insert methods run.
     */
    public static void clearCache() {
        adSpaceMap.clear();
        adSequenceMap.clear();
        behaviorMap.clear();
        sdkBehaviorActiveMap.clear();
        shieldTimeMap.clear();
        groupInfoMap.clear();
        behavior2Map.clear();
        sdkBehaviorActive2Map.clear();
    }

    /**
     * Removes only when the space id is cached and some cached space equals the argument, since
     * containsValue compares with equals across every entry; the space's sequences in all groups
     * go with it, while its behaviors, shield times and group info stay.
     */
    public static void delete(AdSpace position) {
        if (position == null) return;
        if (adSpaceMap.containsKey(position.spaceId) && adSpaceMap.containsValue(position)) {
            adSpaceMap.remove(position.spaceId);
            adSequenceMap.remove(position.spaceId);
        }
    }

    /**
     * Reads group 0 only and returns a new list, never null, so sorting it leaves the cache maps
     * untouched.
     */
    public static List<AdSequence> executableSequence(int spaceId) {
        List<AdSequence> data = getAdSequenceById(spaceId);
        if (data != null && !data.isEmpty()) {
            // 根据sn升序
            Collections.sort(data, (o1, o2) -> Integer.compare(o1.sn, o2.sn));
        }

        List<AdSequence> executableData = new ArrayList<>();
        if (data != null) {
            for (AdSequence adSequence : data) {
                // 如果SDK广告渠道次数全部用完了就过滤
                if (adSequence.frequency != -1 && adSequence.frequency <= 0) continue;
                executableData.add(adSequence);
            }
        }
        return executableData;
    }

    /**
     * Searches group 0 only, in map order; a match needs both stored ids to be non-empty and equal
     * to the arguments, so an empty or null argument never matches.
     */
    public static AdSequence getAdSequenceById(int spaceId, String appId, String adId) {
        List<AdSequence> adSequences = getAdSequenceById(spaceId);
        if (adSequences == null) return null;

        for (AdSequence el : adSequences) {
            if (el.adId != null && !"".equals(el.adId) && el.adId.equals(adId)
                    && el.appId != null && !"".equals(el.appId) && el.appId.equals(appId))
                return el;
        }
        return null;
    }

    public static List<AdSequence> getAdSequenceById(int spaceId) {
        return getAdSequenceById(spaceId, 0);
    }

    /**
     * Unlike the one-argument form, this returns null when the space or group is not cached, and
     * an empty list when every entry is filtered out.
     */
    public static List<AdSequence> executableSequence(int spaceId, int groupId) {
        List<AdSequence> data = getAdSequenceById(spaceId, groupId);
        if (data == null) {
            return null;
        }
        List<AdSequence> groupData = new ArrayList<>();
        for (AdSequence adSequence : data) {
            // Keeps only entries whose own groupId equals the key they are stored under.
            if (adSequence.groupId == groupId) {
                groupData.add(adSequence);
            }
        }
        // 根据sn升序
        if (!groupData.isEmpty()) {
            Collections.sort(groupData, (o1, o2) -> Integer.compare(o1.sn, o2.sn));
        }
        List<AdSequence> executableData = new ArrayList<>();

        for (AdSequence adSequence : groupData) {
            // 如果SDK广告渠道次数全部用完了就过滤
            if (adSequence.frequency != -1 && adSequence.frequency <= 0) continue;
            executableData.add(adSequence);
        }
        return executableData;
    }

    /**
     * Returns a new list in map iteration order, not sorted by sn; the elements are the cached
     * objects themselves, so changing one, for example its frequency, changes what later lookups
     * see.
     */
    public static List<AdSequence> getAdSequenceById(int spaceId, int groupId) {
        Map<Integer, Map<Integer, AdSequence>> groupAdSequenceList = adSequenceMap.get(spaceId);
        if (groupAdSequenceList != null) {
            Map<Integer, AdSequence> adSequenceList = groupAdSequenceList.get(groupId);
            if (adSequenceList != null) {
                List<AdSequence> list = new ArrayList<>();
                for (Map.Entry<Integer, AdSequence> entry : adSequenceList.entrySet()) {
                    list.add(entry.getValue());
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Looks in group 0 only, using sn as the key; other groups are not searched.
     */
    public static AdSequence getAdSequenceByIdWithSn(int spaceId, int sn) {
        Map<Integer, Map<Integer, AdSequence>> groupAdSequenceList = adSequenceMap.get(spaceId);
        if (groupAdSequenceList != null) {
            Map<Integer, AdSequence> adSequenceList = groupAdSequenceList.get(0);
            if (adSequenceList != null) {
                return adSequenceList.get(sn);
            }
        }
        return null;
    }

    public static AdSpace getAdSpaceById(int spaceId) {
        // Equivalent to a single get: it returns null when the space is not cached, otherwise the
        // cached object itself, so changes made to it stay in the cache.
        return adSpaceMap.get(spaceId) == null ? null : adSpaceMap.get(spaceId);
    }

    /**
     * Flattens every space and group into one new list, in map iteration order.
     */
    public static List<AdSequence> getAllAdSequence() {
        List<AdSequence> list = new ArrayList<>();
        for (Map<Integer, Map<Integer, AdSequence>> entry : adSequenceMap.values()) {
            for (Map<Integer, AdSequence> sn : entry.values()) {
                list.addAll(sn.values());
            }
        }
        return list;
    }

    /**
     * 获取所有广告位置信息
     */
    public static List<AdSpace> getAllAdSpace() {

        return new ArrayList<>(adSpaceMap.values());
    }

    /**
     * The returned list is new, but its elements are the cached behaviors.
     */
    public static List<Behavior> getAllBehavior() {
        List<Behavior> list = new ArrayList<>();
        for (Map.Entry<Integer, List<Behavior>> entry : behaviorMap.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }

    public static List<Behavior2> getAllBehavior2() {
        List<Behavior2> list = new ArrayList<>();
        for (Map.Entry<Integer, List<Behavior2>> entry : behavior2Map.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }


    /**
     * Searches the space's list linearly by behaviorId; it returns null when the space has no
     * behaviors or none matches.
     */
    public static Behavior getBehavior(int space, int behavior) {
        List<Behavior> chk = getBehaviorsById(space);
        if (chk == null) return null;
        for (Behavior el : chk) {
            if (el.behaviorId == behavior) return el;
        }
        return null;
    }

    public static Behavior2 getBehavior2(int space, int behavior) {
        List<Behavior2> chk = getBehaviors2ById(space);
        if (chk == null) return null;
        for (Behavior2 el : chk) {
            if (el.behaviorId == behavior) return el;
        }
        return null;
    }

    /**
     * Returns the cached list itself rather than a copy, or null when the space has none; adding
     * to it or removing from it changes the cache.
     */
    public static List<Behavior> getBehaviorsById(int spaceId) {

        return behaviorMap.get(spaceId);
    }


    /**
     * Matches both bounds exactly, not as a range; the first such entry in load order wins.
     */
    public static Behavior getBehaviorsById(int spaceId, int singleDayDurationStart, int singleDayDurationEnd) {
        List<Behavior> behaviorList = getBehaviorsById(spaceId);
        if (behaviorList != null) {
            for (Behavior behavior : behaviorList) {
                if (behavior.singleDayDurationStart == singleDayDurationStart && behavior.singleDayDurationEnd == singleDayDurationEnd)
                    return behavior;
            }
        }
        return null;
    }

    public static List<Behavior2> getBehaviors2ById(int spaceId) {

        return behavior2Map.get(spaceId);
    }

    /**
     * Matches exact bounds in the same way as the Behavior overload.
     */
    public static Behavior2 getBehaviors2ById(int spaceId, int sumActiveHourStart, int sumActiveHourEnd) {
        List<Behavior2> behaviorList = getBehaviors2ById(spaceId);
        if (behaviorList != null) {
            for (Behavior2 behavior2 : behaviorList) {
                if (behavior2.sumActiveHourStart == sumActiveHourStart && behavior2.sumActiveHourEnd == sumActiveHourEnd)
                    return behavior2;
            }
        }
        return null;
    }

    /**
     * Tests an inclusive range in whatever unit the caller passes; with ranges 0–30 and 30–60, a
     * value of 30 returns whichever of the two was loaded first.
     */
    public static Behavior getBehaviorsById(int spaceId, long thisDuration) {
        List<Behavior> behaviorList = getBehaviorsById(spaceId);
        if (behaviorList != null) {
            for (Behavior behavior : behaviorList) {
                if (behavior.singleDayDurationStart <= thisDuration && behavior.singleDayDurationEnd >= thisDuration)
                    return behavior;
            }
        }
        return null;
    }

    public static Behavior2 getBehaviors2ById(int spaceId, long thisDuration) {
        List<Behavior2> behaviorList = getBehaviors2ById(spaceId);
        if (behaviorList != null) {
            for (Behavior2 behavior2 : behaviorList) {
                if (behavior2.sumActiveHourStart <= thisDuration && behavior2.sumActiveHourEnd >= thisDuration)
                    return behavior2;
            }
        }
        return null;
    }

    /**
     * Integer division turns milliseconds into whole minutes, so 5,400,000 ms gives 90 and 119,999
     * ms gives 1. Only the first behavior whose range covers that value is checked; if its SDK
     * record for sdkType is missing, or its num is 0 or a negative other than -1, the result is
     * null and later behaviors are not tried.
     */
    public static Behavior matchBehaviors(int spaceId, long thisDurationMillisecond, String sdkType) {
        Behavior behavior = null;
        // 日激活活跃时长 转换为分钟
        behavior = getBehaviorsById(spaceId, thisDurationMillisecond / 1000L / 60L);
        if (behavior != null) {
            SdkBehaviorActive sdkBehaviorActive = getSdkBehaviorActiveById(behavior.spaceId, behavior.behaviorId, sdkType);
            if (sdkBehaviorActive != null && (sdkBehaviorActive.num > 0 || sdkBehaviorActive.num == -1))
                return behavior;
        }
        return null;
    }

    /**
     * Converts to minutes as matchBehaviors does and checks the SdkBehaviorActive2 count in the
     * same way, accepting a num above 0 or exactly -1.
     */
    public static Behavior2 matchBehavior2s(int spaceId, long thisDurationMillisecond, String sdkType) {
        Behavior2 behavior2 = null;
        // 累计活跃时长 转换为分钟
        behavior2 = getBehaviors2ById(spaceId, thisDurationMillisecond / 1000L / 60L);

        // A null sdkType skips the SDK count check and returns the range match as it is, possibly
        // null; the Behavior overload has no such shortcut.
        if (sdkType == null) return behavior2;
        if (behavior2 != null) {
            SdkBehaviorActive2 sdkBehaviorActive2 = getSdkBehaviorActive2ById(behavior2.spaceId, behavior2.behaviorId, sdkType);
            if (sdkBehaviorActive2 != null && (sdkBehaviorActive2.num > 0 || sdkBehaviorActive2.num == -1))
                return behavior2;
        }
        return null;
    }

    /**
     * Uses the same minute conversion with no SDK count check.
     */
    public static Behavior2 matchBehavior2s(int spaceId, long thisDurationMillisecond) {
        Behavior2 behavior2 = null;
        // 累计活跃时长 转换为分钟
        behavior2 = getBehaviors2ById(spaceId, thisDurationMillisecond / 1000L / 60L);
        return behavior2;
    }

    public static Behavior matchBehaviors(int spaceId, long thisDurationMillisecond) {
        Behavior behavior = null;
        // 日激活活跃时长 转换为分钟
        behavior = getBehaviorsById(spaceId, thisDurationMillisecond / 1000L / 60L);

        return behavior;
    }


    /**
     * Matches on behaviorId and sdkCode; a null sdkType never matches, because equals with null is
     * false.
     */
    public static SdkBehaviorActive getSdkBehaviorActiveById(int spaceId, int behaviorId, String sdkType) {
        List<SdkBehaviorActive> sdkBehaviorActiveList = sdkBehaviorActiveMap.get(spaceId);
        if (sdkBehaviorActiveList == null) return null;
        for (SdkBehaviorActive sdkBehaviorActive : sdkBehaviorActiveList) {
            if (sdkBehaviorActive.behaviorId == behaviorId && sdkBehaviorActive.sdkCode != null && !"".equals(sdkBehaviorActive.sdkCode) && sdkBehaviorActive.sdkCode.equals(sdkType)) {
                return sdkBehaviorActive;
            }
        }
        return null;
    }

    /**
     * Matches on behaviorId and the numeric sdkId instead of sdkCode.
     */
    public static SdkBehaviorActive getSdkBehaviorActiveById(int spaceId, int behaviorId, int sdkId) {
        List<SdkBehaviorActive> sdkBehaviorActiveList = sdkBehaviorActiveMap.get(spaceId);
        if (sdkBehaviorActiveList == null) return null;
        for (SdkBehaviorActive sdkBehaviorActive : sdkBehaviorActiveList) {
            if (sdkBehaviorActive.behaviorId == behaviorId && sdkId == sdkBehaviorActive.sdkId) {
                return sdkBehaviorActive;
            }
        }
        return null;
    }

    public static SdkBehaviorActive2 getSdkBehaviorActive2ById(int spaceId, int behaviorId, int sdkId) {
        List<SdkBehaviorActive2> sdkBehaviorActiveList = sdkBehaviorActive2Map.get(spaceId);
        if (sdkBehaviorActiveList == null) return null;
        for (SdkBehaviorActive2 sdkBehaviorActive2 : sdkBehaviorActiveList) {
            if (sdkBehaviorActive2.behaviorId == behaviorId && sdkId == sdkBehaviorActive2.sdkId) {
                return sdkBehaviorActive2;
            }
        }
        return null;
    }

    /**
     * Applies the same sdkCode rule as the SdkBehaviorActive lookup to the second behavior set.
     */
    public static SdkBehaviorActive2 getSdkBehaviorActive2ById(int spaceId, int behaviorId, String sdkType) {
        List<SdkBehaviorActive2> sdkBehaviorActiveList = sdkBehaviorActive2Map.get(spaceId);
        if (sdkBehaviorActiveList == null) return null;
        for (SdkBehaviorActive2 sdkBehaviorActive2 : sdkBehaviorActiveList) {
            if (sdkBehaviorActive2.behaviorId == behaviorId && sdkBehaviorActive2.sdkCode != null && !"".equals(sdkBehaviorActive2.sdkCode) && sdkBehaviorActive2.sdkCode.equals(sdkType)) {
                return sdkBehaviorActive2;
            }
        }
        return null;
    }


    public static List<SdkBehaviorActive> getAllSdkBehaviorActive() {
        List<SdkBehaviorActive> list = new ArrayList<>();
        for (Map.Entry<Integer, List<SdkBehaviorActive>> entry : sdkBehaviorActiveMap.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }

    public static List<SdkBehaviorActive2> getAllSdkBehaviorActive2() {
        List<SdkBehaviorActive2> list = new ArrayList<>();
        for (Map.Entry<Integer, List<SdkBehaviorActive2>> entry : sdkBehaviorActive2Map.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }

    /**
     * Integer division truncates to whole seconds, so 5,000,500 ms becomes 5000, which falls
     * inside a record with start 3600 and end 7200. The first record in load order whose window
     * covers the value is returned.
     */
    public static ShieldTime matchShieldTime(int spaceId, long thisDurationMillisecond) {    //毫秒
        Map<Integer, List<ShieldTime>> chk = shieldTimeMap;
        List<ShieldTime> chkList = chk.get(spaceId);
        long thisDurationSecond = thisDurationMillisecond / 1000L;    //秒
        if (chkList != null) {
            for (ShieldTime el : chkList) {
                boolean isStart = false;
                boolean isEnd = false;
                /**
                 * start为0或者小于当前时间则允许
                 */
                if (el.start <= thisDurationSecond) isStart = true;
                // A negative end leaves the window open at the top; otherwise the end is
                // inclusive.
                if (el.end < 0 || el.end >= thisDurationSecond) isEnd = true;
                if (isStart && isEnd) return el;
            }
        }
        return null;
    }


    /**
     * Returns a shallow copy, so callers can change the list but share its GroupInfo objects; it
     * returns null when the space has none.
     */
    public static List<GroupInfo> getGroupInfoBySpaceId(int spaceId) {
        Map<Integer, List<GroupInfo>> chk = groupInfoMap;
        List<GroupInfo> list = chk.get(spaceId);
        if (list != null) {
            return new ArrayList<>(list);
        }
        return null;
    }


    /**
     * Takes the first sequence, in map iteration order across all spaces and groups, whose sdkType
     * starts with the argument, and returns "" when none does; a null argument throws
     * NullPointerException from startsWith once any sequence has a non-null sdkType.
     */
    public static String getAppIdBySdkType(String sdkType) {
        List<AdSequence> list = getAllAdSequence();
        for (AdSequence adSequence : list) {
            if (adSequence.sdkType != null && adSequence.sdkType.startsWith(sdkType)) {
                return adSequence.appId;
            }
        }
        return "";
    }

    /**
     * Adds a copy holding the eight fields set below, and does nothing if the space id is already
     * cached; to change an existing space, use update.
     */
    public static void insert(AdSpace position) {

        if (position == null) return;

        Map<Integer, AdSpace> space = adSpaceMap;

        if (space.get(position.spaceId) != null) return;

        AdSpace adSpace = new AdSpace();
        adSpace.showInterval = position.showInterval;
        adSpace.lastExposureDate = position.lastExposureDate;
        adSpace.spaceId = position.spaceId;
        adSpace.spaceName = position.spaceName;
        adSpace.typeId = position.typeId;
        adSpace.typeName = position.typeName;
        adSpace.displayDuration = position.displayDuration;
        adSpace.pageInterval = position.pageInterval;
        space.put(position.spaceId, adSpace);

    }

    /**
     * Does nothing unless the sequence's space is already cached, so the space must be inserted
     * first.
     */
    public static void insert(AdSequence adSequence) {
        if (adSequence == null) return;

        if (!adSpaceMap.containsKey(adSequence.spaceId)) return;

        Map<Integer, Map<Integer, AdSequence>> spaceAdSequence = adSequenceMap.get(adSequence.spaceId);

        // The group map and the sn map are created on first use, so a new group needs no setup.
        if (spaceAdSequence == null) {
            spaceAdSequence = new ConcurrentHashMap<>();
            adSequenceMap.put(adSequence.spaceId, spaceAdSequence);
        }

        Map<Integer, AdSequence> adSequenceList = spaceAdSequence.get(adSequence.groupId);
        if (adSequenceList == null) {
            adSequenceList = new ConcurrentHashMap<>();
            spaceAdSequence.put(adSequence.groupId, adSequenceList);
        }

        AdSequence im = adSequenceList.get(adSequence.sn);
        // An existing entry with the same sn in this group is kept and the new one is ignored.
        if (im != null) return;

        // 赋值操作防止,cache改动污染DB
        AdSequence sequence = new AdSequence();
        sequence.appId = adSequence.appId;
        sequence.sdkName = adSequence.sdkName;
        sequence.frequency = adSequence.frequency;
        sequence.adId = adSequence.adId;
        sequence.name = adSequence.name;
        sequence.originalFrequency = adSequence.originalFrequency;
        sequence.sdkType = adSequence.sdkType;
        sequence.sn = adSequence.sn;
        sequence.spaceId = adSequence.spaceId;
        sequence.typeId = adSequence.typeId;
        sequence.horizontalMargin = adSequence.horizontalMargin;
        // Copied too, so the copy stays in the group it is stored under (executableSequence(space, group) checks it).
        sequence.groupId = adSequence.groupId;
        adSequenceList.put(sequence.sn, sequence);
    }

    /**
     * Writes into the cached object in place, so references that getAdSpaceById returned earlier
     * see the new values; a space that is not yet cached is not added.
     */
    public static void update(AdSpace adSpace) {
        if (adSpace == null) return;

        AdSpace chkAdSpace = adSpaceMap.get(adSpace.spaceId);
        if (chkAdSpace == null) return;

        chkAdSpace.showInterval = adSpace.showInterval;
        chkAdSpace.lastExposureDate = adSpace.lastExposureDate;
        chkAdSpace.spaceId = adSpace.spaceId;
        chkAdSpace.spaceName = adSpace.spaceName;
        chkAdSpace.typeId = adSpace.typeId;
        chkAdSpace.typeName = adSpace.typeName;
        chkAdSpace.displayDuration = adSpace.displayDuration;
        chkAdSpace.pageInterval = adSpace.pageInterval;
    }

    /**
     * Stores the given objects themselves, not copies as insert does, so later edits to cached
     * entries change these same objects.
     */
    public static void updateCache(List<AdSpace> adSpace, List<AdSequence> adSequence, List<Behavior> behaviors, List<Behavior2> behavior2List, List<SdkBehaviorActive> sdkBehaviorActive, List<SdkBehaviorActive2> sdkBehaviorActive2List, List<ShieldTime> shieldTimes, List<GroupInfo> groupInfoList) {
        // Clearing first means entries missing from the new lists disappear instead of lingering
        // from the previous load.
        clearCache();
        try {
            for (AdSpace in : adSpace) {
                adSpaceMap.put(in.spaceId, in);
            }
            // Sequences are stored even when their space id is absent from the space list, unlike
            // insert(AdSequence), which requires the space.
            for (AdSequence in : adSequence) {
                Map<Integer, Map<Integer, AdSequence>> spaceAdSequence = adSequenceMap.get(in.spaceId);
                if (spaceAdSequence == null) {
                    spaceAdSequence = new ConcurrentHashMap<>();
                    adSequenceMap.put(in.spaceId, spaceAdSequence);
                }
                Map<Integer, AdSequence> adSequenceList = spaceAdSequence.get(in.groupId);
                if (adSequenceList == null) {
                    adSequenceList = new ConcurrentHashMap<>();
                    spaceAdSequence.put(in.groupId, adSequenceList);
                }
                // A later entry with the same space, group and sn replaces an earlier one.
                adSequenceList.put(in.sn, in);
            }


            for (Behavior in : behaviors) {
                List<Behavior> b = behaviorMap.get(in.spaceId);
                if (b == null) {
                    b = new ArrayList<>();
                    behaviorMap.put(in.spaceId, b);
                }
                b.add(in);
            }

            for (Behavior2 in : behavior2List) {
                List<Behavior2> b = behavior2Map.get(in.spaceId);
                if (b == null) {
                    b = new ArrayList<>();
                    behavior2Map.put(in.spaceId, b);
                }
                b.add(in);
            }

            for (SdkBehaviorActive in : sdkBehaviorActive) {
                List<SdkBehaviorActive> b = sdkBehaviorActiveMap.get(in.spaceId);
                if (b == null) {
                    b = new ArrayList<>();
                    sdkBehaviorActiveMap.put(in.spaceId, b);
                }
                b.add(in);
            }

            for (SdkBehaviorActive2 in : sdkBehaviorActive2List) {
                List<SdkBehaviorActive2> b = sdkBehaviorActive2Map.get(in.spaceId);
                if (b == null) {
                    b = new ArrayList<>();
                    sdkBehaviorActive2Map.put(in.spaceId, b);
                }
                b.add(in);
            }
            for (ShieldTime in : shieldTimes) {
                List<ShieldTime> b = shieldTimeMap.get(in.spaceId);
                if (b == null) {
                    b = new ArrayList<>();
                    shieldTimeMap.put(in.spaceId, b);
                }
                b.add(in);
            }

            for (GroupInfo in : groupInfoList) {
                List<GroupInfo> b = groupInfoMap.get(in.spaceId);
                if (b == null) {
                    b = new ArrayList<>();
                    groupInfoMap.put(in.spaceId, b);
                }
                b.add(in);
            }
            // Runs only after every map is filled; if any step above throws, for example on a null
            // list, this call is skipped, the maps keep whatever was filled so far, and the error
            // is printed and posted through AggregateAD.postCrash.
            GroupManager.getInstance().update();
            LogUtils.i("AggregateAD", "更新所有缓存广告位");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AggregateAD.postCrash(throwable);
        }
    }

    public static void updateCache(AggregateDatabase database) {
        if (database == null) return;
        try {
            // All eight DAO reads are evaluated before updateCache is entered, so if one of them
            // throws, clearCache never runs and the previous cache stays as it was.
            updateCache(database.getStrategyDao().getAdSpaceAll(), database.getStrategyDao().getAdSequenceAll(), database.getStrategyDao().getBehaviorAll(), database.getStrategyDao().getBehavior2All(), database.getStrategyDao().getSdkBehaviorActiveAll(), database.getStrategyDao().getSdkBehaviorActive2All(), database.getStrategyDao().getAllShieldTime(), database.getStrategyDao().getAllGroupInfo());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            AggregateAD.postCrash(throwable);
        }
    }
}
