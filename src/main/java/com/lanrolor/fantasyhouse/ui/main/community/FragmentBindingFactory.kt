/*
 * Function object that builds the book-list details view binding from a fragment whose view has
 * already been created.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.lanrolor.fantasyhouse.databinding.FragmentCommunityBookListDetailsBinding

class FragmentBindingFactory : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        // requireView throws IllegalStateException if this is invoked before the fragment's view
        // exists or after it is destroyed.
        return FragmentCommunityBookListDetailsBinding.bind(fragment.requireView())
    }

}
