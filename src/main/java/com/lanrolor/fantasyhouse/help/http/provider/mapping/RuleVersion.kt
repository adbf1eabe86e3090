package com.lanrolor.fantasyhouse.help.http.provider.mapping

/** One book-source rule file (getRuleUrl): type 9 normal / 13 formal, its version and URL. */
data class RuleVersion(val type: Int, val version: Long, val rulesurl: String)
