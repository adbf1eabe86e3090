package com.jalvabex.feedback.bean

/** The feedback library's backend paths (module fantuanbbs). */
object NetConst {
    const val FEEDBACK_GET_IMG_TOKEN = "/fantuanbbs/feedback/getImgToken"
    const val FEEDBACK_INFORMATION = "/fantuanbbs/feedback/information"
}
