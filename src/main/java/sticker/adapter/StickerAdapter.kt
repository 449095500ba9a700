/*
 * Lists sticker categories in a vertical RecyclerView, where each row shows the category title
 * above a horizontal strip of up to five stickers from a nested StickerRowAdapter. Items live in
 * snaps, and addStickers appends pages to it. addProgress and removeProgress add and remove a
 * trailing placeholder, which getItemViewType turns into a progress row while showProgress is set.
 * Sticker clicks go to clickListener with the row's position, and title clicks open the category
 * in StickerImageActivity.
 */
package sticker.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ClickCallback
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.stickeractivity.StickerImageActivity
import com.pelnofen.logomakerapp.model.StickerCategoryList
import com.pelnofen.logomakerapp.model.ThumbnailSticker
import sticker.StickerRowAdapter
import java.util.ArrayList
import java.util.Locale

class StickerAdapter(private var context: Context, private var numberOfColumns: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * The progress type is used for the trailing placeholder and the snap type for every
         * category row.
         */
        private const val ITEM_VIEW_TYPE_PROGRESS = 0
        private const val ITEM_VIEW_TYPE_SNAP = 2
    }

    private var showProgress = false

    private val snaps: ArrayList<ThumbnailSticker> = ArrayList()

    var clickListener: ClickCallback<ArrayList<StickerCategoryList>, Int, String, Activity, String>? = null

    private fun onStickerClicked(
        stickerAdapter: StickerAdapter,
        categoryStickers: ThumbnailSticker,
        type: String,
        v: View?
    ) {
        // The context must be a StickerImageActivity here, and the title click passes the
        // category's full list, not the five stickers shown.
        val stickerActivity = stickerAdapter.context as StickerImageActivity
        stickerActivity.openCategoryFragment(categoryStickers.categoryList, type, categoryStickers.categoryName)
    }

    fun addStickers(newStickerList: ArrayList<ThumbnailSticker>) {
        // Both branches append. A non-empty list then announces the inserted range, while a first
        // fill refreshes everything.
        if (snaps.size > 0) {
            snaps.addAll(newStickerList)
            // With 10 items and 4 added, size becomes 14, so the inserted range starts at 10 with
            // a count of 4.
            notifyItemRangeInserted(snaps.size - newStickerList.size, newStickerList.size)
        } else {
            snaps.addAll(newStickerList)
            notifyDataSetChanged()
        }
    }

    fun addProgress() {
        showProgress = true
        // An empty ThumbnailSticker holds the progress slot so the item count includes it.
        // getItemViewType treats it as progress only while showProgress is true.
        snaps.add(ThumbnailSticker(ArrayList(),"",""))
        notifyItemInserted(snaps.size - 1)
    }

    fun removeProgress() {
        showProgress = false
        // Removes the last item whatever it is, so this must follow addProgress; on an empty list
        // the position is -1 and removeAt throws.
        val position = snaps.size - 1
        getStickerAt(position)
        snaps.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return snaps.size
    }

    override fun getItemViewType(position: Int): Int {
        // With progress shown and 6 items, position 5 is the progress row and positions 0 to 4 are
        // categories.
        return if (showProgress && position == snaps.size - 1) ITEM_VIEW_TYPE_PROGRESS else ITEM_VIEW_TYPE_SNAP
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows bind nothing, and the row is looked up by holder.adapterPosition rather
        // than by the position argument.
        if (getItemViewType(holder.adapterPosition) == ITEM_VIEW_TYPE_SNAP) {
            val adapterSnap = snaps[holder.adapterPosition]

            var type :   String = ""
            // Any name containing white in any case, such as "Shapes White", makes type "white",
            // which the row adapter and the title click both receive.
            if(adapterSnap.categoryName.uppercase().contains("WHITE")){
                type = "white"
            }
            else{
                type = "colored"
            }

          val stickerHolder = holder as StickerViewHolder
          // "white" is removed in any case before uppercasing, so "Shapes White" shows as
          // "SHAPES ".
          stickerHolder.title.text = adapterSnap.categoryName.replace("white","", ignoreCase = true).uppercase(Locale.getDefault())
          // Holders are reused, so each bind clears the fling listener and sets a fresh horizontal
          // layout manager.
          stickerHolder.recyclerView.onFlingListener =  null
          stickerHolder.recyclerView.layoutManager = LinearLayoutManager(stickerHolder.recyclerView.context, RecyclerView.HORIZONTAL, false)

            // Show at most the first five stickers of the category in the row.
            var newList :  ArrayList<StickerCategoryList> =  ArrayList()

          // With 8 stickers, indices 0 to 4 are copied; with 3 stickers, the row uses the
          // category's own list object.
          if(adapterSnap.categoryList.size >= 5){
              for (i in 0..4) {
                  newList.add(adapterSnap.categoryList[i])
              }
          }else{
              newList = adapterSnap.categoryList
          }

            // A new StickerRowAdapter is built on each bind, and its click listener is attached
            // after the adapter is set on the strip.
            val adapter = StickerRowAdapter(context, true, newList,type)

            stickerHolder.recyclerView.adapter = adapter
            adapter.setClickListener(object : ClickCallback<ArrayList<StickerCategoryList>, Int, String,Activity,String> {
                override fun onItemClick(list: ArrayList<StickerCategoryList>?, position: Int, url: String, context: Activity, color: String) {
                    if (clickListener != null) {

                        // Reports the row's position with a null list, not the inner sticker
                        // position.
                        clickListener!!.onItemClick(null, (holder as StickerViewHolder).adapterPosition, url, context, color)
                    }
                }
            })

          stickerHolder.title.setOnClickListener { v -> onStickerClicked(this@StickerAdapter, adapterSnap, type, v) }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The progress type inflates progress_view, and every other type gets the adapter_snap
        // row.
        return if (viewType == ITEM_VIEW_TYPE_PROGRESS) ProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.progress_view, parent, false)) else StickerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_snap, parent, false))
    }


    private fun getStickerAt(position: Int): Any {
        return snaps[position]
    }

    inner class ProgressViewHolder(v: View) : RecyclerView.ViewHolder(v)

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById<TextView>(R.id.snapTextView)!!
        val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)!!
    }
}
