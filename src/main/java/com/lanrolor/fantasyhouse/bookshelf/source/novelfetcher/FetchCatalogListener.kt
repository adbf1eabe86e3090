/*
 * Defines the callbacks for a catalog fetch: onStart has an empty default, while every subclass
 * must implement onProcessing and onFinish.
 */
package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher

import com.jalvabex.novelfetcher.info.HtmlInfo
import com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher.mapping.CatalogFetcherResult

/**
 * desc:   目录刷新事件监听
 * 抛出的每个事件可能携带的数据如下：
 * onProcessing，CatalogFetcherResult（当前刷新的数据）；HtmlInfo（当前书头部信息，可能为空）
 * onFinish，Error（是否存在错误）；成功时：CatalogFetcherResult
 */
abstract class FetchCatalogListener {
    /**
     * Empty default, so a subclass overrides it only when it needs a start signal.
     */
    open fun onStart(){}

    //回调执行完成，可能是执行成功也可能是失败（执行过程中的error）
    //参数 result 表示执行结果，不为空代表执行成功；参数 error 表示执行失败的原因
    abstract fun onFinish(result: CatalogFetcherResult?, error: String)

    //回调正在执行中，可用于展示进度等目的
    abstract fun onProcessing(result: CatalogFetcherResult, htmlInfo: HtmlInfo?);
}
