/*
 * List adapter base. Subclasses supply each row's binding, bind rows in convert and attach
 * handlers in registerListener. Items come through getItems. DiffRecyclerAdapter overrides
 * getItems and setItems to serve an AsyncListDiffer's list instead. addItem and removeItem detect
 * that override by identity and rebuild the list through setItems instead of editing the backing
 * list.
 */
package com.lanrolor.fantasyhouse.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list adapter over ITEMs, one [ViewBinding] per row. */
abstract class RecyclerAdapter<ITEM, VB : ViewBinding>(protected val context: Context) :
    RecyclerView.Adapter<ItemViewHolder>() {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Backing list, used only while getItems is not overridden.
     */
    private val items: MutableList<ITEM> = mutableListOf()

    open fun getItems(): List<ITEM> = items

    open fun getItem(position: Int): ITEM? = getItems().getOrNull(position)

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; null
     * empties it.
     */
    open fun setItems(items: List<ITEM>?) {
        this.items.clear()
        items?.let { this.items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addItem(item: ITEM) {
        // When getItems is served from elsewhere, such as the differ, the private list is unused,
        // so a new list goes through setItems instead.
        if (getItems() !== items) {
            setItems(getItems() + item)
            return
        }
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: ITEM) {
        if (getItems() !== items) {
            // List minus drops only the first element equal to item.
            setItems(getItems() - item)
            return
        }
        // Only the first equal entry is removed; an item that is absent changes nothing.
        val i = items.indexOf(item)
        if (i >= 0) {
            items.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    fun updateItem(item: ITEM) {
        // Only notifies the row; the item must equal an entry already in the list, for example the
        // same object after it was changed.
        val i = getItems().indexOf(item)
        if (i >= 0) notifyItemChanged(i)
    }

    override fun getItemCount() = getItems().size

    /**
     * An out-of-range position yields no item and therefore type 0.
     */
    final override fun getItemViewType(position: Int): Int =
        getItem(position)?.let { getItemViewType(it, position) } ?: 0

    open fun getItemViewType(item: ITEM, position: Int) = 0

    protected abstract fun getViewBinding(parent: ViewGroup, viewType: Int): VB

    protected abstract fun convert(holder: ItemViewHolder, binding: VB, item: ITEM, payloads: MutableList<Any>)

    abstract fun registerListener(holder: ItemViewHolder, binding: VB)

    private var itemClickListener: ((ItemViewHolder, ITEM) -> Unit)? = null

    /** A tap on a row (its root view) gives that row's item. */
    fun setOnItemClickListener(listener: (ItemViewHolder, ITEM) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = getViewBinding(parent, viewType)
        // The click listener is attached only if it was set before this holder was made; the item
        // is looked up at tap time through layoutPosition.
        return ItemViewHolder(binding).also { holder ->
            itemClickListener?.let { l -> binding.root.setOnClickListener { getItem(holder.layoutPosition)?.let { l(holder, it) } } }
            registerListener(holder, binding)
        }
    }

    /**
     * Left empty because the payload overload below is overridden, and RecyclerView calls that one
     * instead.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {}

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Binds by layoutPosition rather than the position given. payloads is empty for a full
        // bind and otherwise lets convert update only part of the row.
        getItem(holder.layoutPosition)?.let { convert(holder, holder.binding as VB, it, payloads) }
    }
}

/** A [RecyclerAdapter] whose list changes are computed by [diffItemCallback]. */
abstract class DiffRecyclerAdapter<ITEM, VB : ViewBinding>(context: Context) :
    RecyclerAdapter<ITEM, VB>(context) {

    protected abstract val diffItemCallback: DiffUtil.ItemCallback<ITEM>

    /**
     * Lazy because diffItemCallback is abstract and is set only after the subclass's constructor
     * has run.
     */
    private val differ by lazy { AsyncListDiffer(this, diffItemCallback) }

    override fun getItems(): List<ITEM> = differ.currentList

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getItems() override.
     */
    val items: List<ITEM> @JvmName("currentItems") get() = differ.currentList

    /**
     * Hands over a copy. Once a list is showing, the differ computes changes off the main thread,
     * so getItems can return the old list until that finishes.
     */
    override fun setItems(items: List<ITEM>?) = differ.submitList(items?.toList())
}
