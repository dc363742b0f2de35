/*
 * Fills the socials row from the branch data in BranchDataHolder. Each of the four network icons
 * is shown, and opens its link when clicked, only if that network's link is present.
 */
package app.leftmenu.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemSocialsBinding
import app.data.mapping.AppSettingsOpener
import app.data.mapping.ViewUtils
import com.norneno.domain.branch.BranchDataHolder

class SocialsViewHolder(private val binding: ListItemSocialsBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind() {
        // If any step of this chain is null, the views are left untouched and keep whatever
        // visibility they had before.
        BranchDataHolder.branchData?.regionalSettings?.info?.socialNetwork?.let { socialNetworkInfo ->
            bindSocialLink(socialNetworkInfo.vk, binding.vk)
            bindSocialLink(socialNetworkInfo.fb, binding.facebook)
            bindSocialLink(socialNetworkInfo.instagram, binding.instagram)
            bindSocialLink(socialNetworkInfo.ok, binding.ok)
        }
    }

    // Shows the icon and opens the link on click, or hides the icon when there is no link
    private fun bindSocialLink(link: String?, view: View){
        // A null link and an empty link are handled the same way: the view is hidden.
        if (link != null && link.isNotEmpty()) {
            view.setOnClickListener { AppSettingsOpener.openLink(binding.root.context, link, true) }
            ViewUtils.setVisible(view, true)
        } else {
            ViewUtils.setVisible(view, false)
        }
    }
}
