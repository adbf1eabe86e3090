/*
 * Hosts UserBookReviewFragment in fragment_container. It copies the book name and author from the
 * launch intent into the fragment's arguments.
 */
package com.lanrolor.fantasyhouse.ui.main.community

import android.os.Bundle
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityUserBookReviewBinding

class UserBookReviewActivity:BaseActivity<ActivityUserBookReviewBinding>() {

    /**
     * Used both as intent extra names and as fragment argument names.
     */
    companion object{
        const val KEY_BOOK_NAME="book_name"
        const val KEY_BOOK_AUTHOR="book_author"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Adds the fragment only on first creation, because after recreation the FragmentManager
        // restores it and a second add would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragment_container, UserBookReviewFragment().apply {
            arguments= Bundle().apply {
                // A missing extra is stored as a null string.
                putString(KEY_BOOK_NAME, intent?.getStringExtra(KEY_BOOK_NAME))
                putString(KEY_BOOK_AUTHOR, intent?.getStringExtra(KEY_BOOK_AUTHOR))
            }
        }).commitAllowingStateLoss()

        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    override fun getViewBinding(): ActivityUserBookReviewBinding {
        return ActivityUserBookReviewBinding.inflate(layoutInflater)
    }

}
