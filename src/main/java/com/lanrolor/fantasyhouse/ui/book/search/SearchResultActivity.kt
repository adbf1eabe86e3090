/*
 * Hosts a two-page search screen: a pager holding a book-source results page and a related-results
 * page, both built from the launch intent's extras, with tabs titled from string resources. Search
 * text is broadcast on the "searchQuery" bus channel when the user taps the keyboard search action
 * or the search button, when a search engine is picked, or when a new intent arrives, so the pages
 * can react to it. A "goToRelativeResults" bus event moves the pager to its second page. Key
 * presses go first to the visible page's fragment when it implements OnKeyDownCallback.
 */
package com.lanrolor.fantasyhouse.ui.book.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvabex.baselib.utils.DateUtils
import com.jalvabex.baselib.utils.LogUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.constant.SearchEngine
import com.lanrolor.fantasyhouse.databinding.ActivitySearchResultBinding
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.ui.widget.dialog.SSListSelectDialog
import com.lanrolor.fantasyhouse.utils.hideSoftInput
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import org.jetbrains.anko.internals.AnkoInternals

class SearchResultActivity : BaseActivity<ActivitySearchResultBinding>() {

    companion object {
        private const val TAG = "SearchResultActivity"
        const val INTENT_KEY_WORD = "key"
        const val INTENT_ENTRANCE = "entrance"
        const val INTENT_SEARCH_TYPE = "searchType"
        const val INTENT_REFERER_PAGE = "refererPage"
        const val SEARCH_TYPE_SOURCE = 0
        const val SEARCH_TYPE_SEARCH_ENGINE = 1

        /**
         * Puts keyword, entrance and referer into the intent under the constants above, with any
         * extra params added after them; refererPage defaults to the calling context's class name.
         */
        fun openActivity(
            activity: Context,
            keyWord: String,
            entrance: String,
            vararg params: Pair<String, Any?>,
            refererPage: String = activity.javaClass.name
        ) {
            AnkoInternals.internalStartActivity(
                activity,
                SearchResultActivity::class.java,
                arrayOf(
                    INTENT_KEY_WORD to keyWord,
                    INTENT_ENTRANCE to entrance,
                    INTENT_REFERER_PAGE to refererPage,
                    *params
                )
            )
        }

        /**
         * Passes the fragment's own class name as referer; if the fragment has no activity, it
         * only logs an error and starts nothing.
         */
        fun openActivity(fragment: Fragment, keyWord: String, entrance: String, vararg params: Pair<String, Any?>) {
            val fragmentActivity = fragment.activity
            if (fragmentActivity == null) {
                LogUtils.e(TAG, "Fragment的activity为空")
            } else {
                openActivity(fragmentActivity, keyWord, entrance, *params, refererPage = fragment.javaClass.name)
            }
        }
    }

    private lateinit var adapter: FragmentStateAdapter
    /**
     * Holds the same list given to the pager adapter so onKeyDown can find the visible fragment;
     * it stays null until initViews runs.
     */
    private var fragments:List<FragmentItem>?=null

    private fun initEvent() {
        // Any value posted on the channel jumps to index 1, which is SearchAboutFragment only
        // because of the order in createFragments; reordering that list changes the page shown.
        val observer = Observer<String> {
            binding.viewPager.setCurrentItem(1)
        }
        for (tag in arrayOf("goToRelativeResults")) {
            val observable: Observable<String> = LiveEventBus.get(tag, String::class.java)
            // With this activity as lifecycle owner, delivery follows the activity's lifecycle.
            observable.observe(this, observer)
        }
    }

