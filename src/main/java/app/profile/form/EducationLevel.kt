/*
 * Lists the education choices for the profile form, each paired with the string resource shown as
 * its title.
 */
package app.profile.form

import androidx.annotation.StringRes
import ru.NorneNo.MskNakrytPolyanu.R

enum class EducationLevel(@StringRes val titleRes: Int) {
    HIGHER(R.string.education_higher),
    SECONDARY(R.string.education_secondary),
    ELEMENTARY(R.string.education_elementary),
    SPECIAL(R.string.education_special),
    WITHOUT(R.string.education_without)
}
