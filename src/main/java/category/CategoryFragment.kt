/*
 * newInstance packs three arguments into the fragment. onCreateView unpacks them into a title and
 * a four-column grid backed by StickerRowAdapter. The host activity is cast to the click callback
 * type and handed to the adapter, so taps go straight to the activity.
 */
package category

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ClickCallback
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.model.StickerCategoryList
import sticker.StickerRowAdapter
import java.util.ArrayList
import java.util.Locale

/**
 * All stickers of one category in a grid. A tap goes to the host activity, which must be the
 * stickers' ClickCallback.
 */
class CategoryFragment : Fragment() {
    companion object {
        fun newInstance(categoryList: ArrayList<StickerCategoryList>, type: String, categoryName: String): Fragment {
            val fragment = CategoryFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("category_list", categoryList)
                putString("type", type)
                putString("category_name", categoryName)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sticker_category, container, false)
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val stickers: ArrayList<StickerCategoryList> = args.getParcelableArrayList("category_list") ?: ArrayList()
        view.findViewById<TextView>(R.id.categoryTitle)!!.text =
            args.getString("category_name", "").replace("white", "").uppercase(Locale.getDefault())
        val adapter = StickerRowAdapter(requireActivity(), false, stickers, args.getString("type", ""))
        @Suppress("UNCHECKED_CAST")
        adapter.setClickListener(requireActivity() as ClickCallback<ArrayList<StickerCategoryList>, Int, String, Activity, String>)
        val recycler = view.findViewById<RecyclerView>(R.id.categoryRecycler)!!
        recycler.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler.adapter = adapter
        return view
    }
}
