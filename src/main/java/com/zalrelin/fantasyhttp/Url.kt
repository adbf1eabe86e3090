/*
 * Holds the app-wide base URL, marked as rxhttp's default domain.
 */
package com.zalrelin.fantasyhttp

import kotlin.jvm.JvmField

import rxhttp.wrapper.annotation.DefaultDomain

/**
 *
 * 统一管理基础域名
 *
 */
object Url {
    @JvmField
    @DefaultDomain
    var baseUrl: String = ""
}
