/*
 * A RecyclerView adapter that inflates one layout per row and leaves binding to caller callbacks,
 * with swipe-to-remove and optional undo. setSwipeable attaches the adapter and registers touch
 * handling, and each swipe goes to pendingRemoval. With undo off, the row is removed at once. With
 * undo on, the item is marked pending, its row is redrawn, and a Handler runs remove after 3000
 * ms. Calling cancelRemove before then unmarks the item, so that later remove call does nothing.
 */
package miveren.hlibs.android.list

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import miveren.hlibs.android.touch.ItemTouch
import miveren.hlibs.java.A
import miveren.hlibs.java.A1
import miveren.hlibs.java.A2

class SwipeableAdaptor<T>: RecyclerView.Adapter<SwipeableAdaptor.ViewHolder>{
    var isUndoOn = false;
    var itemsPendingRemoval: MutableList<T> = mutableListOf();
    /**
     * The no-argument Handler uses the current thread's Looper, so the adapter must be built on a
     * Looper thread (normally main); delayed removals run there.
     */
    private val handler = Handler();
    var pendingRunnables:HashMap<T, Runnable> = hashMapOf();
    private var context:Context;
    @JvmField var data:MutableList<T>;
    private var layout = 0;
    private var onCreateItem: A1<ViewHolder, T>? = null;
    private var onSwipLeft: A<T>? = null;
    private var onBindViewHolder: A2<ViewHolder, MutableList<T>, Int>? = null;
    private var onItemRemove: A<T>? = null;

    /**
     * This constructor stores the removal callback as onSwipLeft, so remove reports data[position]
     * through that field instead of onItemRemove.
     */
    constructor(context: Context, data: MutableList<T>, layout:Int,
                onCreateItem: A1<ViewHolder, T>?, onItemRemove: A<T>?){
        this.context = context;
        this.data = data;
        this.layout = layout;
        this.onCreateItem = onCreateItem;
        this.onSwipLeft = onItemRemove;
    }
    constructor(context: Context, data: MutableList<T>, layout:Int,
                onBindViewHolder: A2<ViewHolder, MutableList<T>, Int>?, onItemRemove: A<T>?){
        this.context = context;
        this.data = data;
        this.layout = layout;
        this.onBindViewHolder = onBindViewHolder;
        this.onItemRemove = onItemRemove;
    }
    /**
     * Delegates to the first constructor with a fresh empty list.
     */
    constructor(context: Context, layout:Int,
                onCreateItem: A1<ViewHolder, T>?, onItemRemove: A<T>?):this(context, mutableListOf<T>(), layout, onCreateItem, onItemRemove){ }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false);
        return ViewHolder(view); }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (data.size < position){
            return;
        }
        // Either callback may be set. The bind callback gets the whole list and the position; the
        // create callback gets only the item at that position.
        if (onBindViewHolder != null){
            onBindViewHolder?.a(holder, data, position);
        }
        if (onCreateItem != null){
            onCreateItem?.a(holder, data[position]);
        }
    }

    fun cancelRemove(notesModels: T){
        itemsPendingRemoval.remove(notesModels);
    }
    fun cancelRemove(index: Int?){ itemsPendingRemoval.remove(data[index!!]); }

    /**
     * For example, with undo on, a swipe on row 2 marks data[2] pending and schedules its removal.
     * A second swipe on the same item is ignored, so each item has at most one timer.
     */
    fun pendingRemoval(position: Int, holder: ViewHolder?, index: Int?){
        if (!isUndoOn){
            remove(position); return; }
        val item = data[position];
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            notifyItemChanged(position);
            val adaptor = this;
            val pendingRemovalRunnable = Runnable {
                // The index is looked up again when the timer fires, because earlier removals can
                // shift positions during the wait; -1 means the item is already gone.
                adaptor.data.indexOf(item).let { if (it >= 0) adaptor.remove(it) }
            }
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }
    /**
     * rs decides whether to delete. A pending item is unmarked and deleted. With undo on, an item
     * that is not pending (for example, after cancelRemove) is kept. With undo off, the item is
     * always deleted.
     */
    fun remove(position: Int){
        val item = data.get(position);
        var rs = true;
        if (itemsPendingRemoval.contains(item)) { // an item waiting for removal is removed now
            itemsPendingRemoval.remove(item);
        } else {
            rs = !isUndoOn;// other items only when undo is off
        }
        if (rs && data.contains(item)){
            onItemRemove?.a(item);
            onSwipLeft?.a(data[position]);
            if (data.size>position) { data.removeAt(position); }
            notifyItemRemoved(position);
        }
    }
    fun isPendingRemoval(position: Int):Boolean {
        val item = data.get(position);
        return itemsPendingRemoval.contains(item);
    }
    override fun getItemCount() = data.size;
    fun setSwipeable(recyclerView: RecyclerView){
        recyclerView.adapter = this;
        val adaptor = this;
        // The first lambda returns 0 for a row already pending while undo is on and 1 otherwise,
        // for ItemTouch to consume. The second lambda forwards each swipe to pendingRemoval.
        ItemTouch.registerTouch(recyclerView, context,
                { view, viewHolder ->
                    val position = viewHolder.adapterPosition;
                    if (adaptor.isUndoOn && adaptor.isPendingRemoval(position)) 0 else 1 },
                { viewHolder, index -> adaptor.pendingRemoval(viewHolder.adapterPosition, viewHolder as ViewHolder, index) });
    }
    companion object {
        /**
         * This delay in milliseconds is the undo window before a pending item is actually removed.
         */
        private const val PENDING_REMOVAL_TIMEOUT:Long = 3000;
    }
    /**
     * v!! throws if the inflated view is null.
     */
    class ViewHolder(v: View?) : RecyclerView.ViewHolder(v!!) { }
}
