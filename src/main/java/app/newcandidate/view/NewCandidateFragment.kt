/*
 * Builds a candidate form for a vacancy and submits it; the vacancy id comes from the fragment
 * arguments. onViewCreated wires the toolbar, avatar and submit button, builds the input fields
 * from the session client's data, and creates an image picker whose results come back through
 * onActivityResult into photoFile. The spinner and date-picker callbacks store gender, education
 * level and birth date in fields. submit later reads those fields together with the field texts
 * and the messenger toggles. submit checks the vacancy id, then the photo, then validation, and
 * only then sends a CandidateRequest, with this fragment acting as the loading view.
 */
package app.newcandidate.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.dialog.addOkButton
import app.base.screen.BaseFragment
import app.binding.NewCandidateBinding
import app.data.mapping.createDialog
import app.core.utils.router
import app.data.mapping.getStringRes
import app.data.mapping.hide
import app.data.mapping.show
import app.data.mapping.showMessage
import app.profile.form.EducationLevel
import app.profile.form.TitleListItem
import app.prefs.UserSession
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.norneno.data.dto.Gender
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.NewCandidateResponse
import com.norneno.domain.bonuscalc.ImagePicker
import com.norneno.domain.bonuscalc.ValidatorProvider
import com.norneno.domain.command.CandidateRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.domain.schedule.CalendarFactory
import com.norneno.presentation.base.view.InputFieldState
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.inputView.SpinnerListener
import com.norneno.presentation.base.view.titlelist.FieldModel
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.wheelPicker.WheelDatePicker
import com.norneno.presentation.utils.ImageLoader
import com.norneno.presentation.utils.trackScreen
import ru.NorneNo.MskNakrytPolyanu.R
import java.io.File
import java.util.Calendar
import java.util.Locale

class NewCandidateFragment : BaseFragment(), LoadingView {

    companion object {
        private const val KEY_CANDIDATE_ID = "KEY_CANDIDATE_ID"

        /**
         * Stores the vacancy id under KEY_CANDIDATE_ID; onCreate reads it back from the arguments.
         */
        fun newInstance(vacancyId: String): NewCandidateFragment {
            val fragment = NewCandidateFragment()
            val args = Bundle()
            args.putString(KEY_CANDIDATE_ID, vacancyId)
            fragment.arguments = args
            return fragment
        }
    }

    private var vacancyId: String? = null
    private var photoFile: File? = null
    private var fileChooser: ImagePicker? = null
    private var titleList: TitleListView? = null
    private var birthdayInputView: InputFieldState? = null
    private var birthDate: String? = null
    private var gender: Gender? = null
    private var educationLevel: EducationLevel? = null

    private var _binding: NewCandidateBinding? = null
    /**
     * Throws if used before onCreateView has run or after onDestroy has cleared _binding.
     */
    private val binding: NewCandidateBinding
        get() = _binding!!

    private val genders = Gender.values()
    private val educationLevels = EducationLevel.values()

    private val validator by lazy {
        ValidatorProvider()
    }

