package com.jalvabex.novelfetcher.catalog.constants;

/**
 * Each [..]{2} means any two characters from the set. In it, | and parentheses count as characters
 * too, e.g. 查看 then 目录.
 */
public class CatalogXPathFilter {
    //定位所有链接
    public static final String XPATH_FILTER_CATALOG_TARGET_URL = "//a";

    //定位 目标链接 ----- 目标链接的文本中包含： 更多、更多章节
    //定位 字符匹配结果中 包含2个以上汉字 且 最后一个汉字为目录或者章节   《《摸索修仙十年，霸天剑魔归来忙着跑路》》
    public static final String XPATH_FILTER_CATALOG_TARGET_CONTAIN_TEXT = "[更多|全部|完整|查看|返回|阅读|目录|章节]{2}[(目录)|(章节)]{2}";

    //定位 目标链接 ------ 目标链接的文本要求完全匹配： 目录   点击阅读 回目录
    public static final String XPATH_FILTER_CATALOG_TARGET_CONTAIN_TEXT_2 = "目录|点击阅读|回目录|完整目录|完整章节|全部目录|全部章节";


    //非全部章节下一页； 即：下一页
    public static final String XPATH_FILTER_CATALOG_NEXT_PAGE = "(下一页|下页)";
}