    override fun getViewBinding(): ActivitySearchResultBinding {
        return ActivitySearchResultBinding.inflate(layoutInflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initViews()
        initEvent()
    }

    /**
     * A missing extra gives SEARCH_TYPE_SOURCE, so the pager stays on its first page by default.
     */
    private fun getIntentSearchType(): Int {
        return intent?.getIntExtra(INTENT_SEARCH_TYPE, SEARCH_TYPE_SOURCE) ?: SEARCH_TYPE_SOURCE
    }

    private fun getIntentKeyWord(): String {
        return intent?.getStringExtra(INTENT_KEY_WORD) ?: ""
    }

    /**
     * Both pages get the full intent extras, including keyword and search type; index 0 is the
     * source page and index 1 the related page, an order other code relies on.
     */
    private fun createFragments(): List<FragmentItem> {
        val fragmentItem1 = FragmentItem(App.INSTANCE.resources.getString(R.string.relevant_book_source),
            SearchBookFragment.newInstance(intent.extras)
        )
        val fragmentItem2 = FragmentItem(App.INSTANCE.resources.getString(R.string.relevant_search_result),
            SearchAboutFragment.newInstance(intent.extras)
        )
        return listOf<FragmentItem>(fragmentItem1, fragmentItem2)
    }

    private fun initViews() {
        val intentSearchType = getIntentSearchType()
        val intentKeyWord = getIntentKeyWord()
        val list = createFragments()
        fragments = list
        adapter = PagerAdapter(this, list)
        with(binding) {
            viewPager.adapter = adapter
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    LogUtils.i(TAG, "onTabSelected ${DateUtils.toString(System.currentTimeMillis())}")
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
            //绑定标签与页面
            TabLayoutMediator(tabLayout,viewPager)
            { tab, position -> run{
                tab.text = (list.get(position)).title
            }}.attach()

            // Only the search-engine type changes the start page; it finds SearchAboutFragment by
            // type instead of assuming its index, and switches without animation.
            if (intentSearchType == SEARCH_TYPE_SEARCH_ENGINE) {
               for (index in list.indices) {
                   if(list[index].fragment is SearchAboutFragment){
                       viewPager.setCurrentItem(index,false)
                       break
                   }
               }
            }
            appBar.etSearch.setText(intentKeyWord)
            appBar.ivSelectBrowser.setOnClickListener {
                SSListSelectDialog.show(
                    supportFragmentManager,
                    resources.getString(R.string.select_search_engine),
                    SearchEngine.getTitleList().toTypedArray(),
                    SearchEngine.getIconList().toIntArray(),
                    SearchEngine.getEngineIndex(AppConfig.aboutSearchEngine)
                ).confirm {
                    // The dialog reports the chosen row index, which is mapped back to an engine
                    // type and saved; the icon is then refreshed and the current text re-posted so
                    // results use the new engine.
                    AppConfig.aboutSearchEngine = SearchEngine.list[it].type
                    refreshSearchEngineIcon()
                    postQuery()
                }
            }
            // Shows the saved engine's icon when the screen opens, before any selection is made.
            refreshSearchEngineIcon()
            appBar.etSearch.setOnEditorActionListener { v, actionId, event ->
                return@setOnEditorActionListener when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        postQuery()
                        true
                    }
                    else -> false
                }
            }
            appBar.ivBack.setOnClickListener { finish() }
            appBar.tvSearch.setOnClickListener { postQuery() }
        }
    }

    private fun postQuery() {
        // The keyboard is hidden before the text is posted, and the text may be empty.
        binding.appBar.etSearch.hideSoftInput()
        LiveEventBus.get<String>("searchQuery").post(binding.appBar.etSearch.text.toString())
    }

    private fun refreshSearchEngineIcon() {
        binding.appBar.ivSelectBrowser.setImageResource(SearchEngine.getIconResId(AppConfig.aboutSearchEngine))
    }

    /**
     * Returns the stored fragment instances for each position instead of building new ones.
     */
    class PagerAdapter(fm: FragmentActivity, val items:List<FragmentItem>) : FragmentStateAdapter(fm) {

        override fun createFragment(position: Int): Fragment {
            return items.get(position).fragment
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Uses the pager's current index into fragments; while fragments is null the key falls
        // through to default handling.
        val selectFragment = fragments?.get(binding.viewPager.currentItem)?.fragment
        if (selectFragment is OnKeyDownCallback && selectFragment.onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    class FragmentItem(val title:String,val fragment:Fragment)
    /**
     * A fragment implements this to intercept key presses; returning true consumes the key, so the
     * activity's default handling, such as back, does not run.
     */
    interface OnKeyDownCallback {

        fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean

    }
    /**
     * Replaces the stored intent so getIntentKeyWord reads the new keyword; the pages are not
     * rebuilt, so the new keyword reaches them only through the re-posted query.
     */
    override fun onNewIntent(intent: Intent?) {
        intent?.let { setIntent(it) }
        super.onNewIntent(this.intent)
        binding.appBar.etSearch.setText(getIntentKeyWord())
        postQuery()
    }
}
