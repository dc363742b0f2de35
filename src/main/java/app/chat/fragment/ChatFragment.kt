/*
 * Shows a chat as a scrolling message list, polls the server for new messages every ten seconds,
 * and sends text or picked images. All messages live in the single mutable `messages` list.
 * `loadChat` fetches a page, `addMessages` merges it by id, sorts it, persists it through
 * ChatPrefs and hands copies to the adapter via `updateList`. `sendTextMessage` and `uploadFile`
 * lock input with `showProgress` and unlock it with `showSendControls`; on success they call
 * `loadChat(LOAD_NEW)` to fetch what was just sent. A scroll listener keeps `nearBottom` current,
 * and that flag decides both auto-scrolling and the scroll-down button.
 */
package app.chat.fragment

import android.Manifest
import com.fondesa.kpermissions.extension.permissionsBuilder
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.screen.ToolbarFragment
import app.chat.adapter.MessageAdapter
import app.data.mapping.getThemeColor
import app.data.mapping.hide
import app.data.mapping.isNotEmpty
import app.data.mapping.setVisibleAnimated
import app.data.mapping.show
import app.data.mapping.showDialog
import app.prefs.ChatPrefs
import app.prefs.SettingsPreferences
import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.norneno.data.dto.chat.MessageStatus
import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.ws.response.GetChatResponse
import com.norneno.data.ws.response.MessageStatusesResponse
import com.norneno.data.ws.response.SuccessResponse
import com.norneno.domain.bonuscalc.ImagePicker
import com.norneno.domain.command.GetChatCommand
import com.norneno.domain.command.ImageUploadCommand
import com.norneno.domain.command.JsonSuccessCommand
import com.norneno.domain.command.MessageStatusRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.utils.ColorUtils
import com.norneno.presentation.utils.DrawableUtils
import com.norneno.presentation.utils.ThemeUtils
import com.norneno.presentation.utils.trackScreen
import com.google.android.material.color.MaterialColors
import com.google.gson.JsonObject
import java.io.File
import ru.NorneNo.MskNakrytPolyanu.R

class ChatFragment : ToolbarFragment() {

    /**
     * True from `showProgress` until `showSendControls`, i.e. while a send or upload is in flight;
     * sending, uploading and opening the chooser are ignored meanwhile.
     */
    private var isLoading = false

    private var adapter: MessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var fileChooser: ImagePicker? = null

    private var recyclerView: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var sendButton: ImageButton? = null
    private var sendFileButton: ImageButton? = null
    private var messageInput: EditText? = null
    private var progressBar: ProgressBar? = null
    private var scrollDownButton: ImageButton? = null
    private var chatBackground: LinearLayout? = null

    /**
     * `loadChat` treats the first element as the oldest and the last as the newest, so this list
     * must stay sorted after every merge.
     */
    private var messages: ArrayList<Message> = arrayListOf()

    /**
     * Starts true so that messages arriving before any scroll event count as near the bottom.
     */
    private var nearBottom = true