    private val inputViews = mutableMapOf<FieldModel, InputFieldState>()
    /**
     * Created on first show. Its OK button writes the formatted date into the birthday field for
     * display. It also stores the picker's date value in birthDate, which is what submit sends.
     */
    private val birthdayDialog by lazy {
        context.createDialog(content = wheelPicker) {
            addOkButton {
                val date = wheelPicker.formattedDate
                birthdayInputView?.setText(date)
                birthDate = wheelPicker.date
            }
        }
    }
    private val wheelPicker by lazy {
        WheelDatePicker(context).apply {
            // Caps the selectable years at eleven before the current year: if nowWithDelay reports
            // year Y, the newest year offered is Y - 11.
            maxYear = CalendarFactory.nowWithDelay()[Calendar.YEAR] - 11
        }
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun showProgress() {
        binding.newCandidateProgress.root.show()
    }

    override fun hideProgress() {
        binding.newCandidateProgress.root.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // extractResultFile returns null for results that are not the picker's, and those results
        // go on to the superclass.
        val file = fileChooser?.extractResultFile(requestCode, resultCode, data)
        if (file != null) {
            photoFile = file
            updatePhoto()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vacancyId = arguments?.getString(KEY_CANDIDATE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = NewCandidateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on, any access to binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen(this)
        setupListeners()
        // Storage permissions and camera permission are requested through separate builders.
        // Launched intents go through startActivityForResult so that their results come back to
        // onActivityResult.
        fileChooser = ImagePicker(
                context,
                permissionsBuilder(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                permissionsBuilder(Manifest.permission.CAMERA).build()
        )
        fileChooser?.onLaunchIntent = { intent, requestCode -> startActivityForResult(intent, requestCode) }
        // Clears the chosen photo and switches the avatar back to the add placeholder.
        fileChooser?.onFileSelected = {
            photoFile = null
            updatePhoto()
        }
    }

    private fun buildFields() {
        // Clearing both the container and the map keeps repeated calls from stacking duplicate
        // fields or stale validation entries.
        binding.fields.removeAllViews()
        inputViews.clear()
        val view = TitleListView(context)
        val inputFields = ArrayList<TitleListItem>()
        val userSession = UserSession
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_NAME,
                userSession.client?.name, InputViewType.EDIT, true))
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_PHONE,
                userSession.client?.phone, InputViewType.EDIT, true))
        // When the client has a stored birth date, it presets the picker, and birthDate takes the
        // value read back from the picker rather than the raw session string.
        userSession.client?.dateOfBirth?.let {
            wheelPicker.date = it
            birthDate = wheelPicker.date
        }
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_BIRTHDAY,
                wheelPicker.formatDisplay(userSession.client?.dateOfBirth),
                InputViewType.CLICK, true))
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_GENDER, null, InputViewType.SPINNER, true))
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_EDUCATION, null, InputViewType.SPINNER, true))
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_EMAIL, null, InputViewType.EDIT, false))
        inputFields.add(TitleListItem(TextDataModelName.CANDIDATE_MESSAGE, null, InputViewType.EDIT, false))

        // Only the birthday field reacts to clicks; it opens the date dialog.
        view.clickListener = {
            if (it == TextDataModelName.CANDIDATE_BIRTHDAY) {
                birthdayDialog.show()
            }
        }
        view.spinnerItemsCreator = {
            when (it) {
                // Items are listed in enum order, so the position a listener receives indexes
                // straight back into genders or educationLevels.
                TextDataModelName.CANDIDATE_GENDER -> genders.map { getStringRes(it.hintRes) }
                TextDataModelName.CANDIDATE_EDUCATION -> educationLevels.map { getStringRes(it.titleRes) }
                else -> null
            }
        }
        view.spinnerListenerCreator = { modelName ->
            when (modelName) {
                TextDataModelName.CANDIDATE_GENDER -> object : SpinnerListener {
                    override fun onItemSelected(item: String, position: Int) {
                        // Gender and educationLevel are only set from these selections, and submit
                        // silently stops while either is still null.
                        gender = genders[position]
                    }
                }
                TextDataModelName.CANDIDATE_EDUCATION -> object : SpinnerListener {
                    override fun onItemSelected(item: String, position: Int) {
                        educationLevel = educationLevels[position]
                    }
                }
                else -> null
            }
        }

        view.fill(null, inputFields, binding.fields)
        binding.fields.addView(view)

        // select gender by client gender
        userSession.client?.gender?.let { gender ->
            val index = Gender.values().indexOf(gender)
            if (index >= 0) {
                view.selectItem(index, TextDataModelName.CANDIDATE_GENDER)
            }
        }

        // Kept so the birthday dialog's OK button can write the chosen date into this field.
        birthdayInputView = view.inputViews.entries.find {
            it.key.modelName == TextDataModelName.CANDIDATE_BIRTHDAY
        }?.value
        titleList = view
        // This copy is what validator.validateAll checks in submit.
        inputViews.putAll(view.inputViews)
    }

    private fun showImageSourceDialog() {
        val hasPhoto = photoFile != null
        fileChooser?.showImageSourceDialog(hasPhoto)
    }

    /**
     * Reads from titleList.views and falls back to an empty string when the list is not built or
     * has no field for that name.
     */
    private fun getInputText(modelName: TextDataModelName) =
            titleList?.views?.entries?.find { it.key.modelName == modelName }?.value?.text() ?: ""

    private fun setupMessengerButtons() {
        setViewSelected(binding.newCandidateTelegram, false)
        setViewSelected(binding.newCandidateWhatsapp, false)
        setViewSelected(binding.newCandidateViber, false)
        setViewSelected(binding.newCandidateFacebook, false)

        // Each click flips the selection; setViewSelected keeps the alpha in step, at 1.0 when
        // selected and 0.4 when not.
        val messengerClickListener = { view: View ->
            val selected = !view.isSelected
            setViewSelected(view, selected)
        }
        binding.newCandidateTelegram.setOnClickListener(messengerClickListener)
        binding.newCandidateWhatsapp.setOnClickListener(messengerClickListener)
        binding.newCandidateViber.setOnClickListener(messengerClickListener)
        binding.newCandidateFacebook.setOnClickListener(messengerClickListener)
    }

    private fun setViewSelected(view: View, selected: Boolean) {
        view.isSelected = selected
        view.alpha = if (selected) 1.0f else 0.4f
    }

    private fun submit() {
        val vacancyId = vacancyId
        // With no vacancy id the screen simply closes without any message.
        if (vacancyId.isNullOrEmpty()) {
            router.exit()
            return
        }

        val photo = photoFile
        // The photo check runs before field validation, so a missing photo is reported even when
        // fields are also invalid.
        if (photo == null) {
            showMessage(R.string.new_candidate_error_avatar) { }
            return
        }

        // validateAll returns the first error text to show, or null when every field passes.
        val errorMessage = validator.validateAll(inputViews, null)
        if (errorMessage != null) {
            return showMessage(errorMessage) { }
        }

        val name = getInputText(TextDataModelName.CANDIDATE_NAME)
        val phone = getInputText(TextDataModelName.CANDIDATE_PHONE)
        // An unset birth date is sent as an empty string.
        val birthday = birthDate ?: ""

        val gender = this.gender ?: return
        val educationLevel = this.educationLevel ?: return

        val email = getInputText(TextDataModelName.CANDIDATE_EMAIL)
        val message = getInputText(TextDataModelName.CANDIDATE_MESSAGE)

        val telegram = binding.newCandidateTelegram.isSelected
        val whatsapp = binding.newCandidateWhatsapp.isSelected
        val viber = binding.newCandidateViber.isSelected
        val facebook = binding.newCandidateFacebook.isSelected

        val command = CandidateRequest(
                vacancyId, photo, name, phone, birthday, gender.name.lowercase(Locale.US),
                educationLevel.name.lowercase(Locale.US),
                email, message, telegram, whatsapp, viber, facebook
        )

        val observer = ErrorLoggingObserver<NewCandidateResponse>().apply {
            // Setting loader to this fragment routes progress display to showProgress and
            // hideProgress, which toggle the progress overlay.
            loader = this@NewCandidateFragment
            errorAction = {
                when (it) {
                    is NoInternetException ->
                        this@NewCandidateFragment.showMessage(getStringRes(R.string.error_loading)) { }
                }
            }
            successAction = { response ->
                if (!response.isError) {
                    this@NewCandidateFragment.showMessage(getStringRes(R.string.new_candidate_send)) { }
                }
            }
        }

        norneNoController.executeBase(command, observer)
    }

    private fun updatePhoto() {
        val file = photoFile
        // With no photo, the add placeholder is shown and the image view hidden.
        if (file == null) {
            binding.newCandidateImageAdd.show()
            binding.newCandidateImage.hide()
            return
        }

        binding.newCandidateImageAdd.hide()
        binding.newCandidateImage.show()
        // Loads the chosen file into the avatar image, scaled and cropped.
        ImageLoader.forFragment(this)
                .load(file)
                .scale()
                .crop()
                .into(binding.newCandidateImage)
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationClickListener { router.exit() }
        binding.avatar.setOnClickListener { showImageSourceDialog() }
        binding.button.setOnClickListener { submit() }
        // buildFields needs binding to be ready, which holds because this runs from onViewCreated.
        buildFields()
        setupMessengerButtons()
    }
}
