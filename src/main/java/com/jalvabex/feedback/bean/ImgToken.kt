package com.jalvabex.feedback.bean

/** The backend's answer for one image upload: the Qiniu key (also reported with the feedback) and the upload token. */
class ImgToken(val fkName: String, val fkKey: String)
