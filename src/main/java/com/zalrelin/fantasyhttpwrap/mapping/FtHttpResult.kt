/*
 * Carries a server reply's error code, message and raw data string, and normalises success codes.
 * The plain success code and several like, delete, mark-read and attention codes all count as
 * success. getSuccessCode maps each of them to the plain success code and every other code to
 * null.
 */
package com.zalrelin.fantasyhttpwrap.mapping

open class FtHttpResult(
    val errCode: String?,
    val msg: String?,
    open val data: String? = null
) {
    override fun toString(): String {
        return "FtHttpResult(errCode=$errCode, msg=$msg, data=$data)"
    }

    companion object {
        const val STATUS_CODE_SUCCESS = "000000"
        const val ERR_NUM_BOOK_REVIEW_NOT_LIKE_SUCCESS = "501002"
        const val ERR_NUM_BOOK_REVIEW_IS_LIKE_SUCCESS = "501001"
        const val ERR_NUM_BOOK_LIST_NOT_LIKE_SUCCESS = "502009"
        const val ERR_NUM_BOOK_LIST_IS_LIKE_SUCCESS = "502008"
        const val ERR_NUM_TALK_IS_LIKE_SUCCESS = "503001"
        const val ERR_NUM_TALK_NOT_LIKE_SUCCESS = "503002"
        const val ERR_NUM_MSG_DEL_SUCCESS = "601001"
        const val ERR_NUM_MSG_FLAG_READ_SUCCESS = "601003"
        const val ERR_NUM_IS_ATTENTION_SUCCESS = "602001"
        const val ERR_NUM_NOT_ATTENTION_SUCCESS = "602003"

        // Codes that count as success, each mapped to the plain success code
        private val ERR_NUM_OK_MAP = mapOf(
            STATUS_CODE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_BOOK_REVIEW_NOT_LIKE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_BOOK_REVIEW_IS_LIKE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_BOOK_LIST_NOT_LIKE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_BOOK_LIST_IS_LIKE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_TALK_IS_LIKE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_TALK_NOT_LIKE_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_MSG_DEL_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_MSG_FLAG_READ_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_IS_ATTENTION_SUCCESS to STATUS_CODE_SUCCESS,
            ERR_NUM_NOT_ATTENTION_SUCCESS to STATUS_CODE_SUCCESS
        )

        /**
         * Example: "501001" gives "000000", "000000" gives "000000", and "40000" gives null, as do
         * null and blank input.
         */
        fun getSuccessCode(errCode: String?): String? {
            // Besides rejecting blank codes, this check smart-casts errCode to a non-null String
            // so it can be used as a map key.
            if (errCode.isNullOrBlank()) {
                return null
            }

            return ERR_NUM_OK_MAP[errCode]
        }
    }
}
