/*
 * Binds the community content layout to a fragment's current view; requireView throws if the
 * fragment has no view yet or any more.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.lanrolor.fantasyhouse.databinding.FragmentCommunityContentBinding

class CommunityContentBindingFactory : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return FragmentCommunityContentBinding.bind(fragment.requireView())
    }
}
