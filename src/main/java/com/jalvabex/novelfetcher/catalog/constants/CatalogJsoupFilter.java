package com.jalvabex.novelfetcher.catalog.constants;

/**
 * Each bracket is a set of single characters, commas included, so 部分 matches either 部 or 分 on its
 * own.
 */
public class CatalogJsoupFilter {

    // 筛选器 ：指定元素筛选标签 用于过滤所有包含目录信息的链接元素
    public static final String JSOUP_FILETER_CATALOG_TARGET_URL = "a";

    /**
     *  筛选器 ： 目录元素内容包含关键字
     *  关键字匹配，比如 （"第一章“、”第二节“等等）
     *  正则规则为： 第[0-9,零,一,二,两,三,四,五,六,七,八,九,十,百,千,万]+[章,节,回,部分]?
     *  $
     *  定义：从字符串的末尾开始匹配，这里的目标元素都可以成功
     *  结果：可以匹配
     *  <li><a title="台湾1950" href="/tag/台湾1950/"> 第四章 告密者</a></li>
     *
     *  ^
     *  定义：从字符串的开头开始匹配，但是多数目标元素都会失败
     *  结果：无法匹配
     *
     */
    public static final String CHAPTER_TITLE_CONTAIN_REG = "第[0-9,零,一,二,两,三,四,五,六,七,八,九,十,百,千,万]+[章,节,回,部分]?";


}
