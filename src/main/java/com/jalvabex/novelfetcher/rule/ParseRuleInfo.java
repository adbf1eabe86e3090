package com.jalvabex.novelfetcher.rule;

/**
 * url解析规则
 * 使用JSON来进行解析
 */
public class ParseRuleInfo {
}
