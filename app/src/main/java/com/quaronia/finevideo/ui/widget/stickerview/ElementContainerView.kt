/*
 * The sticker canvas: a frame that holds StickerElements and lets the finger edit them. A touch
 * picks the topmost element under it and selects it (the others are deselected); on a selected
 * element with an edit frame the corner handles act first: top left deletes, top right mirrors,
 * and dragging the bottom right scales and rotates about the centre. Dragging an element moves it,
 * two fingers scale and rotate it (MultiTouchGestureDetector). A tap on the empty canvas
 * deselects only when needAutoUnSelect is on. The Listener hears selection changes and an empty
 * canvas; subclasses hear the handle actions through the open on* hooks.
 */
package com.quaronia.finevideo.ui.widget.stickerview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import unnamed.DecorationElement
import unnamed.MultiTouchGestureDetector
import unnamed.StickerElement

open class ElementContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface Listener {
        fun onSelected()
        fun onUnselected()
        fun onEmpty()
    }

    private val elements = mutableListOf<StickerElement>()
    private var listener: Listener? = null
    private var needAutoUnSelect = true
    private var dragCorner = false
    private var moved = false
    private var wasSelected = false
    private var touchOnEmpty = false

    protected var selectedElement: StickerElement? = null
        private set

    private val gestureDetector = MultiTouchGestureDetector(context, object : MultiTouchGestureDetector.SimpleListener() {
        override fun onTranslate(detector: MultiTouchGestureDetector?) {
            val element = selectedElement ?: return
            element.x += detector!!.focusDeltaX
            element.y += detector.focusDeltaY
            moved = true
            element.updateLayout()
        }

        override fun onScale(detector: MultiTouchGestureDetector?) {
            val element = selectedElement ?: return
            element.scale = (element.scale * detector!!.scaleFactor).coerceIn(0.3f, element.maxScale)
            moved = true
            element.updateLayout()
        }

        override fun onRotate(detector: MultiTouchGestureDetector?) {
            val element = selectedElement ?: return
            element.rotation = element.normalizeAngle(element.rotation + detector!!.rotationDelta)
            moved = true
            element.updateLayout()
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun setOnSelectListener(listener: Listener) {
        this.listener = listener
    }

    fun setNeedAutoUnSelect(need: Boolean) {
        needAutoUnSelect = need
    }

    fun getElementList(): List<StickerElement> = elements

    /** Adds the element on top, selected; it is placed once its frame has been built. */
    fun addElement(element: StickerElement) {
        unselectAll()
        elements.add(element)
        element.onAttach(this, true)
        selectedElement = element
        post {
            if (element.parentLayout != null) {
                element.updateLayout()
                element.onSelect()
            }
        }
        listener?.onSelected()
    }

    fun removeElement(element: StickerElement) {
        if (!elements.remove(element)) return
        element.onRemoved()
        if (selectedElement === element) {
            selectedElement = null
            listener?.onUnselected()
        }
        if (elements.isEmpty()) listener?.onEmpty()
    }

    fun deleteSelectedElement() {
        selectedElement?.let { removeElement(it) }
    }

    fun clearElements() {
        elements.toList().forEach { removeElement(it) }
    }

    fun unselectAll() {
        val element = selectedElement ?: return
        element.onDeselect()
        selectedElement = null
        listener?.onUnselected()
    }

    private fun select(element: StickerElement) {
        if (selectedElement === element) return
        selectedElement?.onDeselect()
        selectedElement = element
        element.onSelect()
        listener?.onSelected()
    }

    protected open fun onDeleteClick(element: StickerElement) {
        removeElement(element)
    }

    protected open fun onMirrorClick(element: StickerElement) {
        element.isMirror = !element.isMirror
        element.updateLayout()
    }

    /** A scale-and-rotate drag on the corner handle has ended. */
    protected open fun onCornerDragEnd(element: StickerElement) {
    }

    /** A tap, without moving, on the element that was already selected. */
    protected open fun onSelectedElementClick(element: StickerElement) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                dragCorner = false
                wasSelected = false
                touchOnEmpty = false
                val selected = selectedElement as? DecorationElement
                if (selected != null) {
                    when {
                        selected.isInLeftTopRect(x, y) -> {
                            onDeleteClick(selected)
                            return true
                        }
                        selected.isInRightTopRect(x, y) -> {
                            onMirrorClick(selected)
                            return true
                        }
                        selected.isInRightBottomRect(x, y) -> {
                            dragCorner = true
                            return true
                        }
                    }
                }
                val hit = elements.lastOrNull { it.isInRect(x, y, it.getBaseRect()) }
                if (hit == null) {
                    touchOnEmpty = true
                    if (needAutoUnSelect) unselectAll()
                    return true
                }
                wasSelected = hit === selectedElement
                select(hit)
                hit.onTouchDown(x, y)
            }
            MotionEvent.ACTION_MOVE -> if (dragCorner) {
                val element = selectedElement as? DecorationElement ?: return true
                element.onMove(x, y)
                element.updateLayout()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val element = selectedElement
                if (element != null) {
                    if (dragCorner) onCornerDragEnd(element)
                    else if (!moved && wasSelected && event.actionMasked == MotionEvent.ACTION_UP) onSelectedElementClick(element)
                    element.onSelect()
                }
                dragCorner = false
            }
        }
        if (!dragCorner && !touchOnEmpty) gestureDetector.onTouchEvent(event)
        return true
    }
}
