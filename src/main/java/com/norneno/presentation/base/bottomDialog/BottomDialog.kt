package com.norneno.presentation.base.bottomDialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.binding.BottomDialogBinding
import app.ui.dialog.DialogConfig
import com.norneno.presentation.base.view.PrimaryButtonView

/** A dialog at the bottom of the screen: a content view and the buttons of its [DialogConfig]; closed with its owner. */
class BottomDialog : DialogFragment() {
    private var content: View? = null
    private val config = DialogConfig()
    private val buttons = mutableListOf<PrimaryButtonView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomDialogBinding.inflate(inflater, container, false)
        content?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            binding.bottomDialogContentContainer.addView(it)
        }
        buttons.clear()
        config.buttons.forEach { model ->
            buttons += PrimaryButtonView(inflater.context).apply {
                text = model.title
                setOnClickListener {
                    model.onClick()
                    if (model.closeOnClick) close()
                }
                binding.bottomDialogButtonContainer.addView(this)
            }
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun close() {
        if (isAdded) dismissAllowingStateLoss()
    }

    /** Enables and renames the main (last) button. */
    fun updateButton(enabled: Boolean, text: String) {
        buttons.lastOrNull()?.apply {
            isEnabled = enabled
            this.text = text
        }
    }

    companion object {
        @JvmStatic
        fun create(content: View, owner: LifecycleOwner, cancelable: Boolean, block: (DialogConfig.() -> Unit)?): BottomDialog =
            BottomDialog().apply {
                this.content = content
                isCancelable = cancelable
                block?.invoke(config)
                val ownerObserver = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) close()
                }
                owner.lifecycle.addObserver(ownerObserver)
                lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) owner.lifecycle.removeObserver(ownerObserver)
                })
            }

        @JvmStatic
        fun showDialog(
            content: View, manager: FragmentManager, owner: LifecycleOwner, cancelable: Boolean, block: (DialogConfig.() -> Unit)?,
        ): BottomDialog = create(content, owner, cancelable, block).also { it.show(manager, "BottomDialog") }
    }
}
