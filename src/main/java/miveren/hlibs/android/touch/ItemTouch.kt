package miveren.hlibs.android.touch

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

object ItemTouch {
    /**
     * Swipe to the side on the rows of a list. swipeDirs answers 0 for a row that may not be
     * swiped; onSwiped gets the swiped row and its direction.
     */
    fun registerTouch(
        recyclerView: RecyclerView, context: Context,
        swipeDirs: (RecyclerView, RecyclerView.ViewHolder) -> Int,
        onSwiped: (RecyclerView.ViewHolder, Int) -> Unit
    ) {
        val sides = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, sides) {
            override fun onMove(rv: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun getSwipeDirs(rv: RecyclerView, holder: RecyclerView.ViewHolder) =
                if (swipeDirs(rv, holder) == 0) 0 else sides

            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) = onSwiped(holder, direction)
        }).attachToRecyclerView(recyclerView)
    }
}
