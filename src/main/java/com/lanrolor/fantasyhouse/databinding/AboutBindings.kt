/*
 * Binds the About Us layout. The constructor finds the back view and four item views by id. The
 * companion builds a binding either from an existing root or from a fresh inflation of
 * activity_about_us.
 */
package com.lanrolor.fantasyhouse.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.R

// View bindings of the About Us screen (what the Android Gradle plugin would generate).

class ActivityAboutUsBinding(private val rootView: View) : ViewBinding {
    /**
     * Each of these five lookups uses requireViewById, which throws if the id is absent. A wrong
     * root therefore fails when the binding is built, not on first use.
     */
    @JvmField val ivBack: android.view.View = rootView.requireViewById(R.id.iv_back)
    @JvmField val userServiceAgreement: android.view.View = rootView.requireViewById(R.id.user_service_agreement)
    @JvmField val privacyProtectionInstructions: android.view.View = rootView.requireViewById(R.id.privacy_protection_instructions)
    @JvmField val guidanceProtectionRightHolders: android.view.View = rootView.requireViewById(R.id.guidance_protection_right_holders)
    @JvmField val technicalServiceStatement: android.view.View = rootView.requireViewById(R.id.technical_service_statement)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun bind(v: View) = ActivityAboutUsBinding(v)
        @JvmStatic @JvmOverloads
        fun inflate(i: LayoutInflater, p: ViewGroup? = null, a: Boolean = false) = bind(inflateInto(i, R.layout.activity_about_us, p, a))
    }
}
