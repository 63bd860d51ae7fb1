/*
 * Renders a list of account entries plus an add-account entry in a RecyclerView, choosing one of
 * two row layouts from the item's subtype. getItemViewType maps each item to a view-type constant,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder casts the holder and
 * passes in the constructor callbacks. The row for the current authenticated user shows a header
 * and a logout button. Every other account row is clickable as a whole and shows a delete button.
 * The diff callback matches accounts by session userId and treats any two add-account items as the
 * same row, so ListAdapter animates only real changes.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.databinding.NuiInappAccountAddItemBinding
import com.callalin.platform.ui.databinding.NuiInappAccountListItemBinding
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * In-App Account List RecyclerView Adapter
 *
 * Displays account items and an Add Account item.
 */
internal class NUIAccountListAdapter(
    private val onAccountClick: (NXToySession) -> Unit,
    private val onDeleteAccountClick: (NXToySession) -> Unit,
    private val onAddAccountClick: () -> Unit = {},
    private val maxCacheableCount: Int,
) : ListAdapter<NUIAccountListItem, RecyclerView.ViewHolder>(NUIAccountListDiffCallback) {
    
    // The when has no else branch, so it compiles only while Account and AddAccount are the only
    // item subtypes; adding one forces a decision here.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is NUIAccountListItem.Account -> VIEW_TYPE_ACCOUNT
            is NUIAccountListItem.AddAccount -> VIEW_TYPE_ADD_ACCOUNT
        }
    }
    
    // attachToRoot is false because RecyclerView attaches the row itself; any view type other than
    // the two constants throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ACCOUNT -> {
                val binding = NuiInappAccountListItemBinding.inflate(inflater, parent, false)
                AccountViewHolder(binding)
            }
            VIEW_TYPE_ADD_ACCOUNT -> {
                val binding = NuiInappAccountAddItemBinding.inflate(inflater, parent, false)
                AddAccountViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }
    
    // The casts depend on getItemViewType having picked the holder class for this same position; a
    // mismatch would throw ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is NUIAccountListItem.Account -> (holder as AccountViewHolder).bind(
                item = item,
                onClick = onAccountClick,
                onDeleteClick = onDeleteAccountClick,
            )
            is NUIAccountListItem.AddAccount -> (holder as AddAccountViewHolder).bind(
                isEnabled = item.isEnabled,
                maxCacheableCount = maxCacheableCount,
                onClick = onAddAccountClick,
            )
        }
    }
    
    /**
     * ViewHolder for Account item
     */
    class AccountViewHolder(
        private val binding: NuiInappAccountListItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            // Clip the container to its background drawable's shape
            binding.llAccountItemContainer.apply {
                // This is set once per holder; the BACKGROUND provider follows whichever drawable
                // bindBackground installs on each bind.
                outlineProvider = ViewOutlineProvider.BACKGROUND
                clipToOutline = true
            }
        }
        
        /**
         * Holders are recycled between current-user and other-user rows, so each bind resets text,
         * background, visibility and every listener rather than relying on earlier state.
         */
        fun bind(
            item: NUIAccountListItem.Account,
            onClick: (NXToySession) -> Unit,
            onDeleteClick: (NXToySession) -> Unit,
        ) {
            val isCurrentUser = item.isCurrentAuthenticatedUser

            bindAccountInfo(item)
            bindBackground(isCurrentUser)
            bindVisibility(isCurrentUser)

            if (isCurrentUser) {
                bindCurrentUserInteractions(item.session, onDeleteClick)
            } else {
                bindOtherUserInteractions(item.session, onClick, onDeleteClick)
            }
        }

        /**
         * Strings come from the localized context, while the display name and email are shown as
         * given; the header text is set even when bindVisibility hides it.
         */
        private fun bindAccountInfo(item: NUIAccountListItem.Account) {
            val context = binding.root.context
            val displayContext = NUILocaleManager.localizedContext(context)
            binding.tvDisplayName.text = item.displayName
            binding.tvEmail.text = item.email
            binding.tvCurrentUserHeader.text =
                displayContext.getString(R.string.npres_inapp_account_current_play)
            NUIInAppAccountBindingAdapters.applyCurrentPlayHeaderIcon(binding.ivCurrentUserHeaderIcon)
            NUIInAppAccountBindingAdapters.setLoginTypeIcon(binding.ivLoginTypeIcon, item.session.type)
            NUIInAppAccountBindingAdapters.applyDeleteButtonDrawable(binding.ivDelete)
            NUIInAppAccountBindingAdapters.applyLogoutButtonDrawable(binding.flLogout)
        }

        /**
         * The background is chosen from isCurrentUser alone, and the container's outline clipping
         * follows it.
         */
        private fun bindBackground(isCurrentUser: Boolean) {
            val backgroundRes = if (isCurrentUser) {
                R.drawable.bg_nui_inapp_account_item_current_user
            } else {
                R.drawable.bg_nui_inapp_account_list_item
            }
            binding.llAccountItemContainer.setBackgroundResource(backgroundRes)
        }

        /**
         * The visibilities are mutually exclusive: the current user gets the header and logout and
         * no delete, and other users get the reverse.
         */
        private fun bindVisibility(isCurrentUser: Boolean) {
            binding.llCurrentUserHeader.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
            binding.flLogout.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
            binding.ivDelete.visibility = if (isCurrentUser) View.GONE else View.VISIBLE
        }

        /**
         * Clearing the touch listener removes the pressed-color effect that a recycled other-user
         * row may still carry.
         */
        private fun bindCurrentUserInteractions(
            session: NXToySession,
            onDeleteClick: (NXToySession) -> Unit,
        ) {
            // 현재 로그인 계정: 아이템 클릭 및 삭제 버튼 비활성화, 로그아웃 버튼만 동작
            binding.root.setOnTouchListener(null)
            binding.root.setOnClickListener(null)
            binding.ivDelete.setOnClickListener(null)
            // Logout calls the same onDeleteClick callback as the delete button, so the caller
            // gets one callback for both actions.
            binding.flLogout.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onDeleteClick(session)
                }
            })
        }

        /**
         * setupPressedTextColorEffect replaces any earlier touch listener and records the text
         * colors as they are at this moment.
         */
        private fun bindOtherUserInteractions(
            session: NXToySession,
            onClick: (NXToySession) -> Unit,
            onDeleteClick: (NXToySession) -> Unit,
        ) {
            // 다른 계정: 전체 아이템 클릭, 로그아웃 버튼 클릭 해제
            setupPressedTextColorEffect(
                binding.root,
                binding.tvDisplayName,
                binding.tvEmail,
            )
            // This clears a logout listener left from a recycled current-user row, which would
            // otherwise stay attached to a hidden view.
            binding.flLogout.setOnClickListener(null)
            binding.root.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onClick(session)
                }
            })
            binding.ivDelete.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onDeleteClick(session)
                }
            })
        }
    }
    
    /**
     * ViewHolder for Add Account item
     */
    class AddAccountViewHolder(
        private val binding: NuiInappAccountAddItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Bind Add Account item data
         */
        fun bind(
            isEnabled: Boolean,
            maxCacheableCount: Int,
            onClick: () -> Unit,
        ) {
            // The raw context resolves theme colors, while displayContext supplies localized
            // strings.
            val context = binding.root.context
            val displayContext = NUILocaleManager.localizedContext(context)

            bindEnabledState(isEnabled)
            NUIInAppAccountBindingAdapters.applyAddAccountIcon(binding.ivAddIcon, isEnabled)
            binding.tvAddAccount.text = displayContext.getString(R.string.npres_add_account)

            if (isEnabled) {
                // The text color is set before setupPressedTextColorEffect runs, because that call
                // saves the current colors as the ones to restore; reversing the order would
                // restore the previous bind's color.
                binding.tvAddAccount.setTextColor(
                    resolveThemeColor(context, R.attr.toyColorOnSurface),
                )
                // maxCacheableCount fills the format argument, so a value of 5 puts 5 into the
                // guide text.
                binding.tvAddAccountDescription.text = displayContext.getString(
                    R.string.npres_inapp_account_cache_count_restriction_guide,
                    maxCacheableCount,
                )
                setupPressedTextColorEffect(
                    binding.root,
                    binding.tvAddAccount,
                    binding.tvAddAccountDescription,
                )
                binding.root.setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        onClick()
                    }
                })
            } else {
                binding.tvAddAccount.setTextColor(
                    resolveThemeColor(context, R.attr.toyColorOnSurfaceVariant),
                )
                binding.tvAddAccountDescription.text =
                    displayContext.getString(R.string.npres_inapp_account_cache_full)
                // When disabled, both the pressed-color touch effect and the click listener from
                // an earlier enabled bind are removed.
                binding.root.setOnTouchListener(null)
                binding.root.setOnClickListener(null)
            }
        }

        /**
         * These three flags follow isEnabled together, so a disabled row neither takes focus nor
         * reports clicks.
         */
        private fun bindEnabledState(isEnabled: Boolean) {
            binding.root.isEnabled = isEnabled
            binding.root.isClickable = isEnabled
            binding.root.isFocusable = isEnabled
        }
    }

    object NUIAccountListDiffCallback : DiffUtil.ItemCallback<NUIAccountListItem>() {
        override fun areItemsTheSame(
            oldItem: NUIAccountListItem,
            newItem: NUIAccountListItem,
        ): Boolean {
            return when {
                oldItem is NUIAccountListItem.Account && newItem is NUIAccountListItem.Account -> {
                    // An account keeps its identity while its userId matches, even if the name or
                    // email changed; areContentsTheSame then decides whether to rebind.
                    oldItem.session.userId == newItem.session.userId
                }
                // There is only one add-account slot, so any two are the same item; a change to
                // isEnabled is caught as a content change.
                oldItem is NUIAccountListItem.AddAccount && newItem is NUIAccountListItem.AddAccount -> {
                    true
                }
                else -> false
            }
        }
        
        override fun areContentsTheSame(
            oldItem: NUIAccountListItem,
            newItem: NUIAccountListItem,
        ): Boolean {
            // This relies on the item types' equals; any difference it sees causes
            // onBindViewHolder to run again for that position.
            return oldItem == newItem
        }
    }
    
    companion object {
        /**
         * These values only need to differ from each other; they tie getItemViewType to
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_ACCOUNT = 0
        private const val VIEW_TYPE_ADD_ACCOUNT = 1

        /**
         * resolveRefs is true, so attribute references are followed to the final value; if the
         * attribute does not resolve, data keeps TypedValue's default of 0.
         */
        private fun resolveThemeColor(context: Context, attrRes: Int): Int {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(attrRes, typedValue, true)
            return typedValue.data
        }
        
        /**
         * 텍스트 색상 변경 터치 효과 설정
         *
         * 클릭 가능한 View(binding.root)의 터치 이벤트를 감지하여 TextView의 색상을 변경합니다.
         * - ACTION_DOWN: pressed 색상으로 변경
         * - ACTION_UP/CANCEL: 원래 색상으로 복원
         */
        private fun setupPressedTextColorEffect(
            root: View,
            vararg textViews: TextView,
        ) {
            // 원래 색상 미리 저장
            val originalColors = textViews.map { it.textColors }
            // The original colors are saved as full ColorStateLists, and the pressed color is
            // resolved once when the listener is installed rather than on each touch.
            val pressedColor = resolveThemeColor(root.context, R.attr.toyColorInAppAccountClickedText)
            
            // Only DOWN, UP and CANCEL are handled, so the text stays in the pressed color while
            // the finger moves until the gesture ends or is cancelled.
            root.setOnTouchListener { _, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        // pressed 색상으로 변경
                        textViews.forEach { textView ->
                            textView.setTextColor(pressedColor)
                        }
                    }
                    // zip pairs each TextView with the color saved at the same index, relying on
                    // originalColors having been built in the same order.
                    android.view.MotionEvent.ACTION_UP,
                    android.view.MotionEvent.ACTION_CANCEL -> {
                        // 원래 색상으로 복원
                        textViews.zip(originalColors).forEach { (textView, originalColor) ->
                            textView.setTextColor(originalColor)
                        }
                    }
                }
                // Returning false also lets the view's own click handling see the UP event, so the
                // NUIClickListener set on root still fires.
                false // false를 반환하여 기본 동작(RIPPLE 등) 유지
            }
        }
    }
}
