package com.lanrolor.fantasyhouse.bookshelf.source.novelfetcher

/**
 * desc:   正文加载事件监听
 * 抛出的每个事件可能携带的数据如下：
 * onSucceed 正文，字符串格式
 * onFailed 报错信息
 */
abstract class FetchContentListener {
    /**
     * Empty default; only onSucceed and onFailed must be overridden.
     */
    open fun onStart(){}

    abstract fun onSucceed(content: String)

    abstract fun onFailed(error: String)
}
