/*
 * Holds one shared string constant, "accept_agreement", for use as a key.
 */
package com.lanrolor.fantasyhouse.bkkk

object Bkkkeys {

    const val KEY_ACCEPT_AGREEMENT = "accept_agreement"

}
