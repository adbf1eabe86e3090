/*
 * Holds the row's ViewBinding, so adapters reach its views directly.
 */
package com.lanrolor.fantasyhouse.base.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ItemViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
