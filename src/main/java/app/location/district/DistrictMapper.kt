/*
 * Builds location models from districts and looks up a district by a string id.
 */
package app.location.district

import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationModelType
import ru.NorneNo.MskNakrytPolyanu.R

object DistrictMapper {
    /**
     * Returns the object itself.
     */
    val instance get() = this

    fun toLocationModel(district: District): LocationModel = LocationModel(
        id = district.id.toString(),
        type = LocationModelType.DISTRICT,
        defaultImage = R.drawable.ic_map,
        title = district.name
    )

    fun findDistrictById(id: String?, districts: List<District>?): District? =
        if (id == null || districts == null) {
            null
        } else {
            // The numeric id is compared as a string, so id 7 matches "7". The first match is
            // returned, or null if nothing matches; a null id or list also gives null.
            districts.firstOrNull { it.id.toString() == id }
        }
}
