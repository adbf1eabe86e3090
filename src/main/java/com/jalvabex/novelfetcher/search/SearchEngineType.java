/*
 * Maps each engine key used in the rules JSON to the engine class that loadEngines builds by
 * reflection. Keys are matched exactly, including case. An unknown or null key yields null, which
 * makes createSearchEngine skip that entry.
 */
package com.jalvabex.novelfetcher.search;

import com.jalvabex.novelfetcher.search.bing.BingSearchEngine;
import com.jalvabex.novelfetcher.search.qihoo.QiHooSearchEngine;
import com.jalvabex.novelfetcher.search.shenma.SenmaSearchEngine;
import com.jalvabex.novelfetcher.search.sougou.MSoGouSearchEngine;
import com.jalvabex.novelfetcher.search.sougou.SouGouSearchEngine;

public enum  SearchEngineType {
    SEARCH_ENGINE_TYPE_BING("bing", BingSearchEngine.class),
    SEARCH_ENGINE_TYPE_SOUGOU("sougou", SouGouSearchEngine.class),
    SEARCH_ENGINE_TYPE_M_SOUGOU("msougou", MSoGouSearchEngine.class),
    SEARCH_ENGINE_TYPE_SM("smor", SenmaSearchEngine.class),
    SEARCH_ENGINE_TYPE_QI_HOO("qihoo", QiHooSearchEngine.class),
    ;

    private String typeName;
    private Class<? extends BaseSearchEngine> aClass;

    SearchEngineType(String typeName, Class<? extends BaseSearchEngine> aClass) {
        this.typeName = typeName;
        this.aClass = aClass;
    }
    public String getTypeName() {
        return typeName;
    }
    public Class<? extends BaseSearchEngine> getaClass() {
        return aClass;
    }
    /**
     * A linear scan over values(); the first type whose name equals the key wins.
     */
    public static Class<? extends BaseSearchEngine> getSearchEngineWith(String name) {
        if(name == null)return null;
        for(SearchEngineType type : values()) {
            if(type.getTypeName().equals(name)) {
                return type.getaClass();
            }
        }

        return null;
    }
}
