/*
 * The top-level shape of a rules JSON document: a version and its list of rules.
 */
package com.jalvabex.novelfetcher.search.sourcespridertrans.mapping;

import java.util.List;

/**
 * 这个bean用于存储源爬数据
 */
public class GetSourceSpiderParamResult {
    public long version;
    public List<SourceSpiderParam> data;
}
