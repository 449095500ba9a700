package callback

/**
 * A tap on one item of a list: the list (may be null), the item's position, its address, the
 * activity it happened in and the item's colour type.
 */
interface ClickCallback<A, B, C, D, E> {
    fun onItemClick(list: A?, position: B, url: C, context: D, color: E)
}
