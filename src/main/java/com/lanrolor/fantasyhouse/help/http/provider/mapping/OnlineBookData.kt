/*
 * Holds the bookcase's list of OnlineBook entries from a service reply.
 */
package com.lanrolor.fantasyhouse.help.http.provider.mapping

data class OnlineBookData(
    val bookcaseInfoList: List<OnlineBook>
)
