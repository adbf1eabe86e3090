/*
 * Integer codes telling text books (0) apart from audio books (1).
 */
package com.lanrolor.fantasyhouse.constant

object BookType {

    const val TEXT = 0
    const val AUDIO = 1

}