    /**
     * Runs the polling loop below on the main thread; `onDestroyView` clears it, and
     * `onViewCreated` starts it again.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Gives the adapter copies, so that `setReadedStatus` calls on stored messages do not change
     * objects the adapter already holds.
     */
    private val messagesForList: List<Message>
        get() = messages.map { message -> message.copy() }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_chat, container, false).also { view ->
        recyclerView = view?.findViewById(R.id.chat_recycler)
        swipeRefresh = view?.findViewById(R.id.chat_swipe)
        sendButton = view?.findViewById(R.id.send_message_button)
        sendFileButton = view?.findViewById(R.id.send_file_button)
        messageInput = view?.findViewById(R.id.chat_text_input)
        progressBar = view?.findViewById(R.id.chat_progress_bar)
        scrollDownButton = view?.findViewById(R.id.scroll_down_button)
        chatBackground = view?.findViewById(R.id.chat_background)
    }

    override fun onResume() {
        super.onResume()
        // Pushes the current list again each time the screen returns to the foreground.
        updateList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending polling runnable; otherwise it would keep rescheduling itself after
        // the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen(this)

        configureToolbar(view.findViewById(R.id.chat_toolbar))

        adapter = MessageAdapter()

        sendButton?.setOnClickListener { sendTextMessage() }
        scrollDownButton?.setOnClickListener {
            // Targets index `itemCount`, one past the last item; with no adapter it falls back to
            // 1.
            recyclerView?.smoothScrollToPosition(adapter?.itemCount ?: 1)
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The answer is true when the list is non-empty and either the first fully visible
                // item is not index 0 or the last is not the final index.
                val firstPosition = layoutManager?.findFirstCompletelyVisibleItemPosition()
                val lastPosition = layoutManager?.findLastCompletelyVisibleItemPosition()
                val itemCount = adapter?.itemCount ?: 0
                val isNotAtBottom = itemCount != 0 &&
                        (firstPosition == null || firstPosition != 0 ||
                                lastPosition == null || lastPosition != itemCount - 1)

                // Example: with 20 items and index 16 last visible, 20 - 16 = 4 < 5, so this is
                // near the bottom; with index 14 last visible, 6 remain and it is not.
                nearBottom = firstPosition != null && lastPosition != null
                        && itemCount - lastPosition < 5

                // Only real vertical scrolls change the button. It appears when moving toward the
                // end while still far from it.
                if (dy != 0) {
                    scrollDownButton?.setVisibleAnimated(
                        dy > 0 && isNotAtBottom && !nearBottom
                    )
                }
            }
        })

        val chat = SettingsPreferences.getRegionalSettings()?.chat
        // The upload button stays hidden unless regional settings exist and allow uploads.
        sendFileButton?.visibility = if (chat?.uploadFiles == true) View.VISIBLE else View.GONE
        sendFileButton?.setOnClickListener { openFileChooser() }

        layoutManager = LinearLayoutManager(context).apply {
            // `stackFromEnd` pins a short list to the bottom of the screen, next to the input.
            stackFromEnd = true
        }
        layoutManager?.reverseLayout = false
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = layoutManager
        recyclerView?.smoothScrollToPosition(0)
        swipeRefresh?.setColorSchemeColors(getThemeColor(context))
        // Pull-to-refresh asks for the page older than the first message held.
        swipeRefresh?.setOnRefreshListener { loadChat(LoadType.LOAD_PREV) }

        applyTheme()

        // The first run happens immediately, and each run reposts itself every ten seconds
        // whatever the state. Work is done only while resumed. On the first tick with nothing in
        // memory, the cache from ChatPrefs is restored and a plain LOAD runs; later ticks request
        // only messages after the newest id.
        handler.post(object : Runnable {
            override fun run() {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    if (messages.size > 0) {
                        loadChat(LoadType.LOAD_NEW)
                    } else {
                        messages = ChatPrefs.loadMessages()
                        loadChat(LoadType.LOAD)
                    }
                    if (chat?.updateMessageStatuses == true) sendReadStatuses()
                }
                handler.postDelayed(this, 10 * DateUtils.SECOND_IN_MILLIS)
            }
        })

        fileChooser = ImagePicker(
            context, permissionsBuilder(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).build(), permissionsBuilder(
                Manifest.permission.CAMERA
            ).build()
        )
        // Routes the picker's intents through this fragment, so their results arrive in
        // `onActivityResult`.
        fileChooser?.onLaunchIntent = { intent, requestCode -> startActivityForResult(intent, requestCode) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result means the result was not a picked file, so it goes on to the default
        // handling.
        val result = fileChooser?.extractResultFile(requestCode, resultCode, data)
        if (result != null) {
            confirmImageUpload(result)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * With an empty list, every load type sends an empty body, which is the same request as LOAD.
     */
    private fun loadChat(action: LoadType) {
        val body = JsonObject()

        if (messages.isNotEmpty()) {
            when (action) {
                LoadType.LOAD_PREV -> body.addProperty("before_message_id", messages.first().id)
                LoadType.LOAD_NEW -> body.addProperty("after_message_id", messages.last().id)
                LoadType.LOAD -> {
                }
            }
        }

        val command = GetChatCommand(body)
        val callback = ErrorLoggingObserver<GetChatResponse>()

        // Any error stops the refresh spinner; only `NoInternetException` is logged.
        callback.setErrorAction {
            swipeRefresh?.isRefreshing = false
            when (it) {
                is NoInternetException -> Log.e("ChatFragment", "NoInternetException")
            }
        }
        callback.setSuccessAction {
            // A null or empty page leaves the list untouched, but the spinner still stops.
            it.data?.takeIf(List<Message>::isNotEmpty)?.let { list -> addMessages(list, action) }
            swipeRefresh?.isRefreshing = false
        }

        norneNoController.executeBase(command, callback)
    }

    /**
     * The request is skipped when no client message lacks READED status; a successful reply goes
     * to `applyReadStatuses`.
     */
    private fun sendReadStatuses() {
        // Запрашиваем статусы прочтения непрочитанных сообщений клиента
        val messagesIds = messages
            .filter { it.status != MessageStatus.READED && it.from != ChatUser.OPERATOR }
            .map(Message::id)

        val body = MessageStatusBody(messagesIds)
        if (body.messagesIds.isNotEmpty()) {
            val command = MessageStatusRequest(body)
            val callback = ErrorLoggingObserver<MessageStatusesResponse>()
            callback.setErrorAction { }
            callback.setSuccessAction { applyReadStatuses(it.statuses) }

            norneNoController.executeBase(command, callback)
        }
    }

    private fun sendTextMessage() {
        // The input text is sent as it stands. It is cleared only on success, so a failed send
        // keeps it for a retry.
        if (isLoading) return
        val body = JsonObject()
        body.addProperty("message", messageInput?.text.toString())

        val command = JsonSuccessCommand(body)
        val callback = ErrorLoggingObserver<SuccessResponse>()

        callback.setErrorAction {
            when (it) {
                is NoInternetException -> Log.e("ChatFragment", "NoInternetException")
            }
            showSendControls()
        }
        callback.setSuccessAction {
            messageInput?.setText("")
            loadChat(LoadType.LOAD_NEW)
            showSendControls()
        }

        norneNoController.executeBase(command, callback)
        // Called after the request is queued; both callbacks undo it through `showSendControls`.
        showProgress()
    }

    /**
     * Tints the controls with the accent and theme colors, and uses a white chat background only
     * in BRIGHT mode, otherwise the toolbar color.
     */
    private fun applyTheme() {
        val accentColor = ThemeUtils.getAccentColor(context)
        sendFileButton?.background?.setTint(accentColor)
        messageInput?.background?.setTint(accentColor)
        messageInput?.setTextColor(
            MaterialColors.getColor(context, R.attr.colorMainText, Color.BLACK)
        )
        DrawableUtils.setTint(sendButton?.background, getThemeColor(context))
        DrawableUtils.setTint(scrollDownButton?.background, getThemeColor(context))
        val buttonTextColor = MaterialColors.getColor(context, R.attr.colorButtonText, Color.BLACK)
        sendButton?.setColorFilter(buttonTextColor)
        scrollDownButton?.setColorFilter(buttonTextColor)
        val background = when (ThemeUtils.getThemeMode(context)) {
            ColorUtils.AppearanceLook.BRIGHT -> Color.WHITE
            else -> MaterialColors.getColor(context, R.attr.colorToolbar, Color.BLACK)
        }
        chatBackground?.setBackgroundColor(background)
    }

    /**
     * Keys are message ids as strings, and only an explicit `true` marks a message read. Example:
     * `{"42": true, "43": false}` marks only id 42. A null map changes nothing, and the list is
     * refreshed only if some message changed.
     */
    private fun applyReadStatuses(statuses: Map<String, Boolean?>?) {
        var needUpdate = false

        val iterator = messages.listIterator()
        while (iterator.hasNext()) {
            val message = iterator.next()

            val key = message.id.toString()
            if (statuses != null && statuses.containsKey(key) && statuses[key] == true) {
                message.setReadedStatus()
                needUpdate = true
            }
        }

        if (needUpdate) updateList()
    }

    private fun confirmImageUpload(file: File) {
        // Passes this fragment and the picked file to `ConfirmDialogBuilder`.
        showDialog(
            R.string.chat_send_image_message_dialog,
            builder = ConfirmDialogBuilder(this, file)
        )
    }

    /**
     * A null file, or a send already in flight, is ignored.
     */
    internal fun uploadFile(file: File?) {
        if (file == null || isLoading) return
        val command = ImageUploadCommand(file)
        val callback = ErrorLoggingObserver<SuccessResponse>()

        callback.setErrorAction {
            showSendControls()
            when (it) {
                is NoInternetException -> Log.e("ChatFragment", "NoInternetException")
            }
        }
        callback.setSuccessAction {
            loadChat(LoadType.LOAD_NEW)
            showSendControls()
        }

        norneNoController.executeBase(command, callback)
        showProgress()
    }

    /**
     * Only ids not yet held are appended. Scrolling is still decided for every incoming message,
     * duplicates included. LOAD always scrolls, because `loadChat` never passes an empty page.
     * LOAD_NEW scrolls when any client message arrives or the view is near the bottom. LOAD_PREV
     * never scrolls, so older history does not pull the view away.
     */
    private fun addMessages(additionalList: List<Message>, action: LoadType) {
        val addedIds = ArrayList<Int>()
        for (message in messages) {
            addedIds.add(message.id)
        }

        var needScroll = false
        for (message in additionalList) {
            if (!addedIds.contains(message.id)) messages.add(message)
            needScroll = needScroll ||
                message.from == ChatUser.CLIENT && action == LoadType.LOAD_NEW ||
                nearBottom && action == LoadType.LOAD_NEW ||
                action == LoadType.LOAD
        }

        // Runs after the merge, so newly added client messages are included in the status request.
        sendReadStatuses()
        if (messages.size > 1) messages.sortWith(MessageDateComparator())
        updateList(needScroll)

        // Persists the merged and sorted list, so the next cold start can restore it in the
        // polling loop.
        ChatPrefs.mergeMessages(messages)
    }

    /**
     * The scroll waits for the next global layout, so the adapter's new items are laid out first.
     * The listener removes itself so it fires only once.
     */
    private fun updateList(isNeededScroll: Boolean = false) {
        adapter?.setItems(messagesForList)

        if (isNeededScroll) {
            recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    recyclerView?.smoothScrollToPosition(adapter?.itemCount ?: 1)
                    recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun showSendControls() {
        isLoading = false
        sendButton?.show()
        progressBar?.hide()
    }

    /**
     * Hides the send button and sets `isLoading`, which blocks repeated sends until a callback
     * restores the controls.
     */
    private fun showProgress() {
        isLoading = true
        sendButton?.hide()
        progressBar?.show()
    }

    private fun openFileChooser() {
        if (isLoading) return
        fileChooser?.showImageSourceDialog()
    }

    /**
     * LOAD fetches without an anchor, LOAD_PREV fetches before the oldest held id, and LOAD_NEW
     * fetches after the newest.
     */
    internal enum class LoadType {
        LOAD, LOAD_PREV, LOAD_NEW
    }

    companion object {
        fun newInstance(): ChatFragment = ChatFragment()
    }
}
