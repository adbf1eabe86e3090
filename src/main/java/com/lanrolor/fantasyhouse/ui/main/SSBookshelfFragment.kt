/*
 * Shows the user's bookshelf and runs its edit mode. Each time the ungrouped-books query emits,
 * upBookshelf rebuilds one mixed item list and hands the same list to both the grid and the list
 * adapter; the field `adapter` points at whichever one the "grid_mode" preference selects. That
 * list holds, in order: an optional push book, a local-group tile, custom-group tiles, ungrouped
 * books and an "add" marker. Selections combine the active adapter's picks with
 * groupBookSelectedMap, which holds books picked inside group dialogs. Delete, move and new-group
 * actions all use that combined selection. Push-book changes come from PushBookViewModel and are
 * patched into the shown item, and LiveEventBus events trigger re-layout, push-book requests or
 * single-item redraws.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.bookshelf.book.PushBookViewModel
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookGroup
import com.lanrolor.fantasyhouse.data.entities.ShowBookGroup
import com.lanrolor.fantasyhouse.databinding.FragmentSsBookshelfBinding
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.ui.book.cache.CacheActivity
import com.lanrolor.fantasyhouse.ui.book.local.ImportBookActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.book.search.SearchInputActivity
import com.lanrolor.fantasyhouse.ui.dialog.QQGroupJoinDialog
import com.lanrolor.fantasyhouse.ui.main.adapter.Callback
import com.lanrolor.fantasyhouse.ui.main.adapter.PushBookCallback
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBaseBookshelfAdapter
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBookshelfGridAdapter
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBookshelfListAdapter
import com.lanrolor.fantasyhouse.ui.main.bookshelf.BookshelfPreference
import com.lanrolor.fantasyhouse.ui.main.bookshelf.PushBookListActivity
import com.lanrolor.fantasyhouse.ui.widget.BookshelfBottomEditModeWindow
import com.lanrolor.fantasyhouse.ui.widget.BookshelfTopEditModeWindow
import com.lanrolor.fantasyhouse.ui.widget.dialog.SSTextInputDialog
import com.lanrolor.fantasyhouse.ui.widget.dialog.TitleConfirmDialog
import com.lanrolor.fantasyhouse.utils.dp
import com.lanrolor.fantasyhouse.utils.getPrefBoolean
import com.aldenex.common.help.getPrefBoolean
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.lanrolor.fantasyhouse.utils.getViewModelOfActivity
import com.lanrolor.fantasyhouse.utils.putPrefBoolean
import com.aldenex.common.help.putPrefBoolean
import com.lanrolor.fantasyhouse.utils.toast
import com.lanrolor.fantasyhouse.utils.visible
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.internals.AnkoInternals

class SSBookshelfFragment : BaseFragment(R.layout.fragment_ss_bookshelf),
    Callback, BookshelfTopEditModeWindow.Callback, BookshelfBottomEditModeWindow.Callback,
    PushBookCallback {
    private val binding by viewBindingFragment<FragmentSsBookshelfBinding>()
    /**
     * Looked up through getViewModelOfActivity on every read rather than cached; upToc, clearMark
     * and updateList all go through it.
     */
    private val activityViewModel: MainViewModel
        get() = getViewModelOfActivity(MainViewModel::class.java)
    private val pushBookListViewModel: PushBookViewModel
        get() = getViewModel(PushBookViewModel::class.java)
    /**
     * Null until the view model has a value or when there is none; it decides whether upBookshelf
     * builds a pushBook and whether grid position 0 spans the full row.
     */
    private val firstPushBook: PushBook?
        get() = pushBookListViewModel.firstPushBookLiveData.value

    /**
     * Changed only through editMode(); the back-press callback reads it to decide whether a back
     * press leaves edit mode.
     */
    var isEditMode = false
        private set

    private lateinit var listAdapter: SSBookshelfListAdapter
    private lateinit var gridAdapter: SSBookshelfGridAdapter
    /**
     * Set by upSort to gridAdapter or listAdapter, so upSort must run before anything touches it,
     * or the lateinit read throws.
     */
    internal lateinit var adapter: SSBaseBookshelfAdapter
    private val editTopWindow by lazy { BookshelfTopEditModeWindow(requireActivity(), this) }
    private val editBottomWindow by lazy { BookshelfBottomEditModeWindow(requireActivity(), this) }
    /**
     * True between onPause and onResume; push-book updates that arrive meanwhile are dropped, not
     * queued.
     */
    private var isPause = false
    /**
     * Kept so upBookshelf can detach the previous query's observer before observing a new one;
     * without that, each call would add another observer and every database change would rebuild
     * the list once per observer.
     */
    private var list: LiveData<List<Book>>? = null
    /**
     * The PushBook object currently placed in both adapters; the push-book observer edits this
     * same object in place so adapter.updateItem and removeItem can find it. Null means none is
     * shown.
     */
    private var pushBook: PushBook? = null

    /**
     * Books picked inside GroupBooksDialog, keyed by group id. Each dialog result replaces that
     * group's entry as a whole. cancel, editMode(false) and deselect-all clear it.
     */
    private val groupBookSelectedMap = mutableMapOf<Long, ArrayList<Book>>()
    /**
     * Sums the sizes of all lists, e.g. group 5 with 2 books and group 7 with 3 books gives 5.
     */
    private val groupBookSelectedCount: Int
        get() {
            var count = 0
            groupBookSelectedMap.forEach {
                count += it.value.size
            }
            return count
        }

    /**
     * Main-thread handler whose pending callbacks and messages are dropped when the fragment is
     * hidden or stopped, or when its view is destroyed.
     */
    private val adHandler = Handler(Looper.getMainLooper())

    /**
     * A null book opens nothing; otherwise the reader gets the book's URL, the book itself, the
     * entry label and the extra pair "from" to "from_bookshelf".
     */
    private fun openReadBookActivity(book: Book?, entryFrom: String) {
        book?.let {
            ReadBookActivity.openActivity(
                this,
                it.bookUrl,
                it,
                entryFrom,
                "from" to "from_bookshelf"
            )
        }
    }

    /**
     * Moves the books selected in the adapter to the group chosen in GroupsDialog, writing one
     * update per book, then ends the selection and shows a toast.
     */
    internal fun showGroupBooksDialog() {
        GroupsDialog.show(childFragmentManager).callback = object : GroupsDialog.Callback {
            override fun groupSelectComplete(groupId: Long) {
                var newGroupId = groupId
                // A chosen id of -4 is stored as 0; any other id passes unchanged, e.g. 12 stays
                // 12.
                if (newGroupId == -4L) {
                    newGroupId = 0
                }
                adapter.getSelectedBook().forEach {
                    it.group = newGroupId
                    App.db.bookDao.update(it)
                }
                // cancel hides only the bottom window, so the top window is hidden here first.
                editTopWindow.hide()
                cancel()
                toast(R.string.move_book_success_toast)
            }
        }
    }

    /**
     * Read from preferences on every access, with grid as the default when nothing is stored.
     */
    private val isGridMode: Boolean
        get() = getPrefBoolean("grid_mode", true)

    /**
     * The callback is registered with this fragment as lifecycle owner, so it is only active while
     * the fragment is started. In edit mode a back press leaves edit mode and clears the
     * selection.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isEditMode) {
                        editMode(false)
                        cancel()
                    }
                }
            }
        )
    }

    /**
     * Both adapters are built before initViews, because upSort attaches one of them to the
     * RecyclerView and upBookshelf fills both.
     */
    override fun onFragmentCreated(view: View, bundle: Bundle?) {
        listAdapter = SSBookshelfListAdapter(requireContext(), this, this)
        gridAdapter = SSBookshelfGridAdapter(requireContext(), this, this)
        initViews()
        bindListeners()
        bindObserves()
    }

    private fun bindObserves() {
        // A sort-mode change re-installs the adapter and layout manager and asks for the push book
        // again; the posted value is ignored.
        arrayOf("change_bookshelf_sort_mode").forEach {
            LiveEventBus.get(it, Boolean::class.java).observe(this) { _ ->
                upSort()
                upPushBook()
            }
        }
        // Only a true value acts: it refreshes the push book and may fetch install push books.
        arrayOf("select_sex_complete").forEach {
            LiveEventBus.get(it, Boolean::class.java).observe(this) { selected ->
                if (selected) {
                    upPushBook()
                    upAppInstallPushBook()
                }
            }
        }
        // A book whose catalog check ended is redrawn (its mark shows again, or stays hidden).
        LiveEventBus.get("upBookToc", String::class.java).observe(this) { url ->
            adapter.getItems().indexOfFirst { it is Book && it.bookUrl == url }
                .takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
        }
        // Four cases. With no pushBook on screen, a new value triggers a full rebuild. With one
        // shown, a null value removes it from both adapters. A non-null value copies its fields
        // into the shown object.
        pushBookListViewModel.firstPushBookLiveData.observe(this) {
            // Skips the update while paused; LiveData will not hand the same value in again on
            // resume.
            if (isPause) return@observe
            if (pushBook == null) {
                if (it != null) {
                    upBookshelf()
                }
            } else {
                if (it == null) {
                    pushBook?.let { pb ->
                        gridAdapter.removeItem(pb)
                        listAdapter.removeItem(pb)
                    }
                    pushBook = null
                } else {
                    pushBook?.let { pb ->
                        pb.bookName = it.bookName
                        pb.bookAuthor = it.bookAuthor
                        pb.intro = it.intro
                        pb.tag = it.tag
                        pb.recommendText = it.recommendText
                        pb.bookImgUrl = it.bookImgUrl

                        // This local shadows the field. Only the adapter picked by the preference
                        // is notified; the other adapter holds the same object, so its fields
                        // change too without a notify.
                        val adapter = if (isGridMode) gridAdapter else listAdapter
                        adapter.updateItem(pb)
                    }
                }
            }
        }
    }

    private fun bindListeners() {
        binding.ivSearch.setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                SearchInputActivity::class.java,
                emptyArray()
            )
        }
        binding.refreshLayout.apply {
            setColorSchemeColors(
                ResourcesCompat.getColor(
                    resources, R.color.theme_blue,
                    App.INSTANCE.theme
                )
            )
            // The spinner is stopped at once; the catalog check itself runs through the activity
            // view model for every web book.
            setOnRefreshListener {
                binding.refreshLayout.isRefreshing = false
                activityViewModel.upToc(App.db.bookDao.webBooks)
                // The marks of the books being checked hide until their check ends.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
        binding.ivNight.setOnClickListener {
            updateNightStatue(!AppConfig.isNightTheme)
        }
        binding.ivMore.setOnClickListener {
            // The menu overlay lives in the activity layout. Tapping toggles it, and its contents
            // are set up again each time it opens.
            val pop = requireActivity().findViewById<View>(R.id.bookshelf_menu)
            if (pop.visibility == View.VISIBLE) {
                pop.visible(false)
            } else {
                pop.visible(true)
                showMenuPopup()
            }
        }
        binding.bookshelfEmpty.tvGoSearch.setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                SearchInputActivity::class.java,
                emptyArray()
            )
        }
        binding.ivGroup.setOnClickListener {
            QQGroupJoinDialog().show(childFragmentManager, "QQGroupJoinDialog")
        }
        // Sets the night button's text and icon from the stored theme without applying any theme
        // change.
        initNightStatue()
    }

    private fun initNightStatue() {
        updateNightText(AppConfig.isNightTheme)
    }

    /**
     * upSort comes first so `adapter` and the RecyclerView are ready before upBookshelf's first
     * emission arrives.
     */
    private fun initViews() {
        upSort()
        upPushBook()
        upBookshelf()
    }

    /**
     * Wires the activity-level menu views each time the menu opens, so each listener sees the mode
     * current at that moment.
     */
    private fun showMenuPopup() {
        val pop = requireActivity().findViewById<View>(R.id.bookshelf_menu)
        val menuView = requireActivity().findViewById<View>(R.id.cv_menu)
        val tvChangeStyle = requireActivity().findViewById<TextView>(R.id.tv_change_style)
        val tvImport = requireActivity().findViewById<TextView>(R.id.tv_import)
        val tvDownloadManager = requireActivity().findViewById<TextView>(R.id.tv_download_manager)
        val gridMode = isGridMode
        val lp = menuView.layoutParams as ConstraintLayout.LayoutParams
        // Places the menu card just under the header: its top margin is the header height plus
        // 4.dp, and its end margin is 10.dp.
        lp.setMargins(0, binding.header.height + 4.dp, 10.dp, 0)

        // The label names the mode a tap switches to, e.g. in grid mode it reads as list mode.
        tvChangeStyle.text = if (gridMode) {
            resources.getText(R.string.list_mode)
        } else {
            resources.getText(R.string.grid_mode)
        }
        tvChangeStyle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (gridMode) {
                R.drawable.ic_list2_min
            } else {
                R.drawable.ic_list1_min
            }, 0, 0, 0
        )
        // Stores the opposite of the mode captured when the menu opened. The switch itself happens
        // in the sort-mode observer.
        tvChangeStyle.setOnClickListener {
            updateStyleStatue(!gridMode)
            pop.visible(false)
        }
        tvImport.setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                ImportBookActivity::class.java,
                emptyArray()
            )
            pop.visible(false)
        }
        tvDownloadManager.setOnClickListener {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                CacheActivity::class.java,
                emptyArray()
            )
            pop.visible(false)
        }
        // Tapping the overlay outside the card closes the menu.
        pop.setOnClickListener {
            it.visible(false)
        }
    }

    /**
     * Does nothing when LocationIsolateManager.isIsolate() returns true or once the fetched flag
     * is set. Otherwise it requests install push books and, on a non-empty result, rebuilds the
     * shelf.
     */
    private fun upAppInstallPushBook() {
        if (LocationIsolateManager.isIsolate()) return
        if (BookshelfPreference.hasGetInstallPushBook) {
            return
        }
        pushBookListViewModel.requestAppInstallPushBooks()
        pushBookListViewModel.appInstallPushBookLiveData.observe(this) {
            if (!it.isNullOrEmpty()) {
                upBookshelf()
            }
        }
    }

    /**
     * Each emission runs the group queries synchronously inside the observer. For example, a push
     * book, 3 local books, one custom group of 6 and 10 ungrouped books give PushBook, local tile,
     * group tile with 4 covers, 10 books and "add": 14 items.
     */
    internal fun upBookshelf() {
        LogUtils.i(TAG, "upBookshelf")
        list?.removeObservers(this@SSBookshelfFragment)
        list = App.db.bookDao.observeNoGroup()
        list?.observe(this) { baseBooks ->
            val bookList = arrayListOf<Any>()
            // A fresh copy is made on each rebuild when a value exists; when it is null, the
            // previous pushBook, if any, is kept and shown again.
            firstPushBook?.let {
                pushBook = PushBook(
                    bookName = it.bookName,
                    bookAuthor = it.bookAuthor,
                    intro = it.intro,
                    tag = it.tag,
                    recommendText = it.recommendText,
                    bookImgUrl = it.bookImgUrl
                )
            }
            // The local copy gives a stable value for the null check, since the field is a var.
            val pushBook = pushBook
            pushBook?.let {
                bookList.add(it)
            }
            //本地书籍分组
            val localGroup = App.db.bookGroupDao.getByID(-2L)
            if (localGroup != null) {
                val localBooks = App.db.bookDao.booksLocal
                if (localBooks.isNotEmpty()) {
                    bookList.add(ShowBookGroup(localGroup, localBooks.size, emptyList()))
                }
            }
            // A custom group with no books gets no tile.
            App.db.bookGroupDao.customGroup().forEach { group ->
                val booksByGroup = App.db.bookDao.getBooksByGroupOrder(group.groupId)
                val coverList = arrayListOf<String?>()
                // Collects at most the first four covers in group order, e.g. a group of 6 yields
                // the covers at indices 0 to 3.
                for (i in booksByGroup.indices) {
                    if (coverList.size < 4) {
                        coverList.add(booksByGroup[i].coverUrl)
                    } else {
                        break
                    }
                }
                if (booksByGroup.isNotEmpty()) {
                    bookList.add(ShowBookGroup(group, booksByGroup.size, coverList))
                }

            }
            bookList.addAll(baseBooks)
            // The "add" marker is appended only to a non-empty list, so an empty shelf shows the
            // empty view instead.
            if (bookList.isNotEmpty()) {
                bookList.add("add")
            }

            binding.apply {
                bookshelfEmpty.root.visible(bookList.isEmpty())
                refreshLayout.visible(bookList.isNotEmpty())
            }
            LogUtils.e(TAG,"更新书架书籍")
            // Both adapters receive the same list, so switching mode needs no reload.
            gridAdapter.setItems(bookList)
            listAdapter.setItems(bookList)
        }

    }

    /**
     * Only sends the request; the result arrives through the firstPushBookLiveData observer.
     */
    private fun upPushBook() {
        pushBookListViewModel.requestBookshelfPushBook()
    }

    private fun upSort() {
        binding.apply {
            if (isGridMode) {
                rvBookshelf.adapter = gridAdapter
                adapter = gridAdapter
                // Three columns. Position 0 spans all three while a first push book exists, view
                // types 4 and 5 also span all three, and every other item takes one column.
                rvBookshelf.layoutManager = GridLayoutManager(requireContext(), 3).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (firstPushBook != null && position == 0) {
                                3
                            } else if (gridAdapter.getItemViewType(position) == 4 || gridAdapter.getItemViewType(
                                    position
                                ) == 5
                            ) {
                                3
                            } else {
                                1
                            }
                        }
                    }
                }
            } else {
                rvBookshelf.adapter = listAdapter
                rvBookshelf.layoutManager = LinearLayoutManager(requireContext()).apply {
                    orientation = RecyclerView.VERTICAL
                }
                adapter = listAdapter
            }
        }
    }

    /**
     * The theme is applied only when it actually changes; the button's text and icon are refreshed
     * either way.
     */
    private fun updateNightStatue(isNight: Boolean) {
        if (AppConfig.isNightTheme != isNight) {
            AppConfig.isNightTheme = isNight
            App.INSTANCE.applyDayNight(requireActivity())
        }
        updateNightText(isNight)
    }

    /**
     * The button shows the mode a tap would switch to: at night it reads as day with the sun icon.
     */
    private fun updateNightText(isNight: Boolean) {
        binding.ivNight.text = if (isNight) {
            resources.getText(R.string.day)
        } else {
            resources.getText(R.string.night)
        }
        binding.ivNight.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, if (isNight) {
                R.drawable.ic_sun
            } else {
                R.drawable.ic_moon
            }, 0, 0
        )
    }

    /**
     * The preference is written before the event is posted, because the observer's upSort reads
     * isGridMode.
     */
    private fun updateStyleStatue(grid: Boolean) {
        putPrefBoolean("grid_mode", grid)
        LiveEventBus.get<Boolean>("change_bookshelf_sort_mode").post(true)
    }

    /**
     * Adapter callback; it rebuilds the whole list.
     */
    override fun refresh() {
        upBookshelf()
    }

    override fun open(book: Book?) {
        // Opening a book from the shelf clears its new-chapter mark.
        book?.let { activityViewModel.clearMark(it) }
        // The entry label passed on differs for books whose isRecommend is true.
        openReadBookActivity(book, if (book?.isRecommend == true) "书架推荐书籍" else "书架")
    }

    override fun openPushBook(book: PushBook) {
        // The view model turns the PushBook into a Book and calls back; a null result is only
        // logged.
        pushBookListViewModel.toBook(book) { sBook ->
            sBook?.let {
                openReadBookActivity(it, "书架轮播")
            } ?: LogUtils.e(TAG, "openPushBook transToBook失败")

        }
    }

    /**
     * The list screen receives the push book's name and author as extras.
     */
    override fun openPushBookList(book: PushBook) {
        AnkoInternals.internalStartActivity(
            requireActivity(),
            PushBookListActivity::class.java,
            arrayOf(
                "bookName" to book.bookName,
                "bookAuthor" to book.bookAuthor
            )
        )
    }

    /**
     * A null group is ignored. The dialog gets every book picked so far, and its count adds the
     * adapter's picks to groupBookSelectedCount, e.g. 2 plus 3 gives 5.
     */
    override fun openGroup(b: ShowBookGroup?) {
        b ?: return
        var selected = arrayListOf<Book>()
        groupBookSelectedMap.values.forEach { books ->
            selected.addAll(books)
        }
        selected.addAll(adapter.getSelectedBook())
        GroupBooksDialog.show(
            childFragmentManager,
            b.group.groupId,
            adapter.editMode,
            b.group.groupName,
            adapter.getSelectedBookCount() + groupBookSelectedCount,
            adapter.selectedAll,
            selected
        ).setCallback(object : GroupBooksDialog.Callback {
            override fun groupSelectComplete(books: List<Book>, editMode: Boolean) {
                adapter.editMode = editMode
                // The dialog must return an ArrayList, or this cast throws. The result replaces
                // any earlier picks for this group.
                groupBookSelectedMap[b.group.groupId] = books as ArrayList<Book>
            }

            override fun isUpdate(bookUrl: String): Boolean {
                return activityViewModel.updateList.contains(bookUrl)
            }
        })
    }

    /**
     * A book counts as updated when its URL is in the activity view model's updateList.
     */
    override fun isUpdate(bookUrl: String): Boolean {
        return activityViewModel.updateList.contains(bookUrl)
    }

    /**
     * Shows or hides both edit windows and posts the new state on "bookshelf_edit_mode". Leaving
     * edit mode also drops group picks; adapter.editMode is not touched here.
     */
    override fun editMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        if (isEditMode) {
            editTopWindow.show()
            editBottomWindow.show()
        } else {
            editTopWindow.hide()
            editBottomWindow.hide()
            groupBookSelectedMap.clear()
        }
        LiveEventBus.get<Boolean>("bookshelf_edit_mode").post(isEditMode)
    }

    override fun addMore() {
        AnkoInternals.internalStartActivity(
            requireActivity(),
            SearchInputActivity::class.java,
            emptyArray()
        )
    }


    /**
     * Turns the adapter's edit mode off, hides the bottom window and clears group picks. It does
     * not change isEditMode or hide the top window.
     */
    override fun cancel() {
        adapter.editMode = false
        editBottomWindow.hide()
        groupBookSelectedMap.clear()
    }

    /**
     * Collects adapter picks and group picks, shows a toast when there are none, and otherwise
     * asks for confirmation with the total count.
     */
    override fun del() {
        val selected = arrayListOf<Book>()
        selected.addAll(adapter.getSelectedBook())
        groupBookSelectedMap.values.forEach { books ->
            selected.addAll(books)
        }
        if (selected.isEmpty()) {
            toast(R.string.no_books_selected)
            return
        }
        TitleConfirmDialog.show(
            childFragmentManager,
            resources.getString(R.string.dialog_title),
            resources.getString(R.string.book_delete_hint, selected.size)
        ).listenConfirm {
            // Edit mode ends at once; the shelf's observer drops the deleted rows.
            editTopWindow.hide()
            cancel()
            if (isEditMode) editMode(false)
            // `selected` was built before the dialog opened, so selection changes made after the
            // confirm do not alter what is deleted.
            launch(Dispatchers.IO) {
                deleteBooks(selected)
            }
        }

    }

    /**
     * Selecting all does not add group picks; only deselecting clears them.
     */
    override fun selectedAll() {
        adapter.selectedAll = !adapter.selectedAll
        editBottomWindow.upSelectedAll(adapter.selectedAll)
        if (!adapter.selectedAll) {
            groupBookSelectedMap.clear()
        }
    }

    /**
     * The index is unused; this only re-syncs the bottom window's select-all state.
     */
    override fun checkedIndex(index: Int) {
        editBottomWindow.upSelectedAll(adapter.selectedAll)
    }

    /**
     * With no custom groups, the user names a new group for the selected books; otherwise the
     * existing-group chooser opens.
     */
    override fun category() {
        val customGroups = App.db.bookGroupDao.customGroup()
        if (customGroups.isEmpty()) {
            SSTextInputDialog.show(
                parentFragmentManager,
                App.INSTANCE.resources.getString(R.string.new_group),
                App.INSTANCE.resources.getString(R.string.text_input_hint_text)
            ).listenConfirm { groupName ->
                if (groupName.isNotBlank()) {
                    // Blank names are ignored. The database work runs on Dispatchers.IO, and the
                    // new group is inserted with order 999 before the books point at it.
                    launch(Dispatchers.IO) {
                        val id = getGroupId(adapter.getSelectedBook(), groupName, this@SSBookshelfFragment)
                        val group = BookGroup(
                            groupId = id,
                            groupName = groupName,
                            order = 999
                        )
                        App.db.bookGroupDao.insert(group)
                        adapter.getSelectedBook().forEach {
                            it.group = group.groupId
                            App.db.bookDao.update(it)
                        }
                        // The window and adapter changes go back to the main thread.
                        withContext(Dispatchers.Main) {
                            editTopWindow.hide()
                            cancel()
                        }
                    }

                }
            }
        } else {
            showGroupBooksDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    /**
     * Only hiding clears the handler; showing the fragment again does nothing here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            adHandler.removeCallbacksAndMessages(null)
        }
    }

    override fun onStop() {
        super.onStop()
        adHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Tag used in this fragment's log calls.
         */
        private const val TAG = "SSBookshelfFragment"
    }
}
