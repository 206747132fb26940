package miveren.hlibs

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue

/** What a swipe gesture ends in: the list's ItemTouchHelper callback told that the row went left. */
fun swipe(view: RecyclerView, position: Int) {
    val helper = view.getItemDecorationAt(0) as ItemTouchHelper
    val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    val holder = view.findViewHolderForAdapterPosition(position)!!
    assertTrue(callback.getMovementFlags(view, holder) != 0)
    callback.onSwiped(holder, ItemTouchHelper.LEFT)
}
