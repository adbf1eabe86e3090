package com.lanrolor.fantasyhouse.help.storage

import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.Option
import com.jayway.jsonpath.ParseContext

object Restore {
    /** json-path over the rule files; a missing path reads as null instead of throwing. */
    val jsonPath: ParseContext by lazy {
        JsonPath.using(Configuration.builder().options(Option.SUPPRESS_EXCEPTIONS).build())
    }
}
