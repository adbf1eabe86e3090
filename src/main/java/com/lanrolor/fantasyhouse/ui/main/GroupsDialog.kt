/*
 * Shows the book groups in a bottom dialog, either as a three-column grid or as a vertical list
 * depending on the "grid_mode" preference, and passes the tapped group's id to a callback set by
 * the caller. On creation the two adapters are built first. An observer of the custom groups then
 * rebuilds both adapters' items from the database on every emission, so either layout is ready
 * when upSort picks one. The adapters call back into this dialog, and addMore opens a name prompt
 * that inserts a new group into the database.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.AkkBaseBottomDialog
import com.lanrolor.fantasyhouse.data.entities.Book
import com.lanrolor.fantasyhouse.data.entities.BookGroup
import com.lanrolor.fantasyhouse.data.entities.ShowBookGroup
import com.lanrolor.fantasyhouse.databinding.DialogGroupsBinding
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBaseBookshelfAdapter
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBookshelfGridAdapter
import com.lanrolor.fantasyhouse.ui.main.adapter.SSBookshelfListAdapter
import com.lanrolor.fantasyhouse.ui.widget.dialog.SSTextInputDialog
import com.lanrolor.fantasyhouse.utils.getPrefBoolean
import com.aldenex.common.help.getPrefBoolean
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment

/**
 * Serves as the adapters' callback target; of those methods only openGroup and addMore do work
 * here, and isUpdate always answers false.
 */
class GroupsDialog : AkkBaseBottomDialog(), com.lanrolor.fantasyhouse.ui.main.adapter.Callback {

    /**
     * Bound to the view inflated in onCreateView, so it can only be used once that view exists.
     */
    private val binding by viewBindingFragment(DialogGroupsBinding::bind)
    private lateinit var listAdapter: SSBookshelfListAdapter
    private lateinit var gridAdapter: SSBookshelfGridAdapter
    /**
     * Set by whoever opened the dialog; if it is left null, tapping a group just dismisses the
     * dialog.
     */
    var callback: Callback ?= null

    /**
     * Points at whichever of the two adapters upSort attached to the RecyclerView.
     */
    private lateinit var adapter: SSBaseBookshelfAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_groups, container, false)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // The adapters must exist before the observer fires, because it fills both lateinit
        // adapters.
        initViews()
        bindObserves()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.bg_group_books_bg)
    }

    private fun bindObserves(){
        // Each emission rebuilds the whole list: the group with id -4 comes first when the DAO
        // returns one, followed by the observed groups in their given order.
        App.db.bookGroupDao.liveDataCustomGroup().observe(this){
            val globalItem = App.db.bookGroupDao.getByID(-4L)
            val list = ArrayList<ShowBookGroup>()

            val groupList = ArrayList<BookGroup>()
            if(globalItem != null){
                groupList.add(globalItem)
            }
            groupList.addAll(it)

            for(group in groupList){
                // Example: a group with 6 books yields a count of 6 and the cover URLs of its
                // first four books, while a group with no books yields 0 and an empty cover list.
                val gBooks = App.db.bookDao.getBooksByGroup(group.groupId)
                val covers = ArrayList<String?>()
                for(i in 0 until gBooks.size){
                    if(covers.size < 4){
                        covers.add(gBooks[i].coverUrl)
                    }
                }
                list.add(ShowBookGroup(group, gBooks.size, covers))
            }

            // Both adapters get the same rows plus a trailing "add" item, so switching layout in
            // upSort shows identical content.
            listAdapter.setItems(list)
            listAdapter.addItem("add")
            gridAdapter.setItems(list)
            gridAdapter.addItem("add")
        }
    }

    private fun initViews(){
        listAdapter = SSBookshelfListAdapter(requireContext(), this)
        gridAdapter = SSBookshelfGridAdapter(requireContext(), this)
        binding.apply {

        }
        upSort()
    }

    private fun showAddGroup(){
        val dialog = SSTextInputDialog.show(childFragmentManager, getString(R.string.dialog_title), "请输入自定义分类名称")
        dialog.listenConfirm {
            execute{
                // Pick the lowest bit not yet used by any group id
                val taken = App.db.bookGroupDao.idsSum
                // Example: an idsSum of 11 (binary 1011) has bits 1 and 2 taken, so id ends at 4.
                var id = 1L
                while ((id and taken) != 0L) {
                    id = id.shl(1)
                }
                // The new group is ordered after every existing one by taking the current maximum
                // order plus one.
                App.db.bookGroupDao.insert(
                    BookGroup(
                        groupId = id,
                        groupName = it,
                        order = App.db.bookGroupDao.maxOrder + 1
                    )
                )
            }
        }
    }

    private fun upSort() {
        binding.apply {
            // Grid mode is the default when the preference has never been set.
            val isGrid = getPrefBoolean("grid_mode",true)
            if (isGrid) {
                rvGroups.adapter = gridAdapter
                adapter = gridAdapter
                rvGroups.layoutManager = GridLayoutManager(requireContext(), 3)
            } else {
                rvGroups.adapter = listAdapter
                adapter = listAdapter
                rvGroups.layoutManager = LinearLayoutManager(requireContext()).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
            }
        }
    }

    override fun isUpdate(bookUrl: String)= false

    override fun refresh() {
    }

    override fun open(book: Book?) {

    }

    override fun openGroup(group: ShowBookGroup?) {
        // A null group skips the callback, but the dialog is dismissed in both cases.
        group?.let {
            callback?.groupSelectComplete(it.group.groupId)
        }
        dismiss()
    }

    override fun addMore() {
        showAddGroup()
    }

    override fun checkedIndex(index: Int) {
    }

    override fun editMode(show: Boolean) {
    }

    interface Callback {
        fun groupSelectComplete(groupId: Long)
    }

    companion object {
        /**
         * Returns the shown dialog so the caller can assign callback afterwards.
         */
        fun show(fm: FragmentManager): GroupsDialog {
            val dialog = GroupsDialog()
            dialog.show(fm, "groupsDialog")
            return dialog
        }
    }
}
